/*
 * Logs a user in with a phone number and an SMS code. Tapping the code link sends the phone number
 * to the account model. Once the server answers with code 0, a Handler-driven countdown keeps the
 * link disabled for sixty ticks. Tapping login checks the code, the phone and the protocol
 * checkbox, then posts them with the device id. On code 0 it saves the returned user's fields to
 * shared preferences, finishes and opens the main screen. The handler, runnable and counter are
 * shared by the countdown setup, the send-code callback and onDestroy, so initCountdown must run
 * before any send succeeds.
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
import com.dorsavik.zeyun.zexabox.model.bean.User;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneVerCodeActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.rl_logo)
    RelativeLayout mRlLogo;
    @BindView(R.id.et_phone)
    EditText mEtPhone;
    @BindView(R.id.et_get_ver_code)
    EditText mEtGetVerCode;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_get_ver_code)
    TextView mTvGetVerCode;
    @BindView(R.id.bt_register)
    Button mBtRegister;
    @BindView(R.id.cb_protocol)
    CheckBox mCbProtocol;

    /**
     * Created in initView and reused for both the send-code request and the login request.
     */
    private ModelAccount mModelAccount;
    private Handler mHandler;
    private Runnable mRunnable;
    /**
     * Seconds left in the countdown. It starts at 60, drops by one per tick and goes back to 60 at
     * zero, so the next send counts from 60 again.
     */
    private int mCount;
    /**
     * Delay in milliseconds between countdown ticks, and also before the first tick after a send
     * succeeds.
     */
    private final int TIME_INTERVAL = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_ver_code);
        ButterKnife.bind(this);
        initView();
        initCountdown();

        // The update-user flag is set to true on every creation, before any login; a successful
        // login sets it again.
        SharePreUtil.putIsUpdateUser(PhoneVerCodeActivity.this, true);
    }

    private void initView() {
        mModelAccount = new ModelAccount();
        mTvTitle.setText(R.string.ver_code_login);
    }

    private void initCountdown() {
        mCount = 60;
        // The no-argument Handler binds to the looper of the thread running onCreate, which is the
        // main thread, so each tick may touch the views directly.
        mHandler = new Handler();
        mRunnable = new Runnable() {
            @Override
            public void run() {
                // Trace: with mCount at 60 the link shows "60" plus the count_code text and mCount
                // becomes 59; at 1 it shows "1" and becomes 0; the next tick takes the else
                // branch. That gives sixty numbered ticks, one second apart, before the retry text
                // appears.
                if (mCount > 0) {
                    //从60倒计时
                    mTvGetVerCode.setText(mCount + getResources().getText(R.string.count_code).toString());
                    mTvGetVerCode.setEnabled(false);
                    mCount--;
                    //延时1s
                    mHandler.postDelayed(this, TIME_INTERVAL);
                } else {
                    //倒计时结束
                    mTvGetVerCode.setText(R.string.retry_code);
                    mTvGetVerCode.setEnabled(true);
                    mCount = 60;
                    // The chain ends here because this branch does not post again; removing the
                    // callback also drops any copy still queued.
                    mHandler.removeCallbacks(mRunnable);
                }
            }
        };
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending tick so the runnable stops reposting itself and updating the link once
        // the activity is destroyed.
        mHandler.removeCallbacks(mRunnable);
    }

    @OnClick({R.id.tv_get_ver_code, R.id.bt_register, R.id.bt_login, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_get_ver_code:
                getPhoneCode();
                break;
            case R.id.bt_login:
                codeLogin();
                break;
            case R.id.bt_register:
                MFGT.gotoRegisterActivity(this);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    //验证码登录
    private void codeLogin() {
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String code = mEtGetVerCode.getText().toString().trim();
        String phone = mEtPhone.getText().toString().trim();

        // Checks run in the order code, phone, protocol checkbox, and only the first one that
        // fails is reported.
        if (AndroidUtil.strIsEmpty(code)) {
            showToast(R.string.code_empty);
        } else if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else if (!mCbProtocol.isChecked()) {
            showToast(R.string.agree_protocol);
        } else {
            // The device id goes under the dMac key; the map is then wrapped in a JSONObject and
            // handed to postLoginSms.
            String mac = AndroidUtil.getDeviceId(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("mNumber", phone);
            params.put("dPlatform", "android");
            params.put("dMac", mac);
            params.put("mCode", code);
            JSONObject paramObject = new JSONObject(params);
            mModelAccount.postLoginSms(paramObject, new DialogCallback<String>(this, getString(R.string.logging)) {

                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // optInt yields 0 when "code" is absent or not a number, so only a
                        // non-zero code takes the error branch; getString throws when "message" is
                        // missing, which lands in the catch below with no toast.
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            User user = ResultUtil.getUserFromJson(result);
                            //保存用户信息
                            SharePreUtil.putIsUpdateUser(PhoneVerCodeActivity.this, true);
                            // The phone and account entries both get the number the server
                            // returned, not the typed text.
                            SharePreUtil.putRooid(PhoneVerCodeActivity.this, user.getRootid());
                            SharePreUtil.putUserToken(PhoneVerCodeActivity.this, user.getToken());
                            SharePreUtil.putMasterid(PhoneVerCodeActivity.this, user.getaMasterid());
                            SharePreUtil.putPhone(PhoneVerCodeActivity.this, user.getmNumber());
                            SharePreUtil.putRole(PhoneVerCodeActivity.this, user.getaRole());
                            SharePreUtil.putStatus(PhoneVerCodeActivity.this, user.getaStatus());
                            SharePreUtil.putAccount(PhoneVerCodeActivity.this, user.getmNumber());

                            showToast(R.string.login_success);
                            // finish() does not return from this method, so the main screen is
                            // still started on the next line.
                            finish();
                            MFGT.gotoMainActivity(PhoneVerCodeActivity.this);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Shows the connect_error text followed by the raw response body.
                    showToast(getString(R.string.connect_error) + response.body());
                }
            });
        }
    }

    //获取手机验证码
    private void getPhoneCode() {
        // Only emptiness of the trimmed number is checked before the request; its format is not
        // checked.
        String phone = mEtPhone.getText().toString().trim();
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            mModelAccount.getLoginSms(phone, new DialogCallback<String>(this, getString(R.string.getting_code)) {

                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObejct = new JSONObject(response.body());
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.getString("message");
                        if (mCode == 0) {
                            // The countdown starts only after the server accepts the send, so a
                            // rejected request leaves the button enabled. A chain still waiting is
                            // dropped first, and the button is disabled until the countdown ends.
                            mTvGetVerCode.setEnabled(false);
                            mHandler.removeCallbacks(mRunnable);
                            // The first tick runs one second later, so the link shows 60 about a
                            // second after success and stays disabled in between because of the
                            // setEnabled(false) call.
                            mHandler.postDelayed(mRunnable, TIME_INTERVAL);
                            // Focus moves to the code field so the received code can be typed
                            // next.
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
                    // Shows connect_error followed by the response object's toString() text.
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }

}
