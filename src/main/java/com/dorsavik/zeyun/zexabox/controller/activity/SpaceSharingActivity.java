/*
 * Presents four file categories (documents, audio, video and images) and opens the matching screen
 * through MFGT. The file_from extra chooses between a sharing flow and an external-device upload
 * flow. onCreate sets the mode and titles first, then asks ModelAccount for the devices bound to
 * the user's token, and the callback stores them in mBindDeviceList. Every category tap is refused
 * with a toast until that list has arrived and holds at least one device.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.Device;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SpaceSharingActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rl_document)
    RelativeLayout mRlDocument;
    @BindView(R.id.rl_audio)
    RelativeLayout mRlAudio;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_desc)
    TextView mTvDesc;
    /**
     * True only when file_from equals I.FROM_SHARE. It decides both the titles and which MFGT
     * route each tap takes.
     */
    private boolean isShare;
    private int fileFrom;
    @BindView(R.id.rl_video)
    RelativeLayout mRlVideo;
    @BindView(R.id.rl_image)
    RelativeLayout mRlImage;
    /**
     * Stays null until getBindDevice succeeds with code 0, and stays null if the request fails, so
     * taps keep showing the no-device toast.
     */
    private List<Device> mBindDeviceList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_sharing);
        ButterKnife.bind(this);
        initView();
        // The back row uses a plain listener here because rl_back is not in the @OnClick list
        // below.
        mRlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        getBindDevice();
    }

    private void initView() {
        // A missing extra defaults to 0, which selects the external-devices mode unless
        // I.FROM_SHARE is itself 0.
        fileFrom = getIntent().getIntExtra("file_from", 0);
        if (fileFrom == I.FROM_SHARE) {
            isShare = true;
        } else {
            isShare = false;
        }
        if (isShare) {
            mTvTitle.setText(R.string.file_share);
            mTvDesc.setText(R.string.file_share);
        } else {
            mTvTitle.setText(R.string.external_devices);
            mTvDesc.setText(R.string.file_list);
        }

    }

    @OnClick({R.id.rl_document, R.id.rl_audio,
            R.id.rl_video, R.id.rl_image})
    public void onViewClicked(View view) {
        // A null list (reply not yet arrived or failed) and an empty list both lead to the toast.
        // A tap made before the network reply arrives is refused even if a device is bound.
        if (mBindDeviceList != null && mBindDeviceList.size() != 0) {
            switch (view.getId()) {
                case R.id.rl_document:
                    if (isShare) {
                        // The document and audio rows differ only in the first boolean: true for
                        // documents and false for audio. The upload route mirrors this with
                        // gotoUploadDocumentActivity.
                        MFGT.gotoDocumentActivity(this, I.FROM_SHARE, true, false);
                    } else {
                        MFGT.gotoUploadDocumentActivity(this, true, false, I.FROM_EXTERNAL);
                    }
                    break;
                case R.id.rl_audio:
                    if (isShare) {
                        MFGT.gotoDocumentActivity(this, I.FROM_SHARE, false, false);
                    } else {
                        MFGT.gotoUploadDocumentActivity(this, false, false, I.FROM_EXTERNAL);
                    }
                    break;
                case R.id.rl_video:
                    if (isShare) {
                        MFGT.gotoVideoActivity(this, I.FROM_SHARE, true);
                    } else {
                        MFGT.gotoUploadVideoActivity(this, I.FROM_EXTERNAL);
                    }
                    break;
                case R.id.rl_image:
                    if (isShare) {
                        MFGT.gotoImageActivity(this, I.FROM_SHARE, getString(R.string.picture), "", true);
                    } else {
                        MFGT.gotoUploadImageFolderActivity(this, false, "0", I.FROM_EXTERNAL);
                    }
                    break;
            }
        } else {
            showToast(R.string.no_bind_device);
        }

    }

    private void getBindDevice() {
        ModelAccount modelAccount = new ModelAccount();
        modelAccount.getBindSearchDevice(ZeyunApplication.getInstance().getUserToken(), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    // getString throws if message is absent. That skips the code check and leaves
                    // the list unset, and the exception is only logged.
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // ResultUtil parses the whole body again to build the device list, so the
                        // body's format must match what that helper expects.
                        mBindDeviceList = ResultUtil.getBindDeviceListFronJson(response.body());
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

}
