/*
 * Shows the user's devices in one list and lets a tap bind or unbind each one, or a QR scan bind a
 * new one. On start it fetches the bound devices, and only after that reply does it run a device
 * search. Found devices whose MAC is not already bound are added to the same list, so the search
 * must read the bound list after it has loaded. Each tap sets an in-progress status, posts a
 * request and sets the final status in the callback. A scanned code is parsed into a device,
 * posted as a bind, and on success the whole list is reloaded from the server.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.zxing.activity.CaptureActivity;
import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.DeviceAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.Device;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定设备页面
 */

public class BindDeviceActivity extends BaseActivity {
    @BindView(R.id.tv_notice)
    TextView mTvNotice;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_other_connect)
    TextView mTvOtherConnect;
    @BindView(R.id.more)
    RelativeLayout mMore;
    /**
     * User token read once in initView and passed with every request made here.
     */
    private String token;
    @BindView(R.id.ll_no_device)
    LinearLayout mLlNoDevice;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    private DeviceAdapter mDeviceAdapter;
    /**
     * Devices parsed from the search reply; used only to compute statuses and to pick which ones
     * join the displayed list.
     */
    private List<Device> mDeviceList;
    private ModelAccount modelAccount;
    @BindView(R.id.lv_devices)
    ListView mLvDevices;
    @BindView(R.id.ll_deviceList_no_empty)
    LinearLayout mLlDeviceListNoEmpty;
    /**
     * The list behind the adapter and the ListView. It first holds the bound devices, then gets
     * the unbound search results appended. Click handlers and request callbacks index it by row
     * position.
     */
    private List<Device> mBindDeviceList;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_device);
        ButterKnife.bind(this);
        initView();
        initListener();
    }

    // 设备状态: 0 已绑定, 1 未绑定, 2 绑定中, 3 解绑中, 4 绑定失败
    private void initListener() {
        mLvDevices.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                if (mBindDeviceList.get(position).getStatus() != 3
                        || mBindDeviceList.get(position).getStatus() != 4) {
                    // Status 1 (unbound) or 4 (bind failed) goes to the bind branch below. Status
                    // 0 opens the unbind dialog. Status 2 or 3, a request still pending, falls
                    // through and the tap does nothing.
                    if (mBindDeviceList.get(position).getStatus() != 1
                            && mBindDeviceList.get(position).getStatus() != 4) {
                        if (mBindDeviceList.get(position).getStatus() == 0) {
                            // 解绑设备
                            final CustomDialog dialog = new CustomDialog(BindDeviceActivity.this);
                            dialog.setMessage(getString(R.string.or_ubind_device));
                            dialog.setPositiveButton(getString(R.string.sure),
                                    new CustomDialog.onPositiveOnclickListener() {
                                        @Override
                                        public void onYesClick() {
                                            dialog.dismiss();
                                            // Setting 3 before the request starts means further
                                            // taps on this row are ignored until the callback
                                            // writes 0 or 1.
                                            mBindDeviceList.get(position).setStatus(3);
                                            unBindDevice(position, view);
                                        }
                                    });
                            dialog.setNegativeButton(getString(R.string.cancel),
                                    new CustomDialog.onNoOnclickListener() {
                                        @Override
                                        public void onNoClick() {
                                            dialog.dismiss();
                                        }
                                    });
                            dialog.show();
                        }
                    } else {
                        //绑定设备
                        mBindDeviceList.get(position).setStatus(2);
                        bindDevice(position, view);
                    }
                }
            }
        });
    }

    private void unBindDevice(final int position, final View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The server takes the device id as an integer under "devid", so the stored id is
            // converted first.
            jsonObject.put("devid", Integer.valueOf(mBindDeviceList.get(position).getId()));
            modelAccount.postUnBindDevice(token, jsonObject, new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    // A refused or unreadable reply leaves the device bound (0), to be tapped again
                    mBindDeviceList.get(position).setStatus(0);
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            mBindDeviceList.get(position).setStatus(1);
                            // The list redraws its rows, wherever the tapped one has scrolled to.
                            mDeviceAdapter.notifyDataSetChanged();
                        } else {
                            showToast(msg);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // A failed request restores the bound state, so the row can be tapped again to
                    // retry the unbind.
                    mBindDeviceList.get(position).setStatus(0);
                    mDeviceAdapter.notifyDataSetChanged();
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void bindDevice(final int position, final View view) {
        JSONObject jsonObject = new JSONObject();
        try {
            // Binding sends the device's mac, sn and peerid, the same three fields the QR path
            // sends.
            jsonObject.put("mac", mBindDeviceList.get(position).getMac());
            jsonObject.put("sn", mBindDeviceList.get(position).getSn());
            jsonObject.put("peerid", mBindDeviceList.get(position).getPeerid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modelAccount.postBindDevice(token, jsonObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                // A refused or unreadable reply marks the bind failed (4), to be tapped again
                mBindDeviceList.get(position).setStatus(4);
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        mBindDeviceList.get(position).setStatus(0);
                        mDeviceAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Status 4 sends the next tap on this row back into the bind branch, which makes a
                // retry one tap.
                mBindDeviceList.get(position).setStatus(4);
                mDeviceAdapter.notifyDataSetChanged();
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });
    }

    private void initView() {
        mTvTitle.setText(R.string.bind_device);
        token = ZeyunApplication.getInstance().getUserToken();
        modelAccount = new ModelAccount();
        // Starts the chain: bound devices first, then the search from inside that reply.
        getBindSearchDevice();
    }

    private void getSearchDevice() {
        modelAccount.getSearchDevice(token, new DialogCallback<String>(this, getString(R.string.loading_device)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // The list is rebuilt from the reply body, so each search replaces the
                        // previous results.
                        mDeviceList = ResultUtil.getDeviceListFromJson(response.body());

                        // A searched device becomes 0 if its MAC matches any bound device and 1
                        // otherwise. With a null bound list every device is 1. With an empty but
                        // non-null list the inner loop never runs and statuses are left as parsed (1).
                        for (Device device : mDeviceList) {
                            if (mBindDeviceList != null) {
                                for (Device bindDevice : mBindDeviceList) {
                                    if (device.getMac().equals(bindDevice.getMac())){
                                        device.setStatus(0);
                                        break;
                                    } else  {
                                        device.setStatus(1);
                                    }
                                }
                            } else {
                                device.setStatus(1);
                            }
                        }
                        // The found devices that are not bound join the list, to be bound by a tap
                        for (Device device : mDeviceList) if (device.getStatus() == 1) mBindDeviceList.add(device);
                        mDeviceAdapter.notifyDataSetChanged();
                        // The list panel shows as soon as the merged list has any entry, bound or
                        // found.
                        mLlDeviceListNoEmpty.setVisibility(mBindDeviceList.isEmpty() ? View.GONE : View.VISIBLE);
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

    /**
     * 获取已绑定的设备
     */
    private void getBindSearchDevice() {
        modelAccount.getBindSearchDevice(token, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Replaces the displayed list. After a QR bind this reload brings in the
                        // newly bound device.
                        mBindDeviceList = ResultUtil.getBindDeviceListFronJson(response.body());

                        // The search reply arrives in a later callback, by which time the adapter
                        // below is set. The search then appends to the same list object the
                        // adapter wraps.
                        getSearchDevice();

                        // The adapter is given this exact list, so the search's later additions
                        // appear after its notifyDataSetChanged without a new adapter.
                        mDeviceAdapter = new DeviceAdapter(BindDeviceActivity.this, mBindDeviceList);
                        mLvDevices.setAdapter(mDeviceAdapter);
                        mDeviceAdapter.notifyDataSetChanged();
                        // With no bound devices the empty panel shows. Tapping that panel opens
                        // the QR scanner through onViewClicked.
                        if (mBindDeviceList == null || mBindDeviceList.size() == 0) {
                            mLlNoDevice.setVisibility(View.VISIBLE);
                            mLlDeviceListNoEmpty.setVisibility(View.GONE);
                        } else {
                            mLlNoDevice.setVisibility(View.GONE);
                            mLlDeviceListNoEmpty.setVisibility(View.VISIBLE);
                        }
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

    @OnClick({R.id.ll_no_device, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_no_device:
                // The scanner is told this is a bind scan. Its reply comes back in
                // onActivityResult as the "qr_scan_result" string.
                Intent intent = new Intent(this, CaptureActivity.class);
                intent.putExtra("is_bind_device", true);
                startActivityForResult(intent, I.REQUEST_CODE);
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the presence of returned data is checked; the request and result codes are not
        // compared.
        if (data != null) {
            String strDevice = data.getExtras().getString("qr_scan_result");
            // paramDevice returns null after showing its own error toast, so a bad code posts no
            // request.
            Device device = paramDevice(strDevice);
            if (device != null) {
                bindQrCodeDevice(device);
            }
        }
    }

    /**
     * 扫描二维码绑定设备
     */
    private void bindQrCodeDevice(Device device) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", device.getMac());
            jsonObject.put("sn", device.getSn());
            jsonObject.put("peerid", device.getPeerid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // On success the server list is fetched again instead of adding the device here. The bound
        // list and statuses then come from the server.
        modelAccount.postBindDevice(token, jsonObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // 刷新绑定设备表
                        getBindSearchDevice();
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


    /**
     * Parses the scanned text as JSON. It needs "mac", then "sn", then "peerId" (capital I, unlike
     * the "peerid" key sent to the server). isNull is true for a key that is missing or null. For
     * example, {"mac":"m","sn":"s"} fails the third check, shows the scan error and returns null.
     * Text that is not JSON does the same through the catch.
     */
    private Device paramDevice(String strDevice) {
        Device device = new Device();

        try {
            JSONObject jsonObject = new JSONObject(strDevice);
            if (!jsonObject.isNull("mac")) {
                device.setMac(jsonObject.getString("mac"));
                if (!jsonObject.isNull("sn")) {
                    device.setSn(jsonObject.getString("sn"));
                    if (!jsonObject.isNull("peerId")) {
                        device.setPeerid(jsonObject.getString("peerId"));
                    } else {
                        showToast(R.string.qr_scan_error);
                        device = null;
                    }
                } else {
                    showToast(R.string.qr_scan_error);
                    device = null;
                }
            } else {
                showToast(R.string.qr_scan_error);
                device = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showToast(R.string.qr_scan_error);
            device = null;
        }

        return device;
    }
}
