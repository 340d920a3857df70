/*
 * Shows the title and two fixed tip texts for sending files through a browser; the back view
 * finishes the screen. The screen only displays these texts.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Face-to-face transfer through the browser. The views are bound by
 * WebTransferActivity_ViewBinding.
 */
public class WebTransferActivity extends BaseActivity {

    TextView tv_back;
    TextView tv_title;
    TextView tv_tip_1;
    TextView tv_tip_2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_transfer);
        ButterKnife.bind(this);
        tv_title.setText(R.string.web_transfer);
        tv_tip_1.setText(R.string.web_transfer_tip_1);
        tv_tip_2.setText(R.string.web_transfer_tip_2);
    }

    /**
     * Only the back view is handled.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
