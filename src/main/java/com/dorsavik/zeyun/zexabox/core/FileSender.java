/*
 * Sending side of the face-to-face transfer. findReceivers probes likely addresses on the local
 * network for an open PORT. init() connects to the chosen host, sums the file sizes and sends the
 * count and total header. transfer() then sends a header and the data for each file, reporting
 * progress and each file's result to the listener. The socket is closed when transfer ends.
 */
package com.dorsavik.zeyun.zexabox.core;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;

import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 发送方: 连上接收方后先发 TYPE_MSG 头部(文件个数, 总大小), 再给每个文件发 TYPE_FILE 头部(大小, 名称)和数据.
 */
public class FileSender extends BaseTransfer {
    /**
     * Connect timeout in milliseconds for probing; init allows five times this, 5000 ms.
     */
    private static final int TIMEOUT = 1000;

    private String mHost;
    private List<FileInfo> mFileInfos;

    public FileSender(String host, List<FileInfo> fileInfos) {
        this.mHost = host;
        this.mFileInfos = fileInfos;
    }

    /**
     * 局域网上等待接收的手机: 本机所连热点的主机(开热点的接收方)与本机自己的地址中, 端口 PORT 有应答的
     */
    public static List<String> findReceivers(Context context) {
        // The ordered set drops duplicates, so one address is probed only once even if the hotspot
        // host and the local address are the same.
        Set<String> hosts = new LinkedHashSet<>();
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcpInfo = wifiManager == null ? null : wifiManager.getDhcpInfo();
        // serverAddress is 0 when DHCP gave no server, so no hotspot host is probed.
        if (dhcpInfo != null && dhcpInfo.serverAddress != 0) {
            hosts.add(Formatter.formatIpAddress(dhcpInfo.serverAddress));
        }
        // Also probes this phone itself, which finds a receiver running on the same phone.
        hosts.add(FileReceiver.getLocalAddress(context));
        List<String> receivers = new ArrayList<>();
        for (String host : hosts) {
            // The probe socket is closed straight away. On the receiving side its init then fails
            // and the connection is skipped.
            try (Socket socket = new Socket()) {
                socket.connect(new InetSocketAddress(host, PORT), TIMEOUT);
                receivers.add(host);
            } catch (IOException e) {
                // 此地址上没有接收方
            }
        }
        return receivers;
    }

    @Override
    public void init() throws IOException {
        mSocket = new Socket();
        // Any IOException here, such as a refused connection or a timeout, reaches
        // FileSenderActivity's thread.
        mSocket.connect(new InetSocketAddress(mHost, PORT), TIMEOUT * 5);
        for (FileInfo fileInfo : mFileInfos) {
            // The total is taken from the file lengths at this moment and is used as the progress
            // denominator.
            mTotalSize += new File(fileInfo.getFilePath()).length();
        }
        // Three fields, matching FileReceiver.init: type, file count and total size.
        writeHeader(mSocket.getOutputStream(), TYPE_MSG, mFileInfos.size(), mTotalSize);
    }

    /**
     * 打不开的文件不发送, 记为失败
     */
    @Override
    public void transfer(OnTransferListener listener) throws IOException {
        OutputStream out = mSocket.getOutputStream();
        byte[] data = new byte[BYTE_SIZE_DATA];
        long sent = 0;
        try {
            for (FileInfo fileInfo : mFileInfos) {
                File file = new File(fileInfo.getFilePath());
                boolean success = false;
                InputStream in = null;
                try {
                    in = new FileInputStream(file);
                    // The header carries the length just before the data is sent, and the receiver
                    // reads exactly that many bytes.
                    writeHeader(out, TYPE_FILE, file.length(), file.getName());
                    int len;
                    while ((len = in.read(data)) != -1) {
                        out.write(data, 0, len);
                        sent += len;
                        listener.onProgress(sent, mTotalSize);
                    }
                    success = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
                // Called once per file, after its stream is closed.
                listener.onFileFinished(file, success);
            }
        } finally {
            // Closing the socket ends the receiver's reads.
            mSocket.close();
        }
    }
}
