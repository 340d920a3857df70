package com.dorsavik.zeyun.zexabox.core;

public abstract class BaseTransfer implements Transferable {
    // 传输的数据类型：文件
    public static final int TYPE_FILE = 0x01;
    // 传输的数据类型：信息
    public static final int TYPE_MSG = 0x02;
    // 传输数据头部大小
    public static final int BYTE_SIZE_HEADER = 10 * 1024;
    // 传输数据大小
    public static final int BYTE_SIZE_DATA = 4 * 1024;
    // 截图传输数据大小
    public static final int BYTE_SIZE_SCREENSHOT = 40 * 1024;
    // 传输数据分隔符
    public static final String SPERATOR = "::";

    public static final String UTF_8 = "UTF-8";

    public BaseTransfer() {
    }
}
