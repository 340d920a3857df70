/*
 * Lets the user pick images from a grid and send the selection to a destination chosen by the
 * "file_from" intent extra. initView fills the grid in one of two ways: from a local folder
 * through FileManager, or from a server request through ModelNAS. The grid's item listener toggles
 * checks in GvImageAdapter and refreshes mListChooseImage and the title count. Tapping "more" then
 * branches on mFileFrom: it queues background uploads through OkUpload, sends one cloud upload
 * request per file, sends one share request for all ids, or copies files to an external device
 * after an SMS code is sent to the stored phone and verified.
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
import com.dorsavik.zeyun.zexabox.controller.adapter.GvImageAdapter;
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

public class UploadImageActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.gv_image)
    GridView mGvImage;
    /**
     * Full list shown in the grid. Adapter positions are indexes into this list, which is why
     * callbacks pass mListImage.indexOf(file) as the position to uncheck.
     */
    private List<NASFile> mListImage;
    /**
     * Snapshot of the checked files, re-read from the adapter after every toggle or successful
     * send rather than edited in place.
     */
    private List<NASFile> mListChooseImage;
    private GvImageAdapter mGvImageAdapter;
    /**
     * Chooses both where the images come from and what "more" does; it is 0 when the extra is
     * missing.
     */
    private int mFileFrom;
    /**
     * Grid cell width in pixels, worked out in initView.
     */
    private int wide;
    private boolean isFromNAS; // 是否来源于NAS
    /**
     * Sent as "dir_id" with every queued upload in uploadToNAS.
     */
    private String fileID;
    private ExternalPermissionPop mExternalPermissionPop;
    private ModelAccount mModelAccount;
    /**
     * Filled by sendAccountCode and reused by checkCode as "mNumber", so the code check only
     * matches once the SMS request has read the phone.
     */
    private String phone;
    /**
     * Read once in initView and used for share and external copy requests; the NAS and cloud
     * requests read the token from the application again.
     */
    private String token;
    private String folderName;
    private ModelNAS modelNAS;
    /**
     * Created on first need and reused; each show replaces its message and both button listeners.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image);
        // Views must be bound before initView, which sets the title and the grid adapter.
        ButterKnife.bind(this);
        initView();
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Flips the tapped item's check in the adapter, then calls getView on the existing
                // cell so only that cell redraws instead of the whole grid.
                boolean isCheck = mListImage.get(position).isCheck();
                mGvImageAdapter.setItemCheck(position, !isCheck);
                mGvImageAdapter.getView(position, view, mGvImage);
                // The selection is re-read from the adapter so it always matches the check flags.
                mListChooseImage = mGvImageAdapter.getSelectFileList();
                if (mListChooseImage.size() > 0) {
                    mMore.setVisibility(View.VISIBLE);
                    // External copies show the import_count label and every other mode shows
                    // upload_count; the count is passed as a string to fill the format.
                    if (mFileFrom == I.FROM_EXTERNAL) {
                        mTvTitleRight.setText(String.format(getString(R.string.import_count), mListChooseImage.size() + ""));
                    } else {
                        mTvTitleRight.setText(String.format(getString(R.string.upload_count), mListChooseImage.size() + ""));
                    }
                } else {
                    mMore.setVisibility(View.GONE);
                }
            }
        });
    }

    private void initView() {
        mModelAccount = new ModelAccount();
        modelNAS = new ModelNAS();
        token = ZeyunApplication.getInstance().getUserToken();
        mFileFrom = getIntent().getIntExtra("file_from", 0);
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
        mTvTitle.setText(R.string.choose_photo);
        // Three columns with 50 px taken off for spacing. For example, a width of 1080 gives (1080
        // − 50) / 3 = 343 by integer division.
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 50) / 3;
        folderName = getIntent().getStringExtra("folder_name");
        fileID = getIntent().getStringExtra("file_id");
        // In this branch the list is read from folderName on the device at once; every other mode
        // loads the list from the server asynchronously.
        if (mFileFrom == I.FROM_NAS) {
            // 来自本地文件
            mListImage = FileManager.getInstance(this).getImgListByDir(folderName);
            mGvImageAdapter = new GvImageAdapter(this, mListImage, wide);
            mGvImage.setAdapter(mGvImageAdapter);
            mGvImageAdapter.notifyDataSetChanged();
        } else {
            getNASImageData();
        }
    }

    private void getNASImageData() {
        // DialogCallback shows a loading dialog for the length of the request.
        modelNAS.getNASImage(ZeyunApplication.getInstance().getUserToken(), folderName, new DialogCallback<String>(this, getString(R.string.loading_image)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // optInt gives 0 when "code" is absent, so a reply with no code counts as
                    // success. getString throws when "message" is absent, so such a reply is only
                    // logged and the grid is left unchanged; the other callbacks here parse
                    // replies the same way.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Keeps only image entries. isFromNAS is passed through both to the parser
                        // and to the comparator used for sorting.
                        mListImage = ResultUtil.getNASFileListFromJson(response.body(), I.TYPE_IMAGE, isFromNAS);
                        if (mListImage != null) {
                            Collections.sort(mListImage, new FileComparator(isFromNAS));
                        }
                        // A new adapter is built for each load, which drops any earlier check
                        // state.
                        mGvImageAdapter = new GvImageAdapter(UploadImageActivity.this, mListImage, wide);
                        mGvImage.setAdapter(mGvImageAdapter);
                        mGvImageAdapter.notifyDataSetChanged();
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

    @OnClick({R.id.rl_back, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                // When the wifi-only preference is on and the device is not on wifi, the user is
                // asked before uploading; in every other case the upload starts straight away.
                if (mFileFrom == I.FROM_NAS) {
                    boolean isWifiTran = SharePreUtil.getIsWifiTran(this);
                    if (isWifiTran) {
                        if (AndroidUtil.isWifi(this)) {
                            // 上传到NAS
                            uploadToNAS();
                        } else {
                            if (dialog == null) {
                                dialog = new CustomDialog(this);
                            }
                            dialog.setMessage(getString(R.string.no_wifi_upload));
                            // Listeners are set again on each show because the dialog instance is
                            // reused.
                            dialog.setPositiveButton(getString(R.string.continue_upload), new CustomDialog.onPositiveOnclickListener() {
                                @Override
                                public void onYesClick() {
                                    dialog.dismiss();
                                    uploadToNAS();
                                }
                            });
                            dialog.setNegativeButton(getString(R.string.cancel_upload), new CustomDialog.onNoOnclickListener() {
                                @Override
                                public void onNoClick() {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    } else {
                        // 上传到NAS
                        uploadToNAS();
                    }
                } else if (mFileFrom == I.FROM_CLOUD) {
                    // 上传到cloud
                    for (int i = 0; i < mListChooseImage.size(); i++) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("id", Integer.valueOf(mListChooseImage.get(i).getId()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Each cloud callback finishes the activity, so the first response to
                        // arrive closes the screen.
                        uploadToCloud(jsonObject, mListChooseImage.get(i).getName(), mListImage.indexOf(mListChooseImage.get(i)));
                    }
                } else if (mFileFrom == I.FROM_EXTERNAL) {
                    upload2ExternalImage(view);
                } else if (mFileFrom == I.FROM_SHARE) {
                    upload2ShareImage();
                }
                break;
        }
    }

    private void upload2ShareImage() {
        // Unlike the cloud path, sharing sends every selected id in a single request as a JSON
        // array under "file_id".
        List<Integer> mIdList = new ArrayList<Integer>();
        for (NASFile nasFile : mListChooseImage) {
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
        modelShare.postShareAdd(token, jsonObject, new DialogCallback<String>(this, getString(R.string.uploading)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Each shared file is unchecked by its index in the full list before the
                        // grid is redrawn.
                        for (int i = 0; i < mListChooseImage.size(); i++) {
                            mGvImageAdapter.setItemCheck(mListImage.indexOf(mListChooseImage.get(i)), false);
                        }
                        mGvImageAdapter.notifyDataSetChanged();
                        mListChooseImage = mGvImageAdapter.getSelectFileList();
                        mMore.setVisibility(View.GONE);
                        showToast(R.string.upload_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs on every success outcome, including a server error code or a reply that
                // fails to parse, so the screen always closes after the reply.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                finish();
            }
        });
    }

    private void upload2ExternalImage(View view) {
        // The SMS code is requested at the same moment the popup opens, so the user can type it
        // while the request is in flight.
        sendAccountCode();
        mExternalPermissionPop = new ExternalPermissionPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the confirm button is handled. An empty code shows a toast and leaves the
                // popup open for another try.
                switch (view.getId()) {
                    case R.id.bt_sure:
                        String code = mExternalPermissionPop.getAccountCode();
                        if (AndroidUtil.strIsEmpty(code)) {
                            showToast(R.string.code_empty);
                        } else {
                            // The popup is closed before verification, so a wrong code means
                            // opening it again through "more".
                            mExternalPermissionPop.dismiss();
                            checkCode(code);
                        }
                        break;
                }
            }
        });
        mExternalPermissionPop.showExternalPermissionPop(view);
    }

    private void sendAccountCode() {
        // With no stored phone the method only shows a toast, but the caller still opens the code
        // popup.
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

    //校验验证码
    private void checkCode(String code) {
        // The device id is sent as "dMac" together with the stored phone and the typed code.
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
                    // Only after the code is accepted is one copy request sent for each selected
                    // file. Each request targets path "/" on the external device and carries the
                    // file's grid index.
                    if (code == 0) {
                        try {
                            for (int i = 0; i < mListChooseImage.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", Integer.valueOf(mListChooseImage.get(i).getId()));
                                jsonObject.put("path", "/");
                                upload2External(jsonObject, mListChooseImage.get(i).getName(), mListImage.indexOf(mListChooseImage.get(i)));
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

    // 拷贝到外接设备
    private void upload2External(JSONObject jsonObject, String name, final int position) {
        // The dialog message adds the file name to the copying text, so each parallel request
        // shows which file it is for.
        modelNAS.postExternalCopyDevice2External(token, jsonObject, new DialogCallback<String>(this, getString(R.string.copying) + name) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Flips the check at position. A file that is still selected becomes
                        // unchecked, and the title count drops by one.
                        boolean isCheck = mListImage.get(position).isCheck();
                        mGvImageAdapter.setItemCheck(position, !isCheck);
                        mGvImageAdapter.notifyDataSetChanged();
                        mListChooseImage = mGvImageAdapter.getSelectFileList();
                        // The activity stays open after a copy, unlike after a cloud or share
                        // send, so the remaining count or a hidden "more" reflects the files still
                        // waiting.
                        if (mListChooseImage.size() > 0) {
                            mMore.setVisibility(View.VISIBLE);
                            mTvTitleRight.setText(String.format(getString(R.string.import_count), mListChooseImage.size() + ""));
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

    private void uploadToCloud(JSONObject jsonObject, String fileName, final int position) {
        ModelCloud modelCloud = new ModelCloud();
        modelCloud.postCloudUpload(ZeyunApplication.getInstance().getUserToken(), jsonObject, new DialogCallback<String>(this, getString(R.string.uploading) + fileName) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Clears the check outright instead of flipping it, then refreshes the
                        // count the same way the copy path does.
                        mGvImageAdapter.setItemCheck(position, false);
                        mGvImageAdapter.notifyDataSetChanged();
                        mListChooseImage = mGvImageAdapter.getSelectFileList();
                        if (mListChooseImage.size() > 0) {
                            mMore.setVisibility(View.VISIBLE);
                            mTvTitleRight.setText(String.format(getString(R.string.upload_count), mListChooseImage.size() + ""));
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
                // Closes the screen even when the server returns an error code.
                finish();
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
                finish();
            }
        });
    }

    private void uploadToNAS() {
        // Without a prior selection nothing is queued, but the toast, notification and finish
        // below still run.
        if (mListChooseImage != null) {
            for (int i = 0; i < mListChooseImage.size(); i++) {
                NASFile nasFile = mListChooseImage.get(i);
                File file = new File(nasFile.getUrl());
                // A selected file that no longer exists on disk is skipped with a toast showing
                // its name, and the loop moves on to the rest.
                if (!file.exists()) {
                    showToast(file.getName() + "不存在");
                    continue;
                }
                // Multipart POST carrying the token in the Authorization header, the file as
                // "zfsfile" and the target folder as "dir_id". StringConvert turns the response
                // body into a String.
                PostRequest<String> postRequest = OkGo.<String>post("http://search.storage-service.example:8010/zfs/nas/image/uploadS")
                        .headers("Authorization", ZeyunApplication.getInstance().getUserToken())
                        .params("zfsfile", new File(nasFile.getUrl()))
                        .params("dir_id", fileID)
                        .converter(new StringConvert());
                // The task tag is the file's url followed by its name, so selecting the same file
                // again gives the same tag. extra1 attaches the NASFile to the task, and save()
                // stores the task record before it starts.
                UploadTask<String> task = OkUpload.request(nasFile.getUrl() + nasFile.getName(), postRequest)
                        .extra1(nasFile)
                        .save();
                // start() runs the upload in the background, so the loop queues every file without
                // waiting.
                task.start();
            }
        }
        // The toast, notification and result are sent as soon as the tasks are queued, not when
        // the uploads complete.
        showToast(R.string.add_upload_file);
        // The count in the notification is the size of the whole selection, which includes any
        // files skipped because they were missing.
        showNotification(this, 3, getString(R.string.zeyun_upload), mListChooseImage.size() + getString(R.string.num_upload_image), 1);
        // Result code 2 tells the calling screen that uploads were queued before this screen
        // closes.
        setResult(2);
        finish();
    }

}
