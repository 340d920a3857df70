package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.core.FileReceiver;
import com.dorsavik.zeyun.zexabox.core.Transferable;

/**
 * Shows the progress of receiving files face to face: the sending screen's views, bound by
 * FileReceiverActivity_ViewBinding.
 */
public class FileReceiverActivity extends FileSenderActivity {

    /**
     * The sender ReceiverWaitingActivity accepted, handed on to this screen.
     */
    static FileReceiver sFileReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_title.setText(R.string.file_receiver);
    }

    @Override
    protected Transferable createTransfer() {
        return sFileReceiver;
    }
}
