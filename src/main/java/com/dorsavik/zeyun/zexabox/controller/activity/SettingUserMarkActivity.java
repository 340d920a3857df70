/*
 * Shows the members returned by the server in a list. onCreate runs initView before getMemberList
 * because the request needs the token and the ModelMember that initView sets up. A successful
 * response with code 0 becomes a new UserMarkAdapter, built with the flag from the protected
 * isDelete, so a subclass can change that flag and reuse the same load and display path.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.UserMarkAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.Member;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.ModelMember;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the members returned by the server, each with its mark button.
 */
public class SettingUserMarkActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    private String token;
    /**
     * Created in initView. getMemberList dereferences it, so that call must not run before
     * initView.
     */
    private ModelMember mModelMember;
    @BindView(R.id.lv_binding_phonenum)
    ListView mLvBindingPhonenum;
    /**
     * Replaced, not merged, on each successful load, together with the adapter built over it.
     */
    private List<Member> mMemberList;
    private UserMarkAdapter mUserMarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user_mark);
        ButterKnife.bind(this);
        initView();
        getMemberList();
    }

    private void getMemberList() {
        mModelMember.getMemberList(token, new DialogCallback<String>(SettingUserMarkActivity.this, getString(R.string.loading_member_list)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    // optInt treats a missing code as 0, so such a body is parsed as a member
                    // list. A missing message throws and leaves the list as it was, with only a
                    // stack trace.
                    if (code == 0) {
                        mMemberList = ResultUtil.getMemberListFronJson(response.body());
                        // isDelete() is read each time an adapter is built, so an override applies
                        // to every load.
                        mUserMarkAdapter = new UserMarkAdapter(SettingUserMarkActivity.this, mMemberList, isDelete());
                        mLvBindingPhonenum.setAdapter(mUserMarkAdapter);
                        mUserMarkAdapter.notifyDataSetChanged();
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


    /** The delete screen shows the same list with a delete control on each row. */
    protected boolean isDelete() {
        return false;
    }

    private void initView() {
        token = ZeyunApplication.getInstance().getUserToken();
        mModelMember = new ModelMember();
        mTvTitle.setText(R.string.set_user_mark);
    }


    /**
     * Back only closes the screen; nothing on it needs saving.
     */
    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
