/*
 * One side of a face-to-face transfer, either the sender or the receiver. init() exchanges the
 * file count and total size, and transfer() then moves the files one by one while calling the
 * listener.
 */
package com.dorsavik.zeyun.zexabox.core;

import java.io.File;
import java.io.IOException;

/**
 * 面对面快传的一方(发送方或接收方): init() 交换文件个数与总大小, transfer() 逐个传输文件.
 */
public interface Transferable {

    /**
     * Must be called before transfer. It can block on the network, so it runs off the UI thread.
     */
    void init() throws IOException;

    void transfer(OnTransferListener listener) throws IOException;

    /**
     * 在传输线程上回调
     */
    interface OnTransferListener {
        /**
         * transferred is the running byte count across all files, and total is the size announced
         * in the header.
         */
        void onProgress(long transferred, long total);

        void onFileFinished(File file, boolean success);
    }
}
