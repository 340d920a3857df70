/*
 * Registers a new account from a phone number, an SMS code and a password, and requests that code
 * with a 60-second resend countdown. onCreate builds a self-reposting Runnable on a Handler, but
 * only a successful code request starts it, and onDestroy removes it. userRegister checks the
 * inputs in a fixed order and posts them as JSON; on success it opens the password login screen
 * and closes this one.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_logo)
    RelativeLayout mRlLogo;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_get_ver_code)
    EditText mEtGetVerCode;
    @BindView(R.id.tv_get_ver_code)
    TextView mTvGetVerCode;
    @BindView(R.id.et_set_pwd)
    EditText mEtSetPwd;
    @BindView(R.id.cb_protocol)
    CheckBox mCbProtocol;
    @BindView(R.id.bt_register)
    Button mBtRegister;
    /**
     * Seconds left before the get-code button is enabled again; reset to 60 for each code sent
     * successfully.
     */
    private int mCount;
    private ModelAccount mModelAccount;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds between countdown ticks.
     */
    private final int TIME_INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ButterKnife.bind(this);
        initView();
        initCountdown();
    }

    private void initCountdown() {
        mCount = 60;
        // Created in onCreate on the main thread, so the ticks run on that thread and may update
        // the text view.
        mHandler = new Handler();
        // Each run shows the current count, decrements it and posts itself again one second later
        // until the count reaches 0. Starting from 60, runs one to sixty show 60 down to 1, and
        // the sixty-first, about 61 seconds after the start, shows the retry text and enables the
        // button.
        mRunnable = new Runnable() {

            public void run() {
                if (mCount > 0) {
                    mTvGetVerCode.setText(mCount + getResources().getText(R.string.count_code).toString());
                    // Kept disabled on every tick so no second code can be requested
                    // mid-countdown.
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
        // Drops a pending tick so the runnable does not touch the views of a destroyed activity.
        mHandler.removeCallbacks(mRunnable);
    }

    private void initView() {
        mTvTitle.setText(R.string.register);
        mMore.setVisibility(View.INVISIBLE);
        mModelAccount = new ModelAccount();
    }

    @OnClick({R.id.rl_back, R.id.tv_get_ver_code, R.id.bt_register, R.id.tv_protocol, R.id.cb_protocol})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back://返回
                finish();
                break;
            case R.id.tv_get_ver_code://获取验证码
                getPhoneCode();
                break;
            case R.id.bt_register://注册
                userRegister();
                break;
            case R.id.tv_protocol://协议
                MFGT.gotoRegisterProtocolActivity(RegisterActivity.this);
                break;
        }
    }

    //注册
    private void userRegister() {
        final String password = mEtSetPwd.getText().toString().trim();
        final String code = mEtGetVerCode.getText().toString().trim();
        final String phone = mEtPhone.getText().toString().trim();

        // Checks run in this order and stop at the first failure, so only one toast shows: an
        // empty phone is reported even when the code and password are empty too.
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else if (AndroidUtil.strIsEmpty(code)) {
            showToast(R.string.code_empty);
        } else if (AndroidUtil.strIsEmpty(password)) {
            showToast(R.string.password_empty);
        } else if (!mCbProtocol.isChecked()) {
            // Registration is refused until the protocol checkbox is ticked.
            showToast(R.string.agree_protocol);
        } else {

            // Field names the registration endpoint takes for password, SMS code and phone number.
            Map<String, String> params = new HashMap<String, String>();
            params.put("aPassword", password);
            params.put("mCode", code);
            params.put("mNumber", phone);
            JSONObject jsonObject = new JSONObject(params);

            mModelAccount.postRegister(jsonObject, new DialogCallback<String>(RegisterActivity.this, getString(R.string.registering)) {

                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultObejct = new JSONObject(result);
                        // optInt gives 0 when "code" is missing, so such a response counts as
                        // success.
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.getString("message");
                        if (mCode == 0) {
                            showToast(R.string.register_success);
                            // Login opens first, then finish removes this screen so back does not
                            // return to the form.
                            MFGT.gotoPwdLoginActivity(RegisterActivity.this);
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
                    // Appends the response object's string form rather than its body.
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });


        }
    }

    //获取手机验证码
    private void getPhoneCode() {
        final String phone = mEtPhone.getText().toString().trim();
        // Only the phone field is checked before a code is requested.
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            mModelAccount.getSms(phone, new DialogCallback<String>(RegisterActivity.this, getString(R.string.getting_code)) {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObejct = new JSONObject(response.body());
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.getString("message");
                        if (mCode == 0) {
                            // restart the countdown for every new code
                            mCount = 60;
                            // The first tick comes one second later, so the get-code button is
                            // disabled at once, and a chain still waiting is dropped first.
                            mTvGetVerCode.setEnabled(false);
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, TIME_INTERVAL);
                            // Moves the cursor to the code field so the user can type the code
                            // once it arrives.
                            mEtGetVerCode.requestFocus();
                            showToast(R.string.send_code_success);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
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
