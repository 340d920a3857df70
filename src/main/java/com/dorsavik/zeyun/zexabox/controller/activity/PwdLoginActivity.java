/*
 * Logs a user in with an account name and password, and links to registration, password recovery
 * and phone-code login. When the application already holds a non-empty token, onCreate opens the
 * main screen and finishes. Otherwise the screen is laid out full-screen behind a transparent
 * status bar. login() validates the two fields and posts them with the device id through a fresh
 * ModelAccount. On a response code of 0 it saves the returned user to shared preferences, storing
 * the typed account rather than a server value, then finishes and opens the main screen.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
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

public class PwdLoginActivity extends AppCompatActivity {

    @BindView(R.id.iv_logo)
    ImageView mIvLogo;
    @BindView(R.id.rl_logo)
    RelativeLayout mRlLogo;
    @BindView(R.id.et_username)
    EditText mEtUsername;
    @BindView(R.id.et_pwd)
    EditText mEtPwd;
    @BindView(R.id.iv_forget_pwd)
    ImageView mIvForgetPwd;
    @BindView(R.id.tv_forget_pwd)
    TextView mTvForgetPwd;
    @BindView(R.id.tv_ver_code_login)
    TextView mTvVerCodeLogin;
    @BindView(R.id.bt_login)
    Button mBtLogin;
    @BindView(R.id.bt_register)
    Button mBtRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() does not end onCreate, so the layout is still inflated and bound below even
        // when the main screen is opened.
        if (!AndroidUtil.strIsEmpty(ZeyunApplication.getInstance().getUserToken())) {
            MFGT.gotoMainActivity(this);
            finish();
        }

        //全屏
        fullScreen();
        setContentView(R.layout.activity_login);
        ButterKnife.bind(this);
        AndroidUtil.setStatusBar(this);
    }

    //状态栏透明，弄全屏布局
    public void fullScreen() {
        // setStatusBarColor needs API 21; below that the window is left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            View decorView = getWindow().getDecorView();
            // LAYOUT_FULLSCREEN lets content draw under the status bar, and LAYOUT_STABLE keeps
            // the insets steady as the system bars show or hide.
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * The forget-password row is matched by its rl_forget_pwd id, which has no bound field of its
     * own.
     */
    @OnClick({R.id.bt_login, R.id.bt_register, R.id.rl_forget_pwd, R.id.tv_ver_code_login})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.bt_login:
                login();
                break;
            case R.id.bt_register:
                MFGT.gotoRegisterActivity(this);
                break;
            case R.id.rl_forget_pwd:
                MFGT.gotoGetBackPwd(this);
                break;
            case R.id.tv_ver_code_login:
                MFGT.gotoPhoneVerCodeActivity(this);
                break;
        }
    }

    private void login() {
        String password = mEtPwd.getText().toString().trim();
        // Declared final because the success callback reads it to store the account.
        final String uAccount = mEtUsername.getText().toString().trim();

        // Account is checked before password, and trimmed input made only of spaces counts as
        // empty.
        if (AndroidUtil.strIsEmpty(uAccount)) {
            Toast.makeText(this, R.string.uAccount_empty, Toast.LENGTH_SHORT).show();
        } else if (AndroidUtil.strIsEmpty(password)) {
            Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
        } else {
            String mac = AndroidUtil.getDeviceId(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("aPassword", password);
            params.put("dPlatform", "android");
            params.put("dMac", mac);
            params.put("uAccount", uAccount);
            JSONObject paramObject = new JSONObject(params);
            // A new ModelAccount is made for each attempt, and nothing keeps it beyond this call.
            ModelAccount modelAccount = new ModelAccount();
            modelAccount.postLogin(paramObject, new DialogCallback<String>(this, getString(R.string.logging)) {

                @Override
                public void onSuccess(Response<String> response) {
                    String result = response.body();
                    try {
                        JSONObject resultObject = new JSONObject(result);
                        // A missing or non-numeric "code" reads as 0 and counts as success; a
                        // missing "message" throws and ends in the catch with no toast.
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            User user = ResultUtil.getUserFromJson(result);
                            //保存用户信息
                            SharePreUtil.putIsUpdateUser(PwdLoginActivity.this, true);
                            SharePreUtil.putRooid(PwdLoginActivity.this, user.getRootid());
                            SharePreUtil.putUserToken(PwdLoginActivity.this, user.getToken());
                            SharePreUtil.putMasterid(PwdLoginActivity.this, user.getaMasterid());
                            SharePreUtil.putPhone(PwdLoginActivity.this, user.getmNumber());
                            SharePreUtil.putRole(PwdLoginActivity.this, user.getaRole());
                            SharePreUtil.putStatus(PwdLoginActivity.this, user.getaStatus());
                            // Stores the typed account, while the phone entry uses the number the
                            // server returned.
                            SharePreUtil.putAccount(PwdLoginActivity.this, uAccount);

                            Toast.makeText(PwdLoginActivity.this, R.string.login_success, Toast.LENGTH_SHORT).show();
                            // Finishing first takes this screen off the back stack; the main
                            // screen is still started on the next line.
                            finish();
                            MFGT.gotoMainActivity(PwdLoginActivity.this);
                        } else {
                            Toast.makeText(PwdLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Shows only the fixed connect_error text, without any response content.
                    Toast.makeText(PwdLoginActivity.this, R.string.connect_error, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

}
