package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Waits for a sender of a face-to-face transfer.
 */
public class ReceiverWaitingActivity extends ChooseReceiverActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText(R.string.receiver_waiting);
        mTvWaitDesc.setText(R.string.receiver_waiting_desc);
    }
}
