/*
 * Receiving side of the face-to-face transfer. It wraps a socket already accepted by
 * ReceiverWaitingActivity. init() must run first: it reads the count and size header and rejects
 * anything else. transfer() then reads one header per file and exactly that many bytes, writes
 * each file into getReceiveDir(), and reports progress to the listener. The socket is closed when
 * transfer ends, whether it succeeds or fails.
 */
package com.dorsavik.zeyun.zexabox.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;

/**
 * 接收方: 读发送方的 TYPE_MSG 头部, 再按各 TYPE_FILE 头部把文件存进 getReceiveDir().
 */
public class FileReceiver extends BaseTransfer {

    /**
     * Number of files announced by the sender; transfer reads at most this many file headers.
     */
    private int mFileCount;

    public FileReceiver(Socket socket) {
        this.mSocket = socket;
    }

    /**
     * 收到的文件存放处, 也是"最近文件"列出的文件夹
     */
    public static File getReceiveDir() {
        // A file with the same name as an existing one is overwritten, because FileOutputStream
        // truncates.
        return new File(Environment.getExternalStorageDirectory(), "zeyun/receive");
    }

    /**
     * 本机在 Wi-Fi 上的地址; 没有连 Wi-Fi 时为本机回环地址
     */
    public static String getLocalAddress(Context context) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
        // An address of 0 means there is no Wi-Fi address, so the loopback address is shown
        // instead.
        if (wifiInfo == null || wifiInfo.getIpAddress() == 0) {
            return InetAddress.getLoopbackAddress().getHostAddress();
        }
        // Converts the int address that WifiManager reports into dotted form.
        return Formatter.formatIpAddress(wifiInfo.getIpAddress());
    }

    /**
     * 连接不是发送方(例如发送方寻找接收方时的探测)时抛出 IOException
     */
    @Override
    public void init() throws IOException {
        // The header has three fields: type, file count and total size, as written by
        // FileSender.init.
        String[] header = readHeader(mSocket.getInputStream(), 3);
        if (header == null || Integer.parseInt(header[0]) != TYPE_MSG) {
            throw new EOFException("not a sender");
        }
        // The fields arrive as text and are parsed here, so both sides must agree on the order
        // count then size.
        mFileCount = Integer.parseInt(header[1]);
        mTotalSize = Long.parseLong(header[2]);
    }

    @Override
    public void transfer(OnTransferListener listener) throws IOException {
        File dir = getReceiveDir();
        // Creates the folder on first use; it does nothing if the folder already exists.
        dir.mkdirs();
        InputStream in = mSocket.getInputStream();
        byte[] data = new byte[BYTE_SIZE_DATA];
        long received = 0;
        try {
            for (int i = 0; i < mFileCount; i++) {
                String[] header = readHeader(in, 3);
                // The stream ended before the announced number of files arrived, so the remaining
                // files are not reported.
                if (header == null) {
                    break;
                }
                // Field 1 is the byte count and field 2 is the file name, matching FileSender's
                // TYPE_FILE header.
                long left = Long.parseLong(header[1]);
                File file = new File(dir, header[2]);
                OutputStream out = new FileOutputStream(file);
                try {
                    int len;
                    // Each read is capped at the bytes still owed to this file, so the next file's
                    // header is never consumed as data. For example, with 300 bytes left and a
                    // larger buffer, at most 300 are read.
                    while (left > 0 && (len = in.read(data, 0, (int) Math.min(data.length, left))) != -1) {
                        out.write(data, 0, len);
                        left -= len;
                        received += len;
                        listener.onProgress(received, mTotalSize);
                    }
                } finally {
                    out.close();
                }
                // A file counts as received only when all of its bytes arrived; a stream that ends
                // early leaves left above 0 and reports failure.
                listener.onFileFinished(file, left == 0);
            }
        } finally {
            // Closing here lets the sender see the connection end.
            mSocket.close();
        }
    }
}
