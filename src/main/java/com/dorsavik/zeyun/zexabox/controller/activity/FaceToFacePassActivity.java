/*
 * Acts as a menu screen for face-to-face transfer: it sets up the title bar and sends each tap to
 * another screen through MFGT. Sending and the "recent file" title action both open the file
 * chooser and differ only in its last flag, while receiving opens the waiting screen.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

public class FaceToFacePassActivity extends BaseActivity {


    @BindView(R.id.iv_send)
    ImageView mIvSend;
    @BindView(R.id.rl_send_file)
    RelativeLayout mRlSendFile;
    @BindView(R.id.rl_rev_file)
    RelativeLayout mRlRevFile;
    @BindView(R.id.iv_receive)
    ImageView mIvReceive;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_to_face_pass);
        ButterKnife.bind(this);
        initView();
    }


    private void initView() {
        mTvTitle.setText(R.string.face2face);
        // The right-hand title text is hidden by default in the shared title bar, so it is made
        // visible here to act as the recent-file entry.
        mTvTitleRight.setVisibility(View.VISIBLE);
        mTvTitleRight.setText(R.string.recent_file);
    }

    @OnClick({R.id.rl_back, R.id.rl_send_file, R.id.rl_rev_file, R.id.tv_title_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_send_file:
                //执行发送文件事件
                MFGT.gotoChooseFileActivity(this,false,true);
                break;
            case R.id.rl_rev_file:
                //跳转接收等待页面
                MFGT.gotoReceiverWaitingActivity(this);
                break;
            case R.id.tv_title_right:
                //跳转选择文件页面
                MFGT.gotoChooseFileActivity(this,false,false);
                break;
        }
    }
}
