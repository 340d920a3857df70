/*
 * Shows the real-time camera screen: onCreate inflates the layout, binds the views with
 * ButterKnife and sets the title through initView. A single click handler sends the back control
 * to finish() and sends the add-camera button to the available-camera screen through MFGT.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

public class RealTimeCameraActivity extends BaseActivity {

    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.bt_add_camera)
    Button mBtAddCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_real_time_camera);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTitle.setText(R.string.real_time_carmer);
    }

    @OnClick({R.id.rl_back, R.id.search, R.id.bt_add_camera})
    public void onViewClicked(View view) {

        // Views are told apart by id; closing on the back row returns to whichever screen opened
        // this one.
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_add_camera:
                MFGT.gotoAvailableCameraActivity(this);
                break;
        }
    }

}
