/*
 * Fetches the about-us text from the service with the stored user token as soon as the screen is
 * created, and puts it in the text view. The reply body is parsed as JSON: a code of 0 shows its
 * "data" field, any other code shows its "message" as a toast, and a failed request toasts the
 * connection error text with the body appended.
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
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the "about us" text the service returns in data.
 */
public class AboutUsActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_about_us)
    TextView mTvAboutUs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.about_us);
        getAboutUs();
    }

    private void getAboutUs() {
        // getAboutUs runs after ButterKnife.bind, so mTvAboutUs is already bound when onSuccess
        // writes to it.
        new ModelUser().getAboutUs(ZeyunApplication.getInstance().getUserToken(), new DialogCallback<String>(this, getString(R.string.loading_about_us)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    // getString throws JSONException when "message" is absent, so even a code of 0
                    // then shows nothing; the catch only logs.
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // optString gives an empty text rather than throwing when "data" is
                        // missing.
                        mTvAboutUs.setText(resultObject.optString("data"));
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

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
