/*
 * Lets a user reset a password with a phone number, an SMS code and a new password. The code
 * button asks the account model to send an SMS. When the reply's "code" is 0, a countdown starts:
 * a Handler re-posts one Runnable every second, which keeps the button disabled until the count
 * reaches zero and then re-enables it with a retry label. The submit button checks the three
 * fields and posts them as JSON. A zero reply code shows a success toast and opens the password
 * login screen, and any other code shows the server message. onCreate binds the views before it
 * sets up the title and the countdown, and onDestroy drops any pending tick.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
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

import org.json.JSONException;
import org.json.JSONObject;

public class GetBackPwdActivity extends BaseActivity {


    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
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
    @BindView(R.id.bt_login)
    Button mBtLogin;

    private ModelAccount mModelAccount;

    /**
     * Seconds left in the countdown. It is set to 60 at setup and again after each code is sent,
     * and the runnable lowers it by one on each tick.
     */
    private int mCount;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Delay in milliseconds between countdown ticks, so 60 ticks take about one minute.
     */
    private final int TIME_INTERVAL = 1000;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_back_pwd);
        // Views must be bound here before initView runs, because initView sets the title and hides
        // mMore through the bound fields.
        ButterKnife.bind(this);
        initView();
        initCountdown();
    }

    private void initView() {
        mTvTitle.setText(R.string.get_back_pwd);
        mMore.setVisibility(View.INVISIBLE);
        mModelAccount = new ModelAccount();
    }

    private void initCountdown() {
        mCount = 60;
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Starting from 60, the label shows 60, 59 and so on down to 1, one value per
                // tick. On the tick after that, the count is 0, so the retry label appears and the
                // button is enabled again.
                if (mCount > 0) {
                    mTvGetVerCode.setText(mCount + getResources().getText(R.string.count_code).toString());
                    mTvGetVerCode.setEnabled(false);
                    mCount--;
                    // Re-posting this same runnable keeps the countdown going. The else branch
                    // ends it by not posting again.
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
        // Removes any tick still waiting, so the runnable cannot touch the views of a destroyed
        // activity.
        mHandler.removeCallbacks(mRunnable);
    }

    @OnClick({R.id.bt_login, R.id.rl_back, R.id.tv_get_ver_code})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                getBackPwd();
                break;
            case R.id.rl_back:
                finish();
                break;
            case R.id.tv_get_ver_code:
                getVerCode();
                break;
        }
    }

    /**
     * 找回密码
     */
    private void getBackPwd() {
        final String password = mEtSetPwd.getText().toString().trim();
        String code = mEtGetVerCode.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();

        // The fields are checked in the order phone, code, password, and only the first empty one
        // is reported.
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else if (AndroidUtil.strIsEmpty(code)) {
            showToast(R.string.code_empty);
        } else if (AndroidUtil.strIsEmpty(password)) {
            showToast(R.string.password_empty);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put("aPassword", password);
            params.put("mNumber", phone);
            params.put("mCode", code);
            // The request body is a JSON object with the keys aPassword, mNumber and mCode, built
            // from the trimmed inputs.
            JSONObject paramObject = new JSONObject(params);
            mModelAccount.postResetPasswordBySms(paramObject, new DialogCallback<String>(this, getString(R.string.reseting_pwd)) {

                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultObejct = new JSONObject(result);
                        // A missing or non-numeric "code" reads as 0, which counts as success. A
                        // missing "message" reads as "".
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.optString("message");
                        if (mCode == 0) {
                            showToast(R.string.reset_pwd_success);
                            MFGT.gotoPwdLoginActivity(GetBackPwdActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not valid JSON is shown raw after the connection error
                        // text.
                        showToast(getString(R.string.connect_error) + result);
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed request shows the response's string form after the connection error
                    // text.
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }

    /**
     * 获取验证码
     */
    private void getVerCode() {
        String phone = mEtPhone.getText().toString().trim();
        // Only the phone number is needed here. The code and password fields are not read.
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
                            // Resetting the count to 60 lets each new code start a full countdown,
                            // even if an earlier one was still running.
                            mCount = 60;
                            // The label first changes after one interval, so the button is
                            // disabled at once, and a chain still waiting is dropped first.
                            mTvGetVerCode.setEnabled(false);
                            mHandler.removeCallbacks(mRunnable);
                            mHandler.postDelayed(mRunnable, TIME_INTERVAL);
                            // Focus moves to the code field so the user can type the code that was
                            // just sent.
                            mEtGetVerCode.requestFocus();
                            showToast(R.string.send_code_success);
                        } else {
                            showToast(msg);
                        }


                    } catch (JSONException e) {
                        e.printStackTrace();
                        // As in getBackPwd, a body that is not JSON is shown raw after the
                        // connection error text.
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
