/*
 * Lists the root of an attached external storage device in two lists, folders and files, and lets
 * the user copy selected entries to the device, disconnect the device or open space sharing.
 * onCreate binds the views and then calls initView before getExternalFileList, because the request
 * needs the token and ModelNAS that initView creates, and the response fills the two lists it
 * allocates. Tapping a folder opens a browsing screen for that folder's path. Copying gathers the
 * checked entries from both adapters into one JSON array of paths and, on success, clears the
 * checks. Each request shows the server message in a toast when the reply carries a nonzero code.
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
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.ExternalAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.ExternalFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.view.ExternalDevicePop;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExternalDevicesActivity extends BaseActivity {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.lv_external_file)
    ListView mLvExternalFile;
    @BindView(R.id.lv_external_folder)
    ListView mLvExternalFolder;
    /**
     * Sends every network request on this screen; it is created in initView.
     */
    private ModelNAS mModelNAS;
    /**
     * Read once in initView from the application and passed with each request.
     */
    private String token;
    /**
     * Holds the full parsed reply, which is then split by file type into the two lists below.
     */
    private List<ExternalFile> mExternalList;
    private List<ExternalFile> mExternalFileList;
    private List<ExternalFile> mExternalFolderList;
    /**
     * Each adapter stays null until at least one entry of its kind arrives, which is why
     * ExternalToDevice and the copy-success handler check for null.
     */
    private ExternalAdapter mFileAdapter;
    private ExternalAdapter mFolderAdapter;
    /**
     * Kept in a field so the popup's own click listener can dismiss it; a new popup is built on
     * each tap of "more".
     */
    private ExternalDevicePop mExternalDevicePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_external_devices);
        ButterKnife.bind(this);
        // Must run before getExternalFileList, since the request reads token and mModelNAS.
        initView();
        getExternalFileList();
        // Position i indexes mExternalFolderList directly, which matches the rows because the
        // folder adapter wraps that same list.
        mLvExternalFolder.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MFGT.gotoExterDevicesFileActivity(ExternalDevicesActivity.this,
                        mExternalFolderList.get(i).getName(), mExternalFolderList.get(i).getPath());
            }
        });
    }

    /**
     * 根据路径获取外接设备下面的文件列表
     */
    private void getExternalFileList() {
        // Requests the device root "/"; subfolders are browsed on the screen opened by a folder
        // tap.
        mModelNAS.getExternalFileList(token, "/", new DialogCallback<String>(this,
                getString(R.string.loading_external_device_file)) {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    // getString throws if "message" is absent, sending control to the catch with
                    // no toast; optInt returns 0 for a missing "code", so a reply without it
                    // counts as success.
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        mExternalList = ResultUtil.getExternalFileListFromJson(response.body());
                        // Entries whose type equals "folder" go to the folder list and all others
                        // to the file list; e.g. [Photos folder, a.txt, Music folder] gives
                        // folders [Photos, Music] and files [a.txt].
                        for (ExternalFile externalFile : mExternalList) {
                            if (externalFile.getFileType().equals("folder")){
                                mExternalFolderList.add(externalFile);
                                // A new adapter over the whole list is built and set for each
                                // added entry, so the last one built is what the ListView shows
                                // and what ExternalToDevice reads selections from.
                                mFolderAdapter = new ExternalAdapter(ExternalDevicesActivity.this,mExternalFolderList, true);
                                mLvExternalFolder.setAdapter(mFolderAdapter);
                                mFolderAdapter.notifyDataSetChanged();
                            }else{
                                mExternalFileList.add(externalFile);
                                mFileAdapter = new ExternalAdapter(ExternalDevicesActivity.this,mExternalFileList, true);
                                mLvExternalFile.setAdapter(mFileAdapter);
                                mFileAdapter.notifyDataSetChanged();
                            }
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
                // The failure toast appends the raw response body to the request-failed text.
                showToast(getString(R.string.request_failed) + response.body());
            }
        });
    }
    /**
     * Asks for the attached devices; only a nonzero code has an effect (a toast), and a successful
     * reply is not otherwise read.
     */
    private void getExternalList(){
        mModelNAS.getExternalList(token, new DialogCallback<String>(this, getString(R.string.loading_external_device)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.optInt("code");
                    if(code != 0){
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.request_failed)+response.body());
            }
        });
    }
    private void initView() {
        token = ZeyunApplication.getInstance().getUserToken();
        mModelNAS = new ModelNAS();
        mTvTitle.setText(R.string.external_devices);
        // INVISIBLE hides the search button but keeps its space in the title bar layout.
        mSearch.setVisibility(View.INVISIBLE);
        mExternalFileList = new ArrayList<>();
        mExternalFolderList = new ArrayList<>();
    }

    /**
     * The copy button here and the popup's copy item both lead to ExternalToDevice.
     */
    @OnClick({R.id.rl_back, R.id.more, R.id.bt_copy})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                showExterDevicePop(view);
                break;
            case R.id.bt_copy:
                ExternalToDevice();
                break;
            default:
                break;
        }
    }

    private void showExterDevicePop(View view) {
        // The listener dismisses the popup before acting, so it is already gone when the next
        // screen or dialog opens.
        mExternalDevicePop = new ExternalDevicePop(ExternalDevicesActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mExternalDevicePop.dismiss();
                switch (v.getId()) {
                    case R.id.ll_disconnect:
                        disconnect();
                        break;
                    case R.id.ll_copy:
                        ExternalToDevice();
                        break;
                    case R.id.ll_import:
                        MFGT.gotoSpaceSharingActivity(ExternalDevicesActivity.this, I.FROM_EXTERNAL);
                        break;
                }
            }
        });
        mExternalDevicePop.showExternalDevicePop(view);
    }

    /**
     * 将外接设备的文件复制到设备
     */
    private void ExternalToDevice() {
        // Files are copied into a new list so folders can be appended without changing the file
        // adapter's own selection list.
        List<ExternalFile> selelctFile = new ArrayList<>();
        List<ExternalFile> selelctFolder = null;
        if(mFileAdapter != null){
            selelctFile.addAll(mFileAdapter.getSelelctFileList());
        }
        if(mFolderAdapter != null){
            selelctFolder = mFolderAdapter.getSelelctFileList();
        }

        //合并文件夹和文件
        if (selelctFolder != null) {
            selelctFile.addAll(selelctFolder);
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        List<String> mIdList = new ArrayList<>();
        // Only paths are sent, files first and then folders; e.g. checked file /a.txt and folder
        // /Photos give {"path":["/a.txt","/Photos"]}.
        for (ExternalFile nasFile : selelctFile) {
            mIdList.add(nasFile.getPath());
        }
        for (int i = 0; i < mIdList.size(); i++) {
            jsonArray.put(mIdList.get(i));
        }
        try {
            jsonObject.put("path", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // With nothing selected the request still goes out, carrying an empty path array.
        mModelNAS.postExternalCopyExternal2Device(token, jsonObject, new DialogCallback<String>(this, getString(R.string.loading_copy)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject dataObject = new JSONObject(response.body());
                    int code = dataObject.optInt("code");
                    String msg = dataObject.getString("message");
                    if (code == 0) {
                        showToast(R.string.copy_success);
                        // Checks are cleared only on success; on a failure code the selection
                        // stays so the same copy can be sent again.
                        if (mFileAdapter != null) {
                            mFileAdapter.setAllCheckRestore();
                        }
                        if (mFolderAdapter != null){
                            mFolderAdapter.setAllCheckRestore();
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
                showToast(getString(R.string.request_failed) + response.body());
            }
        });

    }

    /**
     * 断开外接设备
     */
    private void disconnect() {
        JSONObject disconnectJsonObject = new JSONObject();
        try {
            // The request body is always the fixed object {"id":1}.
            disconnectJsonObject.put("id", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mModelNAS.postExternalUMount(token, disconnectJsonObject, new DialogCallback<String>(this, getString(R.string.loading_disconnect_external)) {
            @Override
            public void onSuccess(Response<String> response) {

                try {
                    JSONObject jsonObject = new JSONObject(response.body());
                    String msg = jsonObject.getString("message");
                    int code = jsonObject.optInt("code");
                    if (code == 0) {
                        // Success only shows a toast; the lists stay as loaded and the screen
                        // stays open.
                        showToast(R.string.external_umount_success);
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
}
