/*
 * Lets the user pick documents or audio files from a list and send the checked ones to a
 * destination chosen by the caller. onCreate binds the views, then initView reads the intent
 * extras and fills mUploadDocumentFile either from files on the phone (FileManager) or from a
 * server listing (ModelNAS). Tapping a row toggles its check in AudioAdapter and refreshes
 * mChooseFileList, which shows or hides the "more" action with a count. Clicking "more" dispatches
 * on mFileFrom. FROM_NAS queues OkUpload tasks for local files, FROM_CLOUD posts each file id
 * separately, FROM_EXTERNAL verifies an SMS code before copying each file, and FROM_SHARE posts
 * all ids in one request. Rows are matched back to adapter positions with indexOf on the full
 * list.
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

import com.lzy.okgo.OkGo;
import com.lzy.okgo.convert.StringConvert;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okserver.OkUpload;
import com.lzy.okserver.upload.UploadTask;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.AudioAdapter;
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
 * 上传文档(网络电脑)
 */

public class UploadDocumentActivity extends BaseActivity {


    /**
     * Shows mUploadDocumentFile through mAudioAdapter; row positions here are the indices that
     * setItemCheck expects.
     */
    @BindView(R.id.lv_upload_document)
    ListView mLvUploadDocument;

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    /**
     * Action button in the title bar. initView hides it, and it is shown only while at least one
     * row is checked; its click starts the transfer.
     */
    @BindView(R.id.more)
    RelativeLayout mMore;

    /**
     * Chooses document or audio mode: the title, which loader runs, and the filetype string
     * ("text" or "audio") sent with local uploads.
     */
    private boolean isDocument;
    /**
     * When true, files come from the phone's storage; when false, the list is fetched from the
     * server.
     */
    private boolean isNAS;
    private ModelNAS mModelNAS;
    private ModelAccount mModelAccount;

