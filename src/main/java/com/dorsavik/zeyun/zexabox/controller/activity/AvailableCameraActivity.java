/*
 * Shows the cameras found by a NAS scan and logs in to a chosen one to open its live view.
 * onCreate binds the views, and initView prepares the model, token, title and row click handler
 * before getCameraList fetches the scan and fills CarmerAdapter. Tapping a row opens AccountPop
 * with that camera's id. Its login button checks the user name and password, then cameraLogin
 * posts them. A reply with code 0 hands the returned URL to the camera screen.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.CarmerAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.Camera;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.view.AccountPop;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AvailableCameraActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.lv_binding_phonenum)
    ListView mLvBindingPhonenum;
    @BindView(R.id.rl_default)
    RelativeLayout mRlDefault;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.tv_camera)
    TextView mTvCamera;

    /**
     * Filled from the scan reply. Row clicks index it by position, so it must match the adapter's
     * contents.
     */
    private List<Camera> mCameraList;
    private String token;
    /**
     * Shared by the scan and login requests and created in initView.
     */
    private ModelNAS mModelNAS;
    private CarmerAdapter mCarmerAdapter;
    /**
     * Kept in a field so the click listener can read the typed credentials and cameraLogin can
     * close the popup.
     */
    private AccountPop mAccountPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_available);
        ButterKnife.bind(this);
        initView();
        // Must run after initView, because the scan uses mModelNAS and the token set there.
        getCameraList();
    }

    private void initView() {

        mModelNAS = new ModelNAS();

        token = ZeyunApplication.getInstance().getUserToken();
        mTvTitle.setText(R.string.real_time_carmer);
        mLvBindingPhonenum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight into mCameraList, and the camera id is captured
                // for the login popup.
                showPopAccount(view, mCameraList.get(position).getId());

            }
        });

    }

    private void showPopAccount(View view, final int id) {
        mAccountPop = new AccountPop(AvailableCameraActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the login button is handled; clicks with any other id are ignored.
                switch (view.getId()) {
                    case R.id.bt_pop_login:
                        String user = mAccountPop.getEtUser();
                        String pwd = mAccountPop.getEtPwd();
                        // The user name is checked before the password, so when both are empty
                        // only the account-empty message appears.
                        if (AndroidUtil.strIsEmpty(user)) {
                            showToast(R.string.uAccount_empty);
                        } else if (AndroidUtil.strIsEmpty(pwd)) {
                            showToast(R.string.password_empty);
                        } else {
                            cameraLogin(id, user, pwd);
                        }

                        break;
                }

            }
        });
        mAccountPop.showAccountPop(view);
    }

    private void cameraLogin(int id, String user, String pwd) {
        // Closes the popup before the request so it is not left on screen while the reply is
        // pending.
        if (mAccountPop.isShowing()) {
            mAccountPop.dismiss();
        }
        JSONObject jsonObject = new JSONObject();
        try {
            // The login body carries the camera id as uid, together with the typed user and
            // password.
            jsonObject.put("uid", id);
            jsonObject.put("user", user);
            jsonObject.put("password", pwd);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Uses a plain JsonCallback, so unlike the scan no loading dialog is shown during login.
        mModelNAS.postCameraConnect(token, jsonObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // A missing code reads as 0 and is taken as success, so the data field is then
                    // required.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // A success reply must carry data.url. If it is missing, a JSONException
                        // is thrown and shown as a failed request, so no camera view opens.
                        JSONObject data = resultObject.getJSONObject("data");
                        String url = data.getString("url");
                        MFGT.gotoCameraActivity(AvailableCameraActivity.this, url);
                    } else {
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed reply shows the request-failed text followed by the raw body.
                    showToast(getString(R.string.request_failed) + response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void getCameraList() {
        mModelNAS.getCameraScan(token, new DialogCallback<String>(AvailableCameraActivity.this, getString(R.string.loading_camera_list)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 0) {
                        //success
                        mCameraList = ResultUtil.getCameraListFromJson(response.body());
                        mCarmerAdapter = new CarmerAdapter(AvailableCameraActivity.this, mCameraList);
                        mLvBindingPhonenum.setAdapter(mCarmerAdapter);
                        mCarmerAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast(getString(R.string.request_failed) + response.body());
                }

            }

            @Override
            public void onError(Response<String> response) {
                // Network failures show the connect-error text followed by the response's string
                // form.
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        // The back button just closes this screen.
        finish();
    }
}
