/*
 * Plays the media at the "url" extra in a VideoView with the standard MediaController, under the
 * "title" extra. Tapping the back area finishes the screen, and onDestroy stops playback.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;

/**
 * 播放视频(音频)页面, extras "url", "title"
 */
public class VideoPlayerActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.vv_player)
    VideoView mVvPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        ButterKnife.bind(this);
        mTvTitle.setText(getIntent().getStringExtra("title"));
        String url = getIntent().getStringExtra("url");
        mVvPlayer.setMediaController(new MediaController(this));
        // With no url the player stays empty, but the controller is still attached.
        if (url != null) {
            mVvPlayer.setVideoURI(Uri.parse(url));
            mVvPlayer.start();
        }
    }

    @Override
    protected void onDestroy() {
        // Stops and releases the player before the view is torn down, so playback does not
        // continue after the screen closes.
        mVvPlayer.stopPlayback();
        super.onDestroy();
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
