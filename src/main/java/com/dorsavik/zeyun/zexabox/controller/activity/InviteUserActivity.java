/*
 * Sends an invitation for a phone number typed by the user. The invite button runs inviteUser,
 * which checks the trimmed input and, if it is not empty, posts it with the current user token. A
 * "code" of 0 in the reply shows a success toast, and any other code shows the server's message.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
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
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteUserActivity extends BaseActivity {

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
    @BindView(R.id.bt_invite_user)
    Button mBtInviteUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_user);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTitle.setText(R.string.invite_user);
    }

    @OnClick({R.id.rl_back, R.id.bt_invite_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_invite_user:
                inviteUser();
                break;
        }
    }

    private void inviteUser() {
        // Trimmed first, so an entry made only of spaces reaches the empty check as an empty
        // string.
        String phone = mEtPhone.getText().toString().trim();
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            JSONObject jsonObject = new JSONObject();
            try {
                // The body is {"mNumber": phone}; this method applies no format check beyond
                // emptiness.
                jsonObject.put("mNumber", phone);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ModelNAS modelNAS = new ModelNAS();
            // The token is read at send time rather than stored, and a new ModelNAS is made for
            // each invite.
            modelNAS.postInviteUser(ZeyunApplication.getInstance().getUserToken(), jsonObject, new DialogCallback<String>(this, getString(R.string.loading_invite)) {
                @Override
                public void onSuccess(Response<String> response) {
                    JSONObject resultObject = null;
                    try {
                        resultObject = new JSONObject(response.body());
                        // optInt returns 0 when "code" is missing, which counts as success; a
                        // missing "message" throws JSONException, and then nothing is shown.
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            showToast(R.string.invite_success);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    showToast(getString(R.string.connect_error) + response.body());
                }
            });
        }
    }
}
