/*
 * Shows the signed-in user's videos from one of three sources: cloud, NAS device or shared space,
 * chosen by the "file_from" intent extra. The files appear as a grid or a list, and the preferred
 * layout is kept in SharePreUtil. Every onResume refetches the list. jsonParser turns the JSON
 * reply into mNASVideoFile, which backs both adapters, so sorting it in place and notifying both
 * adapters updates either view. A long press enters edit mode and shows the bottom menu. Share,
 * delete, download and backup then act on the files selected in the grid adapter, and each sends
 * one or more network requests whose replies show toasts or reload the list.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.AudioAdapter;
import com.dorsavik.zeyun.zexabox.controller.adapter.VideoAdapter;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.LogDownloadListener;
import com.dorsavik.zeyun.zexabox.model.net.ModelCloud;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.FileComparator;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.BackupPop;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.FileListBottomOperatorMenu;
import com.dorsavik.zeyun.zexabox.view.SharePop;
import com.dorsavik.zeyun.zexabox.view.SortPop;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频相册
 */
public class VideoActivity extends BaseActivity {


    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.rl_right)
    RelativeLayout mRlRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    /**
     * Grid used in grid mode; jsonParser and every load error handler call onRefreshComplete on it
     * to stop the pull spinner.
     */
    @BindView(R.id.lv_video)
    PullToRefreshGridView mGvVideo;
    /**
     * Row adapter for list mode. Like mVideoAdapter it stays null until the first reply with code
     * 0, then it is rebuilt on every such reply over the same mNASVideoFile list object.
     */
    private AudioAdapter mAudioAdapter;
    private VideoAdapter mVideoAdapter;
    private String token;
    @BindView(R.id.file_list_bottom_menu)
    FileListBottomOperatorMenu mFileListBottomMenu;
    /**
     * The list used in list mode, despite the lv_picture id; its click positions are read one
     * higher than the data index.
     */
    @BindView(R.id.lv_picture)
    PullToRefreshListView mLvPicture;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    private ModelShare modelShare;
    private SortPop mSortPop;
    /**
     * True while edit mode is on. Item clicks then toggle selection instead of playing, and back
     * leaves edit mode instead of closing the screen.
     */
    private boolean isEdit;
    /**
     * True shows the list and false shows the grid; initView loads it from SharePreUtil and the
     * sort popup flips and saves it.
     */
    private boolean isLinshowType;
    private RadioButton mRbBackup;
    private RadioButton mRbDelete;
    private RadioButton mRbDownload;
    private RadioButton mRbShare;
    /**
     * Grid cell width in pixels, computed once in initView and passed to each new VideoAdapter.
     */
    private int wide;
    private ModelCloud mModelCloud;
    private BackupPop mBackupPop;
    private SharePop mSharePop;
    private ModelNAS mModelNAS;
    /*
    文件来源 1 云端 2 家庭共享设备(NAS) 3 共享
     */
    private int mfileFrom;
    /**
     * Read from the intent and passed to both the JSON parser and FileComparator, so parsing and
     * ordering can differ between sources.
     */
    private boolean isFromNAS;
    //所选文件记录
    private List<NASFile> mChooseListFile;
    /**
     * One dialog shared by the download and delete flows. It is created on first use and gets its
     * message and both buttons replaced every time it is shown.
     */
    private CustomDialog dialog;
    /**
     * The loaded files in display order; both adapters and every click handler index into this
     * same list.
     */
    private List<NASFile> mNASVideoFile;



    /**
     * ButterKnife must bind before initView runs, because initView reads the bound views. initView
     * also sets mfileFrom before onResume calls initData.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        ButterKnife.bind(this);
        initView();
        initListener();
    }
    /**
     * Reloads every time the screen returns to the foreground, for example after the upload or
     * search screen closes. It also leaves edit mode, because initData calls showListView or
     * showGridView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initData();
    }
    /**
     * Switches to grid mode and always drops edit mode, so no checkboxes or bottom menu stay
     * visible after the switch.
     */
    private void showGridView() {
        mFileListBottomMenu.setVisibility(View.GONE);
        mLvPicture.setVisibility(View.GONE);
        mGvVideo.setVisibility(View.VISIBLE);
        isEdit = false;
        setAdapterEditStatus();
    }
    /**
     * Null checks are needed because both adapters are created only after a successful load, and
     * the view mode can change before that happens.
     */
    private void setAdapterEditStatus() {
        //非编辑状态,选择checkbox不显示
        if (mVideoAdapter != null) {
            mVideoAdapter.EditSelect(isEdit);
        }
        if (mAudioAdapter != null) {
            mAudioAdapter.EditSelect(isEdit);
        }
    }
    private void showListView() {
        mFileListBottomMenu.setVisibility(View.GONE);
        mLvPicture.setVisibility(View.VISIBLE);
        mGvVideo.setVisibility(View.GONE);
        isEdit = false;
        setAdapterEditStatus();
    }
    /**
     * Starts the asynchronous fetch for the current source, then switches the view mode at once
     * without waiting for the reply. A source value other than the three known ones fetches
     * nothing but still switches the view.
     */
    private void initData() {
        if (mfileFrom == I.FROM_NAS) {
            getNASVideoData();
        }else if(mfileFrom == I.FROM_CLOUD){
            getCloudVideoData();

        } else if (mfileFrom == I.FROM_SHARE) {
            getShareVideoData();
        }
        if (isLinshowType) {
            showListView();
        } else {
            showGridView();
        }


    }
    private void initListener() {
        //列表模式长按事件
        mLvPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // A long press flips edit mode rather than only entering it, so a second long
                // press turns edit mode off. Returning true consumes the long press, so no item
                // click follows it.
                isEdit = !isEdit;
                mAudioAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                // Returning true consumes the long press, so the release delivers no item click.
                return true;
            }
        });
        // 列表模式点击事件
        mLvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    // List positions are taken as one higher than the data index, so a click at
                    // position 1 refers to file 0.
                    boolean isCheck = mNASVideoFile.get(position - 1).isCheck();
                    // The same as !isCheck: it inverts the current selection of the tapped file.
                    isCheck = !isCheck ? true : false;
                    mAudioAdapter.setItemCheck(position - 1, isCheck);
                    // Redraws only the tapped row by binding it again into its existing view,
                    // instead of refreshing the whole list.
                    mAudioAdapter.getView(position - 1, view, mLvPicture);
                }else{
                    // Outside edit mode a tap opens the player with the file's url and name.
                    MFGT.gotoVideoPlayerActivity(VideoActivity.this,
                            mNASVideoFile.get(position - 1).getUrl(),
                            mNASVideoFile.get(position - 1).getName());
                }



            }
        });
        //网格长按事件
        mGvVideo.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {


            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isEdit = !isEdit;
                mVideoAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                // Returning true consumes the long press, so the release delivers no item click.
                return true;
            }
        });
        // 网格模式点击事件
        mGvVideo.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    // Grid positions match data indexes directly, so here no offset is subtracted
                    // as in the list handler.
                    boolean isCheck = mNASVideoFile.get(position).isCheck();
                    isCheck = !isCheck ? true : false;
                    mVideoAdapter.setItemCheck(position, isCheck);
                    mVideoAdapter.getView(position, view, mGvVideo);

                } else {
                    MFGT.gotoVideoPlayerActivity(VideoActivity.this,
                            mNASVideoFile.get(position).getUrl(),
                            mNASVideoFile.get(position).getName());
                }
            }
        });
        mGvVideo.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                //下拉刷新
                initData();
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                //上拉加载
                initData();
            }
        });
    }
    /**
     * Creates the network model objects and reads the intent extras and preferences that initData
     * and the click handlers rely on. It runs once, before the first onResume.
     */
    private void initView() {
        modelShare = new ModelShare();
        mModelCloud = new ModelCloud();
        mModelNAS = new ModelNAS();
        isLinshowType = SharePreUtil.getVideoShowType(this);
        //底部的操作按钮
        mRbBackup = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_backup);
        mRbDelete = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_delete);
        mRbDownload = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_download);
        mRbShare = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_share);
        // Three columns with 50 pixels taken off the total for spacing; integer division
        // truncates. For example, a 1080-pixel screen gives (1080 - 50) / 3 = 343.
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 50) / 3;
        mGvVideo.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        mTvTitle.setText(R.string.video);
        // The token is read once here and sent with most requests from this screen.
        token = ZeyunApplication.getInstance().getUserToken();
        // Falls back to the cloud source when the extra is missing.
        mfileFrom = getIntent().getIntExtra("file_from", I.FROM_CLOUD);
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
    }
    /**
     * 获取共享相册的内容
     */
    private void getShareVideoData() {
        // Asks for the shared items of the "video" category. Success goes to the same jsonParser
        // as the other sources.
        modelShare.getShareList(token, "video", new DialogCallback<String>(this, getString(R.string.loading_image)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The error path must stop the pull spinner itself, because jsonParser is not
                // reached.
                mGvVideo.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }
    /**
     * 获取NAS文件内容
     */
    private void getNASVideoData() {
        mModelNAS.getNASFileList(token, "video", new DialogCallback<String>(this, getString(R.string.loading_video)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mGvVideo.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }
    /**
     * Stops the refresh spinner first, so it ends even when parsing fails. The adapters are
     * replaced only when the reply code is 0; otherwise the server message is shown as a toast and
     * the old list stays.
     */
    private void jsonParser(String json) {
        mGvVideo.onRefreshComplete();
        try {
            JSONObject resultObject = new JSONObject(json);


            // optInt returns 0 when "code" is missing, so a reply without a code counts as
            // success.
            int code = resultObject.optInt("code");
            // getString throws when "message" is missing, even on success; the catch below then
            // skips the update entirely.
            String msg = resultObject.getString("message");
            if (code == 0) {
                mNASVideoFile = ResultUtil.getNASFileListFromJson(json, I.TYPE_VIDEO, isFromNAS);
                if (mNASVideoFile != null) {
                    // Sorting in place matters because the adapters built next wrap this same list
                    // object.
                    Collections.sort(mNASVideoFile, new FileComparator(isFromNAS));
                }
                // New adapters are built on each load, so any earlier selection and edit state is
                // dropped. The list adapter also gets the source, while the grid adapter gets the
                // cell width and two false flags.
                mAudioAdapter = new AudioAdapter(VideoActivity.this, mNASVideoFile, I.TYPE_VIDEO,mfileFrom);
                mLvPicture.setAdapter(mAudioAdapter);
                mAudioAdapter.notifyDataSetChanged();
                mVideoAdapter = new VideoAdapter(VideoActivity.this, mNASVideoFile, wide, false, false);
                mGvVideo.setAdapter(mVideoAdapter);
                mVideoAdapter.notifyDataSetChanged();

            }else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取CLOUD文件内容
     */
    private void getCloudVideoData() {
        // The two string arguments go to getCloudFile along with the "video" category, and the
        // reply goes to jsonParser like the other sources.
        mModelCloud.getCloudFile(token, "1", "10", "video", new DialogCallback<String>(this, getString(R.string.loading_video)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mGvVideo.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }
    /**
     * Handles the title bar buttons and the four bottom menu actions. Each action button is
     * unchecked afterwards, so the radio buttons behave like plain buttons.
     */
    @OnClick({R.id.search, R.id.more, R.id.rb_share, R.id.rb_delete, R.id.rb_download, R.id.rb_backup, R.id.rl_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search:
                MFGT.gotoSearchActivity(this, I.TYPE_VIDEO, mfileFrom);
                break;
            case R.id.more:
                // The sort popup is rebuilt on every press before being positioned under the
                // tapped view.
                showSortPop();
                mSortPop.showSortPopLocation(view);
                break;
            case R.id.rb_share:
                // checkSelect also stores the selection in mChooseListFile, which share, backup
                // and the shared-file delete read later from their popups and dialogs. It must run
                // before those actions.
                if (checkSelect()) {
                    share(view);
                }
                mRbShare.setChecked(false);
                break;
            case R.id.rb_delete:
                if (checkSelect()) {
                    delete();
                }
                mRbDelete.setChecked(false);
                break;
            case R.id.rb_download:
                if (checkSelect()) {
                    download();
                    // Edit mode ends right after download is called, even while the Wi-Fi warning
                    // dialog may still be waiting for the user.
                    resetView();
                    mRbDownload.setChecked(false);
                }
                mRbDownload.setChecked(false);
                break;
            case R.id.rb_backup:
                if (checkSelect()) {
                    backup(view);
                }
                mRbBackup.setChecked(false);
                break;
            case R.id.rl_back:
                // The title back button mirrors the hardware back key: in edit mode it only leaves
                // edit mode.
                if (isEdit) {
                    resetView();
                } else {
                    finish();
                }
                break;
        }
    }
    /**
     * Returns false and shows a toast when nothing is selected. An empty or null selection still
     * replaces mChooseListFile.
     */
    private boolean checkSelect() {
        boolean result = true;
        mChooseListFile = getSelectFileList();
        if (mChooseListFile == null || mChooseListFile.size() == 0) {
            showToast(R.string.plz_choose_file);
            result = false;
        }
        return result;
    }

    /**
     * Leaves edit mode: hides the bottom menu and the adapters' check boxes.
     */
    private void resetView() {
        isEdit = false;
        setAdapterEditStatus();
        mFileListBottomMenu.setVisibility(View.GONE);
    }

    /**
     * The back key is handled here without calling super, so in edit mode it only clears edit
     * mode. Other keys keep their default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                resetView();
            } else {
                finish();
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    /**
     * Builds the sort popup. Its listener dismisses the popup first and then acts on the option
     * that was tapped.
     */
    private void showSortPop() {
        mSortPop = new SortPop(this, getString(R.string.upload_video), true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortPop.dismiss();
                // The stored sort type is read before the switch so each option can toggle between
                // its two values.
                int sortType = SharePreUtil.getSortType(VideoActivity.this);
                switch (v.getId()) {
                    case R.id.tv_sort_by_time:
                        if (mNASVideoFile != null) {
                            // The time option alternates the stored type between 0 and 1: a stored
                            // 1 becomes 0, and any other value, such as 3, becomes 1. The
                            // upload-time option below alternates between 2 and 3 in the same way.
                            if (sortType == 1) {
                                SharePreUtil.putSortType(VideoActivity.this, 0);
                            } else {
                                SharePreUtil.putSortType(VideoActivity.this, 1);
                            }
                            // The list is re-sorted after the new type is stored. Both adapters
                            // are notified because they share this list. The null check skips all
                            // of this before any data has loaded.
                            Collections.sort(mNASVideoFile, new FileComparator(isFromNAS));
                            mVideoAdapter.notifyDataSetChanged();
                            mAudioAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_sort_by_upload_time:
                        if (mNASVideoFile != null) {
                            if (sortType == 2) {
                                SharePreUtil.putSortType(VideoActivity.this, 3);
                            } else {
                                SharePreUtil.putSortType(VideoActivity.this, 2);
                            }
                            Collections.sort(mNASVideoFile, new FileComparator(isFromNAS));
                            mVideoAdapter.notifyDataSetChanged();
                            mAudioAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_change_show_type:
                        // The new layout is saved, so initData on the next resume uses it;
                        // switching also leaves edit mode.
                        isLinshowType = !isLinshowType;
                        SharePreUtil.putVideoShowType(VideoActivity.this, isLinshowType);
                        if (isLinshowType) {
                            showListView();
                        } else {
                            showGridView();
                        }
                        break;
                    case R.id.tv_upload:
                        MFGT.gotoUploadVideoActivity(VideoActivity.this,mfileFrom);
                        break;
                    default:
                        break;
                }
            }
        });
    }
    /**
     * 下载选定的文件
     */
    private void download() {
        // When the Wi-Fi-only preference is on and the device is not on Wi-Fi, the user must
        // confirm before BeginDownload runs. In every other case the download starts at once.
        boolean isWifiTran = SharePreUtil.getIsWifiTran(this);
        if (isWifiTran) {
            if (!AndroidUtil.isWifi(this)) {
                // The shared dialog is created only once; its message and both listeners are set
                // again here, replacing whatever the delete flow set.
                if (dialog == null) {
                    dialog = new CustomDialog(this);
                }
                dialog.setMessage(getString(R.string.no_wifi_download));
                dialog.setPositiveButton(getString(R.string.continue_download), new CustomDialog.onPositiveOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        BeginDownload();
                    }
                });
                dialog.setNegativeButton(getString(R.string.cancel_download), new CustomDialog.onNoOnclickListener() {
                    @Override
                    public void onNoClick() {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            } else {
                BeginDownload();
            }
        } else {
            BeginDownload();
        }
    }
    /**
     * Reads the selection again from the grid adapter at the moment the download starts. It then
     * queues one download task per selected file.
     */
    private void BeginDownload() {
        List<NASFile> downloadFileList = getSelectFileList();
        showToast(R.string.seceret_tran);
        // The notification text is the selected count followed by a localized suffix.
        showNotification(this, I.DOWNLOAD_NOTIFY_VIDEO, getString(R.string.zeyun_download), downloadFileList.size() + getString(R.string.num_video), 0);
        for (NASFile nasFile : downloadFileList) {
            GetRequest<File> request = OkGo.get(nasFile.getUrl());
            // The task tag is the url plus the current time in milliseconds, so downloading the
            // same file twice makes two separate tasks. The NASFile is saved with the task as its
            // first extra.
            OkDownload.request(nasFile.getUrl() + System.currentTimeMillis(), request)
                    .extra1(nasFile)
                    .save()
                    .register(new LogDownloadListener())
                    .start();
            updateRegister();
        }
    }

    /**
     * 显示备份的pop弹框
     */
    private void backup(View view) {
        // The popup's listener ends edit mode and closes the popup before sending any request. The
        // files come from mChooseListFile, which checkSelect filled earlier.
        mBackupPop = new BackupPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetView();
                mRbBackup.setChecked(false);
                mBackupPop.dismiss();
                switch (v.getId()) {
                    case R.id.ll_backup2_cloud:
                        for (int i = 0; i < mChooseListFile.size(); i++) {
                            NASFile nasFile = mChooseListFile.get(i);
                            // Only the last file in selection order gets isLast, so the success
                            // toast shows once per batch rather than once per file.
                            boolean isLast = i == (mChooseListFile.size() - 1) ? true : false;
                            if (mfileFrom == I.FROM_SHARE) {
                                // Shared items use the share backup calls and NAS items use
                                // uploadToCloud; the boolean picks cloud (false) or external
                                // device (true). Integer.valueOf throws if a file id is not
                                // numeric.
                                shareBackup2Device(isLast, false,Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mfileFrom == I.FROM_NAS) {
                                uploadToCloud(isLast, false,Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                    case R.id.ll_backup2_external_devices:
                        for (int i = 0; i < mChooseListFile.size(); i++) {
                            NASFile nasFile = mChooseListFile.get(i);
                            boolean isLast = i == (mChooseListFile.size() - 1) ? true : false;
                            if (mfileFrom == I.FROM_SHARE) {
                                shareBackup2Device(isLast, true,Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mfileFrom == I.FROM_NAS) {
                                uploadToCloud(isLast, true,Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                }
            }
        });
        mBackupPop.showBackupPop(view);
    }

    /**
     * Sends {"id": id} to copy the file to the cloud, or with isBackup2Device {"id": id, "path": "/"}
     * to copy it to the external device; the success toast is shown only for the last file.
     */
    private void uploadToCloud(boolean isLast, boolean isBackup2Device, int id, String fileName){
        final JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("id", id);
            if (isBackup2Device) jsonObject.put("path", "/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One callback serves both endpoints; its loading text begins with the file name, so each
        // request in a batch shows its own progress dialog.
        DialogCallback<String> callback = new DialogCallback<String>(this
                , fileName+getString(R.string.loading_backup_to_device)) {


            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if(code == 0){
                        if (isLast){
                            showToast(R.string.backup_success);
                        }

                    }else{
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
        };
        if (isBackup2Device) {
            mModelNAS.postExternalCopyDevice2External(token, jsonObject, callback);
        } else {
            mModelCloud.postCloudUpload(ZeyunApplication.getInstance().getUserToken(), jsonObject, callback);
        }
    }

    /**
     * 备份共享文件到其他设备或云端
     *
     */
    private void shareBackup2Device(boolean isLast, boolean isBackup2Device, int id, String name) {
        // Both destinations get the same body, for example {"file_id": 7}; only the endpoint
        // called differs.
        final JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("file_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // A true flag sends the file to the external device; false sends it to the cloud.
        if (isBackup2Device) {
            modelShare.postShareBackup2Device(token, jsonObject, new DialogCallback<String>(this
                    , name+getString(R.string.loading_backup_to_device)) {


                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if(code == 0){
                            if (isLast){
                                showToast(R.string.backup_success);
                            }

                        }else{
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            modelShare.postShareBackup2Clound(token, jsonObject, new DialogCallback<String>(this
                    ,  name+getString(R.string.loading_backup_to_device)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if(code == 0){
                            if (isLast){
                                showToast(R.string.backup_success);
                            }

                        }else{
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
    /**
     * 显示分享的popwindow
     */
    private void share(View view) {
        // The popup's listener reads the chosen validity period when an option is tapped. It then
        // asks for a link with share type 0, 1 or 2.
        mSharePop = new SharePop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {//获取私密链接
                int periodTime = mSharePop.getPeriodTime();
                switch (v.getId()) {
                    case R.id.ll_copy_private_link:
                        getShareLink(periodTime, 0);
                        break;
                    case R.id.ll_share_qq:
                        getShareLink(periodTime, 1);
                        break;
                    case R.id.ll_share_wechat:
                        getShareLink(periodTime, 2);
                        break;
                }

            }
        });
        mSharePop.showSharePop(view);
    }

    /**
     * A link can be made for exactly one file. With any other count a toast is shown, and the
     * popup and edit mode stay as they are.
     */
    private void getShareLink(int periodTime, int shareType) {
        /*
        shareType 0:直接复制到剪贴板 1:分享到qq 2:分享到微信
         */
        if (mChooseListFile.size() != 1) {
            showToast(R.string.share_once_one);
        } else {
            // The screen is reset and the popup closed before the request is sent, so the user
            // sees the loading dialog without the popup behind it.
            resetView();
            mRbShare.setChecked(false);
            mSharePop.dismiss();
            final JSONObject jsonObject = new JSONObject();
            try {
                // For example, file id "12" with a 7-day period sends {"file_id": 12, "day": 7}.
                jsonObject.put("file_id", Integer.valueOf(mChooseListFile.get(0).getId()));
                jsonObject.put("day", periodTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mModelNAS.postCreateShare(token, jsonObject, new DialogCallback<String>(this, getString(R.string.loading_new_link)) {


                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if(code == 0){
                            JSONObject dataObject = resultObject.getJSONObject("data");
                            // The full link is the fixed host prefix followed by the relative url
                            // returned in data.url.
                            String url = "http://search.nas-share.example:8010" + dataObject.getString("url");
                            // Type 1 hands the link, a title, a message that starts with the user
                            // name, and the file's thumbnail to shareToQQ. Type 0 copies the link
                            // to the clipboard.
                            if (shareType == 1) {
                                shareToQQ(ZeyunApplication.mTencent, qqShareListener, "视频分享", SharePreUtil.getUserName(VideoActivity.this) +
                                        "给你分享了一个视频,点击查看", mChooseListFile.get(0).getThumbnail(), url);
                            } else if (shareType == 0) {
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url);
                                showToast(R.string.copy_url_success);
                            }

                        }else{
                            showToast(msg);
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    showToast(getString(R.string.connect_error) + response.body());
                }
            });
        }
    }
    /**
     * Receives the result of the shareToQQ call; a cancel shows the same toast as a failure.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            showToast(R.string.share_success);
        }

        @Override
        public void onError(UiError uiError) {
            showToast(uiError.errorMessage);
        }

        @Override
        public void onCancel() {
            showToast(R.string.share_failed);
        }
    };

    /**
     * 删除选定的文件
     */
    private void delete() {
        // Shared items are deleted in one batch request from mChooseListFile. NAS and cloud items
        // are deleted with one request per file. Either way the dialog asks first and leaves edit
        // mode once confirmed.
        if (mfileFrom == I.FROM_SHARE) {
            if (dialog == null) {
                dialog = new CustomDialog(this);
            }
            dialog.setMessage(getString(R.string.sure_delete_file));
            dialog.setPositiveButton(getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                    resetView();
                    mRbDelete.setChecked(false);
                    deleteShareFile();

                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        } else {
            if (dialog == null) {
                dialog = new CustomDialog(this);
            }
            dialog.setMessage(getString(R.string.delete_file_notice));
            dialog.setPositiveButton(getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                    resetView();
                    mRbDelete.setChecked(false);
                    // The selection is read again from the grid adapter when the user confirms,
                    // not taken from mChooseListFile.
                    List<NASFile> deleteFileList = getSelectFileList();
                    for (int i = 0; i < deleteFileList.size(); i++) {
                        NASFile nasFile = deleteFileList.get(i);
                        boolean isLast = i == deleteFileList.size() - 1 ? true : false;
                        // Cloud items have no NAS endpoint and the reverse; a source that is
                        // neither sends nothing.
                        if (mfileFrom == I.FROM_NAS) {
                            deleteNASFile(isLast,nasFile.getId(),nasFile.getName());
                        } else if (mfileFrom == I.FROM_CLOUD) {
                            deleteCloudDFile(isLast,nasFile.getId(),nasFile.getName());
                        }
                    }
                }
            });
            dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                }
            });

            dialog.show();
        }

    }
    /**
     * 删除分享的文件
     */
    private void deleteShareFile() {
        // Sends all ids at once. For example, selected ids "4" and "9" give {"file_id": [4, 9]}. A
        // reply with code 0 reloads the list.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        List<Integer> mIdList = new ArrayList<>();
        for (NASFile nasFile : mChooseListFile) {
            mIdList.add(Integer.valueOf(nasFile.getId()));
        }

        for (int i = 0; i < mIdList.size(); i++) {
            jsonArray.put(mIdList.get(i));
        }
        try {
            jsonObject.put("file_id", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        modelShare.postShareDelete(token, jsonObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if(code == 0){
                        showToast(R.string.delete_file_success);
                        initData();
                    }else{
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
     * 删除CLOUD中的文件
     *
     * @param isLast
     * @param id
     * @param name
     */
    private void deleteCloudDFile(boolean isLast,String id,String name) {

        // The cloud endpoint takes the id under the key "id", while the NAS endpoint below uses
        // "file_id".
        HashMap<String, Integer> params = new HashMap<>();
        params.put("id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelCloud.postCloudDelete(token, paramObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDelete(response.body(),isLast);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });

    }

    /**
     * 删除NAS中的文件
     *
     * @param isLast
     * @param id
     * @param name
     */
    private void deleteNASFile(boolean isLast,String id,String name) {

        HashMap<String, Integer> params = new HashMap<>();
        // The NAS endpoint takes the id under the key "file_id".
        params.put("file_id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelNAS.postDeleteFile(token, paramObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDelete(response.body(),isLast);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });

    }


    /**
     * Checks one delete reply. An error message is shown for any file that fails, but the success
     * toast and the reload happen only for the reply to the request marked isLast.
     */
    private void jsonParserDelete(String json, boolean isLast) {
        try {
            JSONObject resultObject = new JSONObject(json);
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code == 0) {
                if (isLast) {
                    showToast(R.string.delete_file_success);
                    initData();
                }
            }else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    /**
     * Selection always comes from the grid adapter, even in list mode. mVideoAdapter must exist,
     * which means a load has to succeed before any menu action.
     */
    public List<NASFile> getSelectFileList() {
        return mVideoAdapter.getSelectFileList();
    }
}
