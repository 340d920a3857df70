/*
 * Defines the shared constants for socket transfers, such as the port, buffer sizes and field
 * separator, plus a fixed-size header codec. writeHeader joins its fields with "::" as UTF-8 text
 * and pads them with zeros to 10 KiB. readHeader reads back exactly that many bytes, cuts the text
 * at the first zero byte and splits it into the expected number of fields. Subclasses keep their
 * socket and total size in the protected fields.
 */
package com.dorsavik.zeyun.zexabox.core;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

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
    // 接收方等待连接的端口
    public static final int PORT = 8899;

    protected Socket mSocket;
    protected long mTotalSize;

    public BaseTransfer() {
    }

    /**
     * 头部: 各字段以 SPERATOR 相连, UTF-8 编码, 补零到 BYTE_SIZE_HEADER 字节
     */
    protected static void writeHeader(OutputStream out, Object... fields) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Object field : fields) {
            sb.append(sb.length() == 0 ? "" : SPERATOR).append(field);
        }
        // The encoded text must fit in BYTE_SIZE_HEADER bytes, otherwise arraycopy throws; the
        // unused tail stays zero and marks where the text ends.
        byte[] header = new byte[BYTE_SIZE_HEADER];
        byte[] text = sb.toString().getBytes(UTF_8);
        System.arraycopy(text, 0, header, 0, text.length);
        out.write(header);
    }

    /**
     * 读一个头部, 最多分成 count 个字段; 流在头部之前结束时返回 null
     */
    protected static String[] readHeader(InputStream in, int count) throws IOException {
        byte[] header = new byte[BYTE_SIZE_HEADER];
        // Reading one byte first separates a clean end of stream, which returns null, from a
        // header cut off midway, where readFully throws EOFException.
        int first = in.read();
        if (first == -1) {
            return null;
        }
        header[0] = (byte) first;
        new DataInputStream(in).readFully(header, 1, header.length - 1);
        int end = 0;
        // Text stops at the first zero byte, so a field that itself contains a zero byte would cut
        // the header short.
        while (end < header.length && header[end] != 0) {
            end++;
        }
        // The split limit keeps any "::" inside the last field: "a::b::c::d" with count 3 gives
        // ["a", "b", "c::d"], while "a::b" with count 3 gives two fields and throws.
        String[] fields = new String(header, 0, end, UTF_8).split(SPERATOR, count);
        if (fields.length != count) {
            throw new EOFException("bad header");
        }
        return fields;
    }
}
