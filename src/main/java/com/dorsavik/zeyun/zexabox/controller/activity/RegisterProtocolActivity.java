/*
 * Loads the registration agreement text from the server and shows it under the protocol title;
 * back closes the screen.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterProtocolActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.tv_protocol)
    TextView mTvProtocol;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_protocol);
        ButterKnife.bind(this);
        initView();
        // initView sets the title before the request, whose callback fills mTvProtocol later.
        getData();
    }

    private void getData() {
        ModelAccount modelAccount=new ModelAccount();
        modelAccount.getRegisterProtocol(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject=new JSONObject(response.body());
                    int code=jsonObject.optInt("code");
                    // "data" is read before the code is checked, so a response without "data"
                    // throws here and goes to the catch, skipping the message toast.
                    String data=jsonObject.getString("data");
                    String msg=jsonObject.getString("message");
                    if (code == 0){
                        // The agreement is shown as plain text, just as returned.
                        mTvProtocol.setText(data);
                    }else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request leaves the text view empty and only shows the connection error
                // with the body appended.
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void initView() {
        mTvTitle.setText(R.string.protocol);
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
