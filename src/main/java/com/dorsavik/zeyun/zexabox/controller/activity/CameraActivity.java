/*
 * Plays a camera stream in a VideoView from the "url" string extra that the opening screen passes,
 * and closes on the back button.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;

/**
 * Plays the stream of a connected camera (extra "url").
 */
public class CameraActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.vv_camera)
    VideoView mVvCamera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.real_time_carmer);
        // Uri.parse throws NullPointerException when the intent carries no "url" extra, so callers
        // must always supply it.
        mVvCamera.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
        mVvCamera.start();
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        finish();
    }
}
