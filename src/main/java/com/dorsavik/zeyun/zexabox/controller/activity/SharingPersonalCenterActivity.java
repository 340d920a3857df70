/*
 * Shows an account management screen, titled from a string resource, whose three menu rows open
 * other screens through MFGT and whose back row closes this screen. ButterKnife must bind the
 * views in onCreate after setContentView, because initView and the click handler both use the
 * bound fields.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

public class SharingPersonalCenterActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_set_user_mark)
    TextView mTvSetUserMark;
    @BindView(R.id.tv_delete_user)
    TextView mTvDeleteUser;
    @BindView(R.id.tv_invite_user)
    TextView mTvInviteUser;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sharing_personal_center);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTitle.setText(R.string.account_manage);
    }

    /**
     * ButterKnife wires this one method to all four views, and the switch on the clicked view's id
     * picks the action. An id added to the annotation needs a matching case here, or its click
     * does nothing.
     */
    @OnClick({R.id.rl_back, R.id.tv_set_user_mark, R.id.tv_delete_user,
            R.id.tv_invite_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_set_user_mark:
                MFGT.gotoSettingUserMarkActivity(this);
                break;
            case R.id.tv_delete_user:
                MFGT.gotoDeleteUserActivity(this);
                break;
            case R.id.tv_invite_user:
                MFGT.gotoInviteUserActivity(this);
                break;
        }
    }
}
