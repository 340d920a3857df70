/*
 * Shows one folder of the external device. onCreate titles the screen with the "folderName" extra
 * and requests the listing of the "path" extra with the user token. On a code 0 reply ResultUtil
 * turns the body into ExternalFile entries held in mExternalList and shown by ExternalAdapter; any
 * other code toasts the message and a failed request toasts the request_failed text with the body.
 * A row whose file type is "folder" opens a new instance of this screen for its name and path, so
 * back returns up one level; other rows do nothing.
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
import com.dorsavik.zeyun.zexabox.controller.adapter.ExternalAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.ExternalFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists one folder of the external device (extras "folderName" and "path"). Tapping a sub folder
 * opens it in the same way.
 */
public class ExterDevicesFileActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_exter_file)
    ListView mLvExterFile;
    /**
     * Null until the first successful reply; the click handler indexes it, which only happens once
     * the adapter built from it is showing.
     */
    private List<ExternalFile> mExternalList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exter_devices_file);
        ButterKnife.bind(this);
        mTvTitle.setText(getIntent().getStringExtra("folderName"));
        mLvExterFile.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                ExternalFile externalFile = mExternalList.get(i);
                // The constant comes first so a row with a null file type is simply not opened
                // instead of throwing.
                if ("folder".equals(externalFile.getFileType())) {
                    MFGT.gotoExterDevicesFileActivity(ExterDevicesFileActivity.this,
                            externalFile.getName(), externalFile.getPath());
                }
            }
        });
        getExternalFileList(getIntent().getStringExtra("path"));
    }

    /**
     * 根据路径获取外接设备下面的文件列表
     */
    private void getExternalFileList(String path) {
        new ModelNAS().getExternalFileList(ZeyunApplication.getInstance().getUserToken(), path,
                new DialogCallback<String>(this, getString(R.string.loading_external_device_file)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // "message" is read before the code, so a reply without it throws and shows
                    // nothing even when the code is 0.
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // The list is replaced as a whole and a new adapter set, so the click
                        // positions always match the shown rows.
                        mExternalList = ResultUtil.getExternalFileListFromJson(response.body());
                        mLvExterFile.setAdapter(new ExternalAdapter(ExterDevicesFileActivity.this, mExternalList, false));
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.request_failed) + response.body());
            }
        });
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked(View view) {
        finish();
    }
}
