/*
 * Shows the user's point balance and the list of point changes. initView sets the title, creates
 * the user model and reads the token, and initData then sends two independent requests: getBound
 * fills the balance text and getBoundList fills the list. Neither waits for the other, so they can
 * finish in either order.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.PointChangeAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.Point;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IntegralManageActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_point)
    TextView mTvPoint;
    @BindView(R.id.ll_notice)
    LinearLayout mLlNotice;
    @BindView(R.id.lv_point_change)
    ListView mLvPointChange;
    private ModelUser modelUser;
    private String token;
    private PointChangeAdapter mPointChangeAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_integral_manage);
        ButterKnife.bind(this);
        // initView must run first because both requests use the model and token it sets.
        initView();
        initData();
    }

    private void initView() {
        mTvTitle.setText(R.string.integral_manage);
        modelUser=new ModelUser();
        token= ZeyunApplication.getInstance().getUserToken();
    }

    private void initData() {
        getBound();
        getBoundList();
    }

    private void getBoundList() {
        modelUser.getBonusList(token, new DialogCallback<String>(this,getString(R.string.loading_bound)){
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject=null;
                try {
                    resultObject=new JSONObject(response.body());
                    // optInt gives 0 when "code" is absent, which takes the success path, and
                    // getString throws JSONException when "message" is absent; that case is only
                    // logged.
                    int code=resultObject.optInt("code");
                    String msg=resultObject.getString("message");
                    if(code==0){
                        List<Point> list= ResultUtil.getListPointFromJson(response.body());
                        // The adapter is created once, from the first parsed list; because
                        // initData runs only from onCreate, that is the one list load this screen
                        // makes.
                        if(mPointChangeAdapter==null){
                            mPointChangeAdapter=new PointChangeAdapter(IntegralManageActivity.this,list);
                        }
                        mLvPointChange.setAdapter(mPointChangeAdapter);
                        mPointChangeAdapter.notifyDataSetChanged();
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error)+response.toString());
            }
        });
    }

    private void getBound() {
        // Unlike the list request, the balance request is sent through JsonCallback and carries no
        // loading message.
        modelUser.getBonus(token, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject=null;
                try {
                    resultObject=new JSONObject(response.body());
                    int code=resultObject.optInt("code");
                    String msg=resultObject.getString("message");
                    if(code==0){
                        // The balance is read from data.value, and getString turns a numeric value
                        // into its text. A missing data object or value key throws JSONException,
                        // which leaves the balance text unchanged.
                        String point=resultObject.getJSONObject("data").getString("value");
                        mTvPoint.setText(point);
                    }else{
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error)+response.toString());
            }
        });
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
