/*
 * Settings screen. init shows or hides the admin-only rows based on the stored role, and loads the
 * stored Wi-Fi-only transfer flag into its switch. One click handler routes each row: navigation
 * rows open other screens through MFGT, the switch flips and saves the flag, and the version row
 * queries the server. The logout row leads through a popup and a confirmation dialog to the logout
 * request. A successful logout clears stored preferences, returns result code 1000 with close=Y to
 * the caller and finishes.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.LogoutPop;
import com.dorsavik.zeyun.zexabox.view.SwitchView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_change_login_pwd)
    RelativeLayout mRlChangeLoginPwd;
    @BindView(R.id.user_mark_line)
    View mUserMarkLine;
    @BindView(R.id.rl_set_user_mark)
    RelativeLayout mRlSetUserMark;
    @BindView(R.id.rl_set_space_size)
    RelativeLayout mRlSetSpaceSize;
    @BindView(R.id.rl_about_us)
    RelativeLayout mRlAboutUs;
    @BindView(R.id.rl_update_version)
    RelativeLayout mRlUpdateVersion;
    @BindView(R.id.rl_logout)
    RelativeLayout mRlLogout;
    @BindView(R.id.sw_wifi_down_up)
    SwitchView mSwWifiDownUp;
    @BindView(R.id.role_line)
    View mRoleLine;
    @BindView(R.id.tv_version)
    TextView mTvVersion;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    /**
     * Recreated on every logout click, so each popup carries a fresh listener.
     */
    private LogoutPop mLogoutPop;
    /**
     * In-memory copy of the stored flag; the switch handler flips this copy and writes it straight
     * back to preferences.
     */
    private boolean isWifiTran;
    @BindView(R.id.rl_personal_setting)
    RelativeLayout mRlPersonalSetting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // Role read from shared preferences. 1 is the only value that shows the space-size row and
        // the role line.
        Integer role = Integer.valueOf(SharePreUtil.getRole(this));

        // The user-mark row and its divider are hidden in both branches; the role only decides the
        // space-size row and the role line.
        if (role != 1) {
            mUserMarkLine.setVisibility(View.GONE);
            mRoleLine.setVisibility(View.GONE);
            mRlSetUserMark.setVisibility(View.GONE);
            mRlSetSpaceSize.setVisibility(View.GONE);
        } else {
            mUserMarkLine.setVisibility(View.GONE);
            mRoleLine.setVisibility(View.VISIBLE);
            mRlSetUserMark.setVisibility(View.GONE);
            mRlSetSpaceSize.setVisibility(View.VISIBLE);
        }
        mTvTitle.setText(R.string.setting);
        isWifiTran = SharePreUtil.getIsWifiTran(this);
        // Puts the switch in the stored state when the screen opens.
        mSwWifiDownUp.setOpened(isWifiTran);

    }

    @OnClick({R.id.rl_change_login_pwd, R.id.rl_set_user_mark, R.id.rl_set_space_size, R.id.rl_about_us,
            R.id.rl_update_version, R.id.rl_logout, R.id.sw_wifi_down_up, R.id.rl_back, R.id.rl_personal_setting})

    public void onViewClicked(View view) {
        switch (view.getId()) {
            //修改登陆密码
            case R.id.rl_change_login_pwd:
                MFGT.gotoChangePwdActivity(SettingActivity.this);
                break;

            case R.id.rl_set_user_mark:
                MFGT.gotoSettingUserMarkActivity(SettingActivity.this);
                break;
            case R.id.rl_set_space_size:
                MFGT.gotoSettingSpaceSizeActivity(SettingActivity.this);
                break;
            case R.id.rl_about_us:
                MFGT.gotoAboutUsActivity(SettingActivity.this);

                break;
            case R.id.rl_update_version:
                updateVersion();
                break;
            case R.id.rl_logout:
                showLogoutPop();
                // Anchors the popup to the clicked row at bottom centre. showLogoutPop must run
                // first, because it creates the popup this line shows.
                mLogoutPop.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.sw_wifi_down_up:
                // Same as isWifiTran = !isWifiTran. The value is persisted at once, so it survives
                // leaving the screen with no separate save step.
                isWifiTran = !isWifiTran ? true : false;
                SharePreUtil.putIsWifiTran(this, isWifiTran);
                if (isWifiTran) {
                    showToast(R.string.open_only_wifi_tran);
                } else {

                    showToast(R.string.close_only_wifi_tran);
                }
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    private void updateVersion() {
        ModelUser modelUser=new ModelUser();
        // Any successful response shows the up-to-date message. The body is not read, so no
        // version is compared on this side.
        modelUser.getSettingVersion(ZeyunApplication.getInstance().getUserToken(), new DialogCallback<String>(SettingActivity.this,getString(R.string.loading_update)) {
            @Override
            public void onSuccess(Response<String> response) {
                showToast(R.string.use_laste_version);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error)+response.body());
            }
        });
    }

    private void showLogoutPop() {
        // Only the safe-logout button reacts. The popup is dismissed after the confirmation dialog
        // is opened, leaving the dialog in front.
        mLogoutPop = new LogoutPop(SettingActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_logout_safe:
                        showCustomDialog();
                        mLogoutPop.dismiss();
                        break;
                }
            }
        });
    }

    private void showCustomDialog() {
        final CustomDialog dialog = new CustomDialog(SettingActivity.this);
        dialog.setMessage(getString(R.string.sure_logout));
        // Yes starts the logout request and closes the dialog right away, before the asynchronous
        // request finishes. No only closes the dialog.
        dialog.setPositiveButton(getString(R.string.sure), new CustomDialog.onPositiveOnclickListener() {

            @Override
            public void onYesClick() {
                //清对盒子数据
                Logout();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
            @Override
            public void onNoClick() {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    private void Logout() {
        String mac = AndroidUtil.getDeviceId(this);
        // Body fields: the platform fixed to android, the device id from AndroidUtil as dMac, and
        // the account from shared preferences.
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("dPlatform", "android");
        params.put("dMac", mac);
        params.put("uAccount", SharePreUtil.getAccount(this));
        JSONObject paramObject = new JSONObject(params);
        ModelAccount modelAccount = new ModelAccount();
        modelAccount.postLogout(ZeyunApplication.getInstance().getUserToken(), paramObject, new DialogCallback<String>(SettingActivity.this, getString(R.string.logouting)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // optInt gives 0 for a missing code, which counts as success. A missing
                    // message throws, and only the stack trace is printed.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        //注销成功
                        AndroidUtil.ClearSharePreUtil(SettingActivity.this);
                        Intent mIntent = new Intent();
                        mIntent.putExtra("close", "Y");
                        // Result code 1000 together with close=Y lets the launching activity
                        // detect that the logout went through.
                        setResult(1000, mIntent);
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error)+response.body());

            }
        });

    }

}
