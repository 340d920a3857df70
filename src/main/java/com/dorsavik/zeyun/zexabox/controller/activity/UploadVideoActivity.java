/*
 * Shows a grid of videos for the user to pick, then sends the picked ones to the destination
 * chosen by the "file_from" intent extra. onCreate binds the views and runs initView, which reads
 * that extra and sizes the cells. The grid is then filled from the phone's own videos for
 * FROM_NAS, or from the server's video list for the cloud, share and external sources. Each tap
 * toggles a selection through VideoAdapter and refreshes mChooseFileList and the counter in the
 * title bar. The More button then runs the NAS, cloud, share or external transfer; the external
 * path first sends an SMS code and verifies it before copying.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.VideoAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.ModelCloud;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.FileComparator;
import com.dorsavik.zeyun.zexabox.model.utils.FileManager;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.ExternalPermissionPop;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上传/导入视频
 */

public class UploadVideoActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.gv_upload_video)
    GridView mGvUploadVideo;
    /**
     * Cell width in pixels for the three-column grid, computed once in initView and passed to
     * every VideoAdapter this activity creates.
     */
    private int wide;
    /**
     * All listed videos in adapter order; transfer callbacks use positions in this list to find
     * and uncheck the item they handled.
     */
    private List<NASFile> mUploadVideoFile;
    private ModelNAS mModelNAS;
    private String token;
    private VideoAdapter mVideoAdapter;
    /**
     * Snapshot of the checked files, re-read from the adapter after each tap or successful
     * transfer; null until the first tap.
     */
    private List<NASFile> mChooseFileList;
    /**
     * Source or destination selector read from the intent; onCreate uses it to pick the loader and
     * the More button uses it to pick the transfer.
     */
    private int mFileFrom;
    /**
     * Created on the first no-Wi-Fi prompt and reused by later clicks.
     */
    private CustomDialog dialog;
    private ExternalPermissionPop mExternalPermissionPop;
    private ModelAccount mModelAccount;
    /**
     * Set by sendAccountCode and read by checkCode, so the code is verified against the same
     * number the SMS was sent to.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);
        ButterKnife.bind(this);

        initView();

        initListener();

        // initView must run before this branch because it sets mFileFrom, wide and token. A source
        // value outside the four handled here loads nothing and leaves the grid empty.
        if (mFileFrom == I.FROM_NAS) {
            getNASUploadVideo();
        } else if (mFileFrom == I.FROM_CLOUD) {
            getCloudUploadVideo();
        } else if (mFileFrom == I.FROM_SHARE || mFileFrom == I.FROM_EXTERNAL){
            getCloudUploadVideo();
        }
    }

    private void initView() {
        // Defaults to FROM_CLOUD when the intent carries no such extra.
        mFileFrom = getIntent().getIntExtra("file_from", I.FROM_CLOUD);

        mMore.setVisibility(View.GONE);
        mTvTitle.setText(R.string.upload_video);
        mUploadVideoFile = new ArrayList<>();
        // 50 pixels are subtracted before the width is split three ways, so a 1080-pixel-wide
        // display gives (1080 - 50) / 3 = 343 pixels per cell.
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 50) / 3;
        mModelNAS = new ModelNAS();
        mModelAccount = new ModelAccount();
        token = ZeyunApplication.getInstance().getUserToken();
    }

    /**
     * 视频item点击
     */
    private void initListener() {
        mGvUploadVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the tapped item's current state from the list that backs the adapter and
                // stores the opposite state.
                boolean isCheck = mUploadVideoFile.get(position).isCheck();
                mVideoAdapter.setItemCheck(position, !isCheck);
                // Redraws only the tapped cell through the adapter instead of notifying the whole
                // grid.
                mVideoAdapter.getView(position, view, mGvUploadVideo);

                // Re-reading the selection on every tap keeps mChooseFileList in step with the
                // adapter.
                mChooseFileList = mVideoAdapter.getSelectFileList();
                // The action button shows only while something is selected. Its label says import
                // for the external destination and upload otherwise, with the count filled in, so
                // three selected items show 3.
                if (mChooseFileList.size() > 0) {
                    mMore.setVisibility(View.VISIBLE);
                    if (mFileFrom == I.FROM_EXTERNAL) {
                        mTvTitleRight.setText(String.format(getString(R.string.import_count), "" + mChooseFileList.size()));
                    } else {
                        mTvTitleRight.setText(String.format(getString(R.string.upload_count), "" + mChooseFileList.size()));
                    }
                } else {
                    mMore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 获取云端视频列表
     */
    private void getCloudUploadVideo() {
        // Requests the server's files of type video and passes a loading message to
        // DialogCallback.
        mModelNAS.getNASFileList(token, "video", new DialogCallback<String>(this, getString(R.string.loading_video)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // Code 0 means success; any other code shows the server's message instead.
                    // getString throws when "message" is absent, and that throw lands in the catch
                    // below.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Parses the body into TYPE_VIDEO NASFile items. The result may be null,
                        // so the sort is guarded.
                        mUploadVideoFile = ResultUtil.getNASFileListFromJson(response.body(), I.TYPE_VIDEO, true);
                        if (mUploadVideoFile != null) {
                            Collections.sort(mUploadVideoFile, new FileComparator(true));
                        }
                        // A fresh adapter replaces any earlier one. The last flag is true here and
                        // false for the phone's local videos.
                        mVideoAdapter = new VideoAdapter(UploadVideoActivity.this, mUploadVideoFile, wide, true, true);
                        mGvUploadVideo.setAdapter(mVideoAdapter);
                        mVideoAdapter.notifyDataSetChanged();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Appends the raw body to the failure text, which shows what could not be
                    // parsed.
                    showToast(getString(R.string.request_failed) + response.body());
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * 获取手机视频列表
     */
    private void getNASUploadVideo() {
        // Local videos come straight from FileManager, with no request, dialog or callback.
        mUploadVideoFile = FileManager.getInstance(this).getVideos();
        mVideoAdapter = new VideoAdapter(this, mUploadVideoFile, wide, true, false);
        mGvUploadVideo.setAdapter(mVideoAdapter);
        mVideoAdapter.notifyDataSetChanged();
    }

    @OnClick({R.id.rl_back, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                // Uploads from the phone honour the Wi-Fi-only setting. When the setting is on and
                // the device is not on Wi-Fi, a dialog asks before uploading; in every other case
                // the upload starts at once.
                if (mFileFrom == I.FROM_NAS) {//手机
                    //查询wifi上传设置
                    boolean isWifiTran = SharePreUtil.getIsWifiTran(this);
                    if (isWifiTran) {
                        if (!AndroidUtil.isWifi(this)) {//不是wifi
                            if (dialog == null) {
                                dialog = new CustomDialog(this);
                            }
                            dialog.setMessage(getString(R.string.no_wifi_upload));
                            // Both buttons' listeners are set again on each click, replacing those
                            // left by an earlier prompt.
                            dialog.setPositiveButton(getString(R.string.continue_upload), new CustomDialog.onPositiveOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog.dismiss();
                                    upload2NASVideo();
                                }
                            });
                            dialog.setNegativeButton(getString(R.string.cancel_upload), new CustomDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        } else {
                            upload2NASVideo();
                        }

                    } else {
                        upload2NASVideo();
                    }
                } else if (mFileFrom == I.FROM_CLOUD) {//云盘
                    upload2CloudVideo();
                } else if (mFileFrom == I.FROM_SHARE) {//分享
                    upload2ShareVideo();
                }else if (mFileFrom == I.FROM_EXTERNAL) {//外部文件
                    // The clicked view is passed on to anchor the code-entry popup.
                    upload2ExternalVideo(view);
                }
                break;
        }
    }

    /**
     * 导入视频到外部文件
     */
    private void upload2ExternalVideo(View view) {
        // A new popup is built on each click. Its confirm button proceeds only when a code was
        // typed, and it dismisses the popup before verifying.
        mExternalPermissionPop = new ExternalPermissionPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.bt_sure: {
                        String code = mExternalPermissionPop.getAccountCode();
                        if (AndroidUtil.strIsEmpty(code)) {
                            showToast(R.string.code_empty);
                        } else {
                            mExternalPermissionPop.dismiss();
                            checkCode(code);
                        }
                    }
                    break;
                }

            }
        });
        mExternalPermissionPop.showExternalPermissionPop(view);

        // The SMS code is requested right after the popup is shown, so the user can type it in as
        // it arrives.
        sendAccountCode();
    }

    /**
     * 验证码是否正确
     * @param code
     */
    private void checkCode(String code) {
        // Verifies the typed code through the SMS login request, sending the stored phone, the
        // platform and the device id. On code 0, each chosen file gets its own copy request.
        String mac = AndroidUtil.getDeviceId(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("mNumber", phone);
        params.put("dPlatform", "android");
        params.put("dMac", mac);
        params.put("mCode", code);
        JSONObject paramObject = new JSONObject(params);
        mModelAccount.postLoginSms(paramObject, new DialogCallback<String>(this, getString(R.string.accounting)) {
            @Override
            public void onSuccess(Response<String> response) {
                String result = response.body();
                try {
                    JSONObject resultObject = new JSONObject(result);
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        try {
                            for (int i = 0; i < mChooseFileList.size();i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", mChooseFileList.get(i).getId());
                                // Every copy targets the root path.
                                jsonObject.put("path", "/");
                                // The file's position in mUploadVideoFile lets the success
                                // callback uncheck that exact item; indexOf finds it by NASFile
                                // equality.
                                upload2External(jsonObject, mChooseFileList.get(i).getName(), mUploadVideoFile.indexOf(mChooseFileList.get(i)));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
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
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * 复制到外部文件
     * @param jsonObject 上传参数
     * @param position 上传item在mUploadVideoFile中位置
     */
    private void upload2External(JSONObject jsonObject, String name, final int position) {
        // Each copy request has its own dialog text, which names the file being copied.
        mModelNAS.postExternalCopyDevice2External(token, jsonObject, new DialogCallback<String>(this, getString(R.string.copying) + name) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Flips the copied item's check state, so a checked item becomes
                        // unchecked. The count then drops, for example from 3 to 2, and the button
                        // hides when it reaches 0.
                        boolean isCheck = mUploadVideoFile.get(position).isCheck();
                        mVideoAdapter.setItemCheck(position, !isCheck);
                        mVideoAdapter.notifyDataSetChanged();

                        mChooseFileList = mVideoAdapter.getSelectFileList();
                        if (mChooseFileList.size() > 0) {
                            mMore.setVisibility(View.VISIBLE);
                            mTvTitleRight.setText(String.format(getString(R.string.import_count), "" + mChooseFileList.size()));
                        } else {
                            mMore.setVisibility(View.GONE);
                        }
                        showToast(R.string.copy_success);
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
     * 发送验证码
     */
    private void sendAccountCode() {
        // The phone number comes from stored preferences. When it is empty, no SMS is requested
        // and checkCode later sends that empty value.
        phone = SharePreUtil.getPhone(this);
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            mModelAccount.getLoginSms(phone, new DialogCallback<String>(this, getString(R.string.getting_code)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObejct = new JSONObject(response.body());
                        int mCode = resultObejct.optInt("code");
                        String msg = resultObejct.getString("message");
                        if (mCode == 0) {
                            showToast(R.string.send_code_success);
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

    /**
     * 上传到分享
     */
    private void upload2ShareVideo() {
        // Ids are parsed to integers so file_id holds numbers; for example, ids "12" and "7" give
        // [12,7]. A non-numeric id throws NumberFormatException here.
        List<Integer> mIdList = new ArrayList<>();
        for (NASFile nasFile : mChooseFileList) {
            mIdList.add(Integer.valueOf(nasFile.getId()));
        }
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < mIdList.size(); i++) {
            jsonArray.put(mIdList.get(i));
        }
        try {
            jsonObject.put("file_id", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModelShare modelShare = new ModelShare();
        // A single request adds every chosen file at once, unlike the cloud and external paths,
        // which send one request per file.
        modelShare.postShareAdd(token, jsonObject, new DialogCallback<String>(this, getString(R.string.uploading)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // On success every chosen item is unchecked, the selection is re-read and
                        // the button is hidden.
                        for (int i = 0; i < mChooseFileList.size();i++) {
                            mVideoAdapter.setItemCheck(mUploadVideoFile.indexOf(mChooseFileList.get(i)), false);
                        }
                        mVideoAdapter.notifyDataSetChanged();

                        mChooseFileList = mVideoAdapter.getSelectFileList();
                        mMore.setVisibility(View.GONE);
                        showToast(R.string.upload_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The activity finishes after any response, whether it is a success, an error code
                // or a parse failure.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                finish();
            }
        });
    }

    /**
     * 上传视频到云盘
     */
    private void upload2CloudVideo() {
        // Sends one cloud upload request per chosen file. A JSONException ends the loop for the
        // files that remain.
        try {
            for (int i = 0; i < mChooseFileList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mChooseFileList.get(i).getId());
                up2Cloud(jsonObject, mChooseFileList.get(i).getName(), mUploadVideoFile.indexOf(mChooseFileList.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传到云盘
     * @param jsonObject 上传参数
     * @param fileName 上传文件名字
     * @param position item在mUploadVideoFile中位置
     */
    private void up2Cloud(JSONObject jsonObject, String fileName, final int position) {
        ModelCloud modelCloud = new ModelCloud();
        modelCloud.postCloudUpload(token, jsonObject, new DialogCallback<String>(this,getString(R.string.uploading) + fileName) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Unchecks the uploaded item by flipping its state. The title count and
                        // the button's visibility then follow the remaining selection, as on a
                        // tap.
                        boolean isCheck = mUploadVideoFile.get(position).isCheck();
                        mVideoAdapter.setItemCheck(position, !isCheck);
                        mVideoAdapter.notifyDataSetChanged();

                        mChooseFileList = mVideoAdapter.getSelectFileList();
                        if (mChooseFileList.size() > 0) {
                            mMore.setVisibility(View.VISIBLE);
                            mTvTitleRight.setText(String.format(getString(R.string.upload_count), "" + mChooseFileList.size()));
                        } else {
                            mMore.setVisibility(View.GONE);
                        }
                        showToast(R.string.upload_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Finishes the activity once this file's response arrives, whatever its outcome.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                finish();
            }
        });
    }

    /**
     * 上传视频到NAS
     */
    private void upload2NASVideo() {
        // Guards against a selection list that was never set.
        if (mChooseFileList != null) {
            for (int i = 0; i < mChooseFileList.size(); i++) {
                final NASFile nasFile = mChooseFileList.get(i);
                File file = new File(nasFile.getUrl());
                // A file missing on disk is reported by name and skipped; the rest are queued.
                if (!file.exists()) {
                    showToast(file.getName() + "不存在");
                    continue;
                } else {
                    // Multipart POST that carries the file as "zfsfile" and the type "video", with
                    // the user token in the Authorization header. StringConvert returns the
                    // response body as text.
                    PostRequest<String> postRequest = OkGo.<String>post("http://search.files.example:8010/zfs/nas/uploadS")
                            .headers("Authorization", ZeyunApplication.getInstance().getUserToken())
                            .params("zfsfile", new File(nasFile.getUrl()))
                            .params("filetype", "video")
                            .converter(new StringConvert());
                    // The task is keyed by the file path followed by the file name and carries the
                    // NASFile as extra data. save records the task before start runs it.
                    UploadTask<String> task = OkUpload.request(nasFile.getUrl() + nasFile.getName(), postRequest)
                            .extra1(nasFile)
                            .save();
                    task.start();
                }
            }
        }
        showToast(R.string.add_upload_file);

        // The notification text counts every chosen file, including any skipped as missing.
        showNotification(this, 4, getString(R.string.zeyun_upload), mChooseFileList.size() + getString(R.string.num_upload_video), 1);

        finish();
    }

}
