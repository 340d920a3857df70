/*
 * Resets the login password by SMS. The phone number is sent to request a code. A successful send
 * starts a once-a-second Handler countdown that keeps the code button disabled for 60 seconds. The
 * code, phone and new password are then posted together, and on success the screen closes. The
 * countdown chain is built once in onCreate, started only by a successful send, and removed in
 * onDestroy.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改登录密码页面
 */

public class ChangePwdActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.tv_phone)
    TextView mTvPhone;
    @BindView(R.id.et_phone_num)
    EditText mEtPhoneNum;
    @BindView(R.id.et_phone_ver_code)
    EditText mEtPhoneVerCode;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_get_ver_code)
    TextView mTvGetVerCode;
    @BindView(R.id.et_new_pwd)
    EditText mEtNewPwd;
    private ModelAccount mModelAccount;
    private int mCount;
    private Handler mHandler;
    private Runnable mRunnable;

    /**
     * Delay in milliseconds between countdown ticks.
     */
    private final int TIME_INTERVAL = 1000;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        ButterKnife.bind(this);
        initView();
        initCountdown();
    }

    private void initView() {
        mTvTitle.setText(R.string.change_login_pwd);
        mTvTitleRight.setText(R.string.save);
        mModelAccount = new ModelAccount();
    }

    private void initCountdown() {
        // 60 is only a starting value here; the runnable is not posted until a code is sent, and
        // that send sets the count to 60 again.
        mCount = 60;
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Each tick shows the remaining count, lowers it and posts itself again. Traced
                // from a send: at 1 s it shows 60, at 60 s it shows 1 and reaches 0, and at 61 s
                // it shows the retry text and re-enables the button without reposting.
                if (mCount > 0) {
                    mTvGetVerCode.setText(mCount + getResources().getText(R.string.count_code).toString());
                    mTvGetVerCode.setEnabled(false);
                    mCount--;
                    mHandler.postDelayed(this, TIME_INTERVAL);
                } else {
                    mTvGetVerCode.setText(R.string.retry_code);
                    mTvGetVerCode.setEnabled(true);
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending tick so the runnable does not touch views after the screen is
        // destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

    @OnClick({R.id.rl_back, R.id.tv_get_ver_code, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                // The right-hand title item, labelled save in initView, submits the reset.
                getBackPwd();
                break;
            case R.id.tv_get_ver_code:
                // 获取验证码
                getVerCode();
                break;
            default:
                break;
        }
    }

    /**
     * 找回密码
     */
    private void getBackPwd() {
        final String password = mEtNewPwd.getText().toString().trim();
        String code = mEtPhoneVerCode.getText().toString().trim();
        String phone = mEtPhoneNum.getText().toString().trim();
        // Inputs are trimmed and checked in the order phone, code, password. Only the first empty
        // one gets a toast and nothing is sent.
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else if (AndroidUtil.strIsEmpty(code)) {
            showToast(R.string.code_empty);
        } else if (AndroidUtil.strIsEmpty(password)) {
            showToast(R.string.password_empty);
        } else {
            HashMap<String, String> params = new HashMap<>();
            // The server reads the new password, phone and SMS code under these keys.
            params.put("aPassword", password);
            params.put("mNumber", phone);
            params.put("mCode", code);
            JSONObject paramObject = new JSONObject(params);
            mModelAccount.postResetPasswordBySms(paramObject, new DialogCallback<String>(this, getString(R.string.reseting_pwd)) {
                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultObejct = new JSONObject(result);
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.optString("message");
                        if (mCode == 0) {
                            // 找回密码成功
                            showToast(R.string.reset_new_pwd);
                            finish();
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is shown after the connection error text.
                        showToast(getString(R.string.connect_error) + result);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        // Only the phone is needed to request a code; an empty one stops before any request.
        String phone = mEtPhoneNum.getText().toString().trim();
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            mModelAccount.getLoginSms(phone, new DialogCallback<String>(this, getString(R.string.getting_code)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObejct = new JSONObject(response.body());
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.optString("message");
                        if (mCode == 0) {
                            // Every successful send restarts the countdown from 60. The first tick
                            // is posted 1 s later, so the button is disabled at once; a chain
                            // still waiting is dropped first.
                            mCount = 60;
                            mTvGetVerCode.setEnabled(false);
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, TIME_INTERVAL);
                            mEtPhoneVerCode.requestFocus();
                            showToast(R.string.send_code_success);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(getString(R.string.connect_error) + response.body());
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }

}
