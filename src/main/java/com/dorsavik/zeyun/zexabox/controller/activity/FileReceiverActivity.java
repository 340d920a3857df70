package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Shows the progress of receiving files face to face. The views are bound by the given FileReceiverActivity_ViewBinding.
 */
public class FileReceiverActivity extends BaseActivity {

    TextView tv_back;
    TextView tv_title;
    ProgressBar pb_total;
    TextView tv_value_storage;
    TextView tv_unit_storage;
    TextView tv_value_time;
    TextView tv_unit_time;
    ListView lv_result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_transfer);
        ButterKnife.bind(this);
        tv_title.setText(R.string.file_receiver);
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
        }
    }
}
