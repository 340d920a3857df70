/*
 * Waits for a face-to-face sender. initView opens a ServerSocket on BaseTransfer.PORT, shows this
 * phone's address, and starts a thread that accepts connections until one passes
 * FileReceiver.init(). Connections that fail init are closed and skipped. The accepted receiver is
 * placed in the static FileReceiverActivity.sFileReceiver before the receiving screen opens, and
 * this screen then finishes. Both the thread's finally block and onDestroy close the server
 * socket, and closing it while accept is blocked makes accept throw, which ends the thread.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.core.BaseTransfer;
import com.dorsavik.zeyun.zexabox.core.FileReceiver;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Waits on BaseTransfer.PORT for a sender of a face-to-face transfer, showing this phone's address, then opens the
 * receiving screen.
 */
public class ReceiverWaitingActivity extends ChooseReceiverActivity {

    /**
     * Set only when the port could be opened; closeServer checks for null because onDestroy can
     * run after a failed open.
     */
    private ServerSocket mServerSocket;

    @Override
    protected void initView() {
        mTvTitle.setText(R.string.receiver_waiting);
        try {
            mServerSocket = new ServerSocket(BaseTransfer.PORT);
        } catch (IOException e) {
            showToast(R.string.transfer_fail);
            // Without a server socket no thread is started, and the screen stays open with the
            // fail toast.
            return;
        }
        mTvWaitDesc.setText(getString(R.string.receiver_waiting_desc, FileReceiver.getLocalAddress(this)));
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    while (true) {
                        // Blocks until a phone connects, or throws once closeServer has closed the
                        // socket.
                        Socket socket = mServerSocket.accept();
                        FileReceiver fileReceiver = new FileReceiver(socket);
                        try {
                            fileReceiver.init();
                        } catch (IOException e) {
                            // 发送方寻找接收方时的探测连接
                            socket.close();
                            continue;
                        }
                        // Must be set before the receiving screen opens, because its
                        // createTransfer returns this static field.
                        FileReceiverActivity.sFileReceiver = fileReceiver;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MFGT.gotoFileReceiverActivity(ReceiverWaitingActivity.this);
                                finish();
                            }
                        });
                        // Only one sender is taken; the finally block then closes the server so
                        // that no later connection is accepted.
                        break;
                    }
                } catch (IOException e) {
                    // 离开本页, 不再等待
                } finally {
                    closeServer();
                }
            }
        }).start();
    }

    private void closeServer() {
        try {
            if (mServerSocket != null) {
                mServerSocket.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also ends a thread still blocked in accept. Closing an already closed ServerSocket has
        // no effect, so the second close from the thread is harmless.
        closeServer();
    }
}
