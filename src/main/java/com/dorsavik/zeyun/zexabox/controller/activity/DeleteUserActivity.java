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
 * Lists the members with a delete control on each row; the adapter asks and deletes.
 */
public class DeleteUserActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.lv_binding_phonenum)
    ListView mLvBindingPhonenum;
    private List<Member> mMemberList;
    private UserMarkAdapter mUserMarkAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_user_mark);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.delete_user);
        getMemberList();
    }

    private void getMemberList() {
        new ModelMember().getMemberList(ZeyunApplication.getInstance().getUserToken(), new DialogCallback<String>(this, getString(R.string.loading_member_list)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 0) {
                        mMemberList = ResultUtil.getMemberListFronJson(response.body());
                        mUserMarkAdapter = new UserMarkAdapter(DeleteUserActivity.this, mMemberList, true);
                        mLvBindingPhonenum.setAdapter(mUserMarkAdapter);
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
