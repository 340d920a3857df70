package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.DeviceAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.Device;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备管理页面: 已绑定的设备列表
 */
public class DeviceManageActivity extends BaseActivity {
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_devices)
    ListView mLvDevices;
    @BindView(R.id.tv_no_device)
    TextView mTvNoDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_manage);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.device_manage);
        getBindDevice();
    }

    /**
     * 获取已绑定的设备
     */
    private void getBindDevice() {
        new ModelAccount().getBindSearchDevice(ZeyunApplication.getInstance().getUserToken(),
                new DialogCallback<String>(this, getString(R.string.loading_device)) {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject resultObject = new JSONObject(response.body());
                            int code = resultObject.optInt("code");
                            String msg = resultObject.getString("message");
                            if (code == 0) {
                                List<Device> deviceList = ResultUtil.getBindDeviceListFronJson(response.body());
                                mLvDevices.setAdapter(new DeviceAdapter(DeviceManageActivity.this, deviceList));
                                boolean isEmpty = deviceList == null || deviceList.size() == 0;
                                mTvNoDevice.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
                            } else {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        showToast(getString(R.string.connect_error) + response.toString());
                    }
                });
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        finish();
    }
}
