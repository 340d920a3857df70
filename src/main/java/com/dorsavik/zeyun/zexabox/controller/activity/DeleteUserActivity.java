package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Lists the members with a delete control on each row; the adapter asks and deletes.
 */
public class DeleteUserActivity extends SettingUserMarkActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTvTitle.setText(R.string.delete_user);
    }

    @Override
    protected boolean isDelete() {
        return true;
    }
}