    /**
     * Full list backing the adapter. Positions passed to setItemCheck are indices into this list,
     * which is why transfers look files up with indexOf.
     */
    private List<NASFile> mUploadDocumentFile;
    private AudioAdapter mAudioAdapter;
    /**
     * Snapshot of the checked files taken from the adapter. It stays null until the first row tap
     * and is re-read after every toggle or successful transfer.
     */
    private List<NASFile> mChooseFileList;
    /**
     * Destination selector compared against I.FROM_NAS, FROM_CLOUD, FROM_EXTERNAL and FROM_SHARE.
     * Any other value makes the "more" click do nothing.
     */
    private int mFileFrom;
    /**
     * Captured once in initView and used for the server calls; uploadNASDocument reads the token
     * from the application again instead.
     */
    private String token;
    private String phone;
    private ExternalPermissionPop mExternalPermissionPop;
    /**
     * Created lazily on the first no-Wi-Fi warning and reused afterwards; its button listeners are
     * replaced on each show.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_document);

        // Must run before initView, because initView writes to the bound views.
        ButterKnife.bind(this);

        initView();
    }

    private void initView() {
        phone = SharePreUtil.getPhone(this);
        mModelAccount = new ModelAccount();
        mModelNAS = new ModelNAS();
        mMore.setVisibility(View.GONE);
        token = ZeyunApplication.getInstance().getUserToken();
        // Missing extras default to document mode, the cloud destination and local files.
        isDocument = getIntent().getBooleanExtra("is_document", true);
        mFileFrom = getIntent().getIntExtra("file_from", I.FROM_CLOUD);
        isNAS = getIntent().getBooleanExtra("isFromNAS", true);

        if (isDocument) {
            mTvTitle.setText(R.string.choose_document_upload);
            if (isNAS) {
                initNASDocumentData();
            } else {
                initCloudDocumentData();
            }
        } else {
            mTvTitle.setText(R.string.choose_audio_upload);
            if (isNAS) {
                initNASAudioData();
            } else {
                initCloudAudioData();
            }
        }
        initListener();
    }

    /**
     * Requests the server's "audio" listing. The DialogCallback shows the loading text while the
     * request is pending, and the reply is parsed like a document listing but with audio type.
     */
    private void initCloudAudioData() {
        mModelNAS.getNASFileList(token, "audio", new DialogCallback<String>(this, getString(R.string.loading_text)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDocument(response.body(), I.TYPE_AUDIO);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * 解析网络文档
     *
     * @param jsonStr
     * @param fileType
     */
    private void jsonParserDocument(String jsonStr, int fileType) {
        // Only a "code" of 0 replaces the list, sorts it and installs a new adapter; any other
        // code shows the server's message. getString throws when "message" is absent, so such a
        // reply lands in the catch block and leaves the list unchanged even if code is 0.
        try {
            JSONObject resultObject = new JSONObject(jsonStr);
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code == 0) {
                mUploadDocumentFile = ResultUtil.getNASFileListFromJson(jsonStr, fileType, true);
                if (mUploadDocumentFile != null) {
                    // FileComparator(true) orders the parsed files before they are shown.
                    Collections.sort(mUploadDocumentFile, new FileComparator(true));
                }
                mAudioAdapter = new AudioAdapter(UploadDocumentActivity.this, mUploadDocumentFile, I.TYPE_DOCUMENT, I.From_Upload);
                mLvUploadDocument.setAdapter(mAudioAdapter);
                mAudioAdapter.notifyDataSetChanged();

            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载网络文档
     */
    private void initCloudDocumentData() {
        // Same flow as the audio listing, but asks for the "text" category.
        mModelNAS.getNASFileList(token, "text", new DialogCallback<String>(this, getString(R.string.loading_text)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDocument(response.body(), I.TYPE_DOCUMENT);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * 加载本地音乐
     */
    private void initNASAudioData() {
        // Reads the phone's music files synchronously on the calling thread; the adapter is given
        // TYPE_AUDIO for these rows.
        mUploadDocumentFile = FileManager.getInstance(this).getMusics();
        mAudioAdapter = new AudioAdapter(UploadDocumentActivity.this, mUploadDocumentFile, I.TYPE_AUDIO, I.From_Upload);
        mLvUploadDocument.setAdapter(mAudioAdapter);
        mAudioAdapter.notifyDataSetChanged();
    }

    /**
     * 加载本地文档
     */
    private void initNASDocumentData() {
        // Reads local document files synchronously and installs them with a document-type adapter.
        mUploadDocumentFile = FileManager.getInstance(this).getFilesByType();
        mAudioAdapter = new AudioAdapter(UploadDocumentActivity.this, mUploadDocumentFile, I.TYPE_DOCUMENT, I.From_Upload);
        mLvUploadDocument.setAdapter(mAudioAdapter);
        mAudioAdapter.notifyDataSetChanged();
    }

    private void initListener() {
        mLvUploadDocument.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The new state is the inverse of the file's current flag, so each tap alternates
                // between checked and unchecked.
                boolean isCheck = mUploadDocumentFile.get(position).isCheck();
                mAudioAdapter.setItemCheck(position, !isCheck);
                // Rebinds only the tapped row's existing view so its check mark updates without
                // refreshing the whole list.
                mAudioAdapter.getView(position, view, mLvUploadDocument);
                mChooseFileList = mAudioAdapter.getSelectFileList();
                if (mChooseFileList.size() > 0) {
                    mMore.setVisibility(View.VISIBLE);
                    // An external destination uses the import label and every other destination
                    // uses the upload label. The count is passed as text, so 3 checked rows fill
                    // the format with "3".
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

    @OnClick({R.id.rl_back, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                // The document and audio branches are the same except for the filetype string
                // passed to uploadNASDocument.
                if (isDocument) {
                    if (mFileFrom == I.FROM_NAS) {
                        // With the Wi-Fi-only preference on and no Wi-Fi connection, the user must
                        // confirm before uploading; in every other case the upload starts at once.
                        boolean isWifiTran = SharePreUtil.getIsWifiTran(UploadDocumentActivity.this);
                        if (isWifiTran) {
                            if (!AndroidUtil.isWifi(UploadDocumentActivity.this)) {
                                if (dialog == null) {
                                    dialog = new CustomDialog(UploadDocumentActivity.this);
                                }
                                dialog.setMessage(getString(R.string.no_wifi_upload));
                                dialog.setPositiveButton(getString(R.string.continue_upload), new CustomDialog.onPositiveOnclickListener() {

                                    @Override
                                    public void onYesClick() {
                                        dialog.dismiss();
                                        uploadNASDocument("text");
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
                                uploadNASDocument("text");
                            }
                        } else {
                            uploadNASDocument("text");
                        }
                    } else if (mFileFrom == I.FROM_CLOUD) {
                        uploadCloudDocument();
                    } else if (mFileFrom == I.FROM_EXTERNAL) {
                        // The clicked "more" view is passed on as the anchor for the code popup.
                        upload2External(view);
                    }else if (mFileFrom == I.FROM_SHARE) {
                        up2Share();
                    }
                } else {
                    if (mFileFrom == I.FROM_NAS) {
                        boolean isWifiTran = SharePreUtil.getIsWifiTran(UploadDocumentActivity.this);
                        if (isWifiTran) {
                            if (!AndroidUtil.isWifi(UploadDocumentActivity.this)) {
                                if (dialog == null) {
                                    dialog = new CustomDialog(UploadDocumentActivity.this);
                                }
                                dialog.setMessage(getString(R.string.no_wifi_upload));
                                dialog.setPositiveButton(getString(R.string.continue_upload), new CustomDialog.onPositiveOnclickListener() {

                                    @Override
                                    public void onYesClick() {
                                        dialog.dismiss();
                                        uploadNASDocument("audio");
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
                                uploadNASDocument("audio");
                            }
                        } else {
                            uploadNASDocument("audio");
                        }
                    } else if (mFileFrom == I.FROM_CLOUD) {
                        uploadCloudDocument();
                    } else if (mFileFrom == I.FROM_EXTERNAL) {
                        upload2External(view);
                    }else if (mFileFrom == I.FROM_SHARE) {
                        up2Share();
                    }

                }

                break;
            default:
                break;
        }
    }

    /**
     * 弹框提示输入验证码
     *
     * @param view
     */
    private void upload2External(View view) {
        // The SMS code is requested as soon as the popup opens; the popup is shown whether or not
        // that request succeeds.
        sendAccountCode();
        mExternalPermissionPop = new ExternalPermissionPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.bt_sure:
                        String code = mExternalPermissionPop.getAccountCode();
                        // An empty code shows a toast and returns before dismiss, so the popup
                        // stays open for another try.
                        if (AndroidUtil.strIsEmpty(code)) {
                            showToast(R.string.code_empty);
                            return;
                        }
                        mExternalPermissionPop.dismiss();
                        checkCode(code);
                        break;
                    default:
                        break;
                }

            }
        });
        mExternalPermissionPop.showExternalPermissionPop(view);
    }

    private void sendAccountCode() {
        // Re-reads the phone number; checkCode later sends this field, so an empty value there
        // comes from this read.
        phone = SharePreUtil.getPhone(this);
        if (AndroidUtil.strIsEmpty(phone)) {
            showToast(R.string.phone_empty);
        } else {
            mModelAccount.getLoginSms(phone, new DialogCallback<String>(this, getString(R.string.getting_code)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        // The reply must be JSON with a "message" field; otherwise the
                        // JSONException is only printed and no toast appears.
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
                    // This error toast appends response.toString(), whereas the other error
                    // handlers append the body.
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }


    /**
     * 校验验证码
     */
    private void checkCode(String code) {
        // Builds the verification body from the phone number, a fixed "android" platform, the
        // device id and the typed code, and sends it as a JSON object.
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
                    // On a verified code, each checked file is copied in its own request with
                    // destination path "/". A JSONException while building a body stops the loop
                    // for the remaining files.
                    if (code == 0) {
                        try {
                            for (int i = 0; i < mChooseFileList.size(); i++) {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("id", mChooseFileList.get(i).getId());
                                jsonObject.put("path", "/");
                                // indexOf finds the file's row in the full list using equals, and
                                // returns -1 when no entry matches.
                                uploadExternal(jsonObject, mChooseFileList.get(i).getName(), mUploadDocumentFile.indexOf(mChooseFileList.get(i)));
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
     * 从nas拷贝文件至外置设备
     *
     * @param jsonObject
     */
    private void uploadExternal(JSONObject jsonObject, final String name, final int position) {
        // Each copy shows its own progress dialog whose text ends with the file name.
        mModelNAS.postExternalCopyDevice2External(token, jsonObject, new DialogCallback<String>(this, getString(R.string.copying) + name) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // The copied row was checked, so inverting its flag unchecks it. The
                        // remaining selection then drives the import count, or hides "more" once
                        // it is empty.
                        boolean isCheck = mUploadDocumentFile.get(position).isCheck();
                        mAudioAdapter.setItemCheck(position, !isCheck);
                        mAudioAdapter.notifyDataSetChanged();
                        mChooseFileList = mAudioAdapter.getSelectFileList();
                        if (mChooseFileList.size() > 0) {
                            mMore.setVisibility(View.VISIBLE);
                            mTvTitleRight.setText(String.format(getString(R.string.import_count), "" + mChooseFileList.size()));
                        } else {
                            mMore.setVisibility(View.GONE);
                        }
                        showToast(name + getString(R.string.copy_success));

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
     * 上传到云端
     */
    private void uploadCloudDocument() {
        // Sends one cloud request per checked file, each carrying only the file id; the row
        // position is passed so that file can be unchecked on success.
        try {
            for (int i = 0; i < mChooseFileList.size(); i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("id", mChooseFileList.get(i).getId());
                up2Cloud(jsonObject, mChooseFileList.get(i).getName(), mUploadDocumentFile.indexOf(mChooseFileList.get(i)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传到共享空间
     */
    private void up2Share() {
        // Collects every checked id into one request shaped as {"file_id":[...]}, so ids 4 and 9
        // produce {"file_id":[4,9]}.
        List<Integer> mIdList = new ArrayList<Integer>();
        for (NASFile nasFile:mChooseFileList){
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
                    // On success every shared row is unchecked and "more" is hidden; any non-zero
                    // code just shows the server message.
                    if (code == 0) {
                        for (int i = 0; i < mChooseFileList.size(); i++) {
                            mAudioAdapter.setItemCheck(mUploadDocumentFile.indexOf(mChooseFileList.get(i)), false);
                        }

                        mAudioAdapter.notifyDataSetChanged();
                        mChooseFileList = mAudioAdapter.getSelectFileList();
                        mMore.setVisibility(View.GONE);
                        showToast(R.string.upload_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The screen closes after the reply whatever its outcome, so cleared checks are
                // not seen again here.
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
     * 上传至云端
     *
     * @param jsonObject
     */
    private void up2Cloud(JSONObject jsonObject, String fileName, final int position) {
        // A new ModelCloud is created per file, and each call gets its own dialog naming that
        // file.
        ModelCloud modelCloud = new ModelCloud();
        modelCloud.postCloudUpload(token, jsonObject, new DialogCallback<String>(this, getString(R.string.uploading) + fileName) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // Unchecks just this file's row and recounts the selection, so the label
                        // shows how many uploads are still outstanding.
                        mAudioAdapter.setItemCheck(position, false);
                        mAudioAdapter.notifyDataSetChanged();
                        mChooseFileList = mAudioAdapter.getSelectFileList();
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
                // finish runs after this file's reply, success or not, so the screen closes on the
                // first reply to arrive when several files were sent.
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
     * For each checked local file, builds a multipart POST carrying the file and the filetype with
     * the user token as Authorization header. It registers the request with OkUpload, records the
     * task with save, and starts it; the uploads then continue outside this screen, which finishes
     * at the end.
     */
    private void uploadNASDocument(String filetype) {
        if (mChooseFileList != null) {
            for (int i = 0; i < mChooseFileList.size(); i++) {

                NASFile nasFile = mChooseFileList.get(i);
                final File file = new File(nasFile.getUrl());
                // Files whose path no longer exists get a toast naming them and are skipped; the
                // rest of the loop still runs.
                if (!file.exists()) {
                    showToast(file.getName() + "不存在");
                    continue;
                }
                PostRequest<String> postRequest = OkGo.<String>post("http://nas.example:8010/zfs/nas/uploadS")
                        .headers("Authorization", ZeyunApplication.getInstance().getUserToken())
                        .params("zfsfile", new File(nasFile.getUrl()))
                        .params("filetype", filetype)
                        .converter(new StringConvert());
                // The task tag is the file's url followed by its name, and the NASFile is attached
                // as extra1 so whatever lists the tasks can show the file.
                UploadTask<String> task = OkUpload.request(nasFile.getUrl() + nasFile.getName(), postRequest)
                        .extra1(nasFile)
                        .save();
                task.start();
            }
        }
        showToast(R.string.add_upload_file);

        if (isDocument) {
            // Notification id 3 is used for documents and 2 for audio. The count in the text is
            // the whole selection, including any files skipped as missing.
            showNotification(this, 3, getString(R.string.zeyun_upload), mChooseFileList.size() + getString(R.string.num_upload_document), 1);
        } else {
            showNotification(this, 2, getString(R.string.zeyun_upload), mChooseFileList.size() + getString(R.string.num_upload_audio), 1);
        }
        finish();
    }


}
