/*
 * Shows the images of one folder, fetched from a NAS or external device, the cloud, or the share
 * list, either as a pull-to-refresh list or as a three-column grid. It lets the user open one
 * image full screen or, in edit mode, select images to download, delete, back up or share.
 * onCreate binds views and reads the intent extras once, and onResume reloads through initData.
 * Every successful load passes through jsonParser, which rebuilds both adapters over the one
 * shared mNASImageFile list. Edit mode is the single isEdit flag, mirrored into both adapters, and
 * batch requests flag their final item so that only its success shows a toast.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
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
import com.dorsavik.zeyun.zexabox.controller.adapter.ImageFolderAdapter;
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
import com.tencent.mm.opensdk.modelmsg.GetMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one image folder. showToast, showNotification and updateRegister are inherited, and
 * shareToQQ is a static method on BaseActivity.
 */
public class ImageActivity extends BaseActivity {
    @BindView(R.id.lv_picture)
    PullToRefreshListView mLvPicture;
    @BindView(R.id.gv_image)
    PullToRefreshGridView mGvImage;
    /**
     * Cell width handed to ImageFolderAdapter: the screen width minus 50, split three ways. For
     * example, a 1080 px screen gives (1080 - 50) / 3 = 343.
     */
    private int wide;
    private List<NASFile> mClondImageFile;
    private ModelCloud mModelCloud;
    private ModelShare modelShare;
    private ModelNAS modelNAS;
    private ImageFolderAdapter mImageFolderAdapter;
    /**
     * The list that both adapters display. It is replaced by each successful load, and click
     * positions index into it, so it must stay in the same order the adapters show.
     */
    private List<NASFile> mNASImageFile;
    private AudioAdapter mAudioAdapter;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    private SortPop mSortPop;
    /**
     * Intent flag passed to the list parser and FileComparator. It also decides whether deletes go
     * to the NAS endpoint or the cloud endpoint.
     */
    private boolean isFromNAS;
    private String token;
    /**
     * True shows the list and false shows the grid. It is persisted through SharePreUtil and also
     * decides which adapter supplies the current selection.
     */
    private boolean isLinshowType;
    /**
     * Source of the folder, read from the "file_from" extra and defaulting to I.FROM_CLOUD.
     * initData, the backup routing and the upload target all branch on it.
     */
    private int mfileFrom;
    private String title;
    @BindView(R.id.img)
    PhotoView photoView;
    @BindView(R.id.rl_photoview)
    RelativeLayout mRlPhotoview;
    @BindView(R.id.file_list_bottom_menu)
    FileListBottomOperatorMenu mFileListBottomMenu;
    private RadioButton mRbBackup;
    private RadioButton mRbDelete;
    private RadioButton mRbDownload;
    private RadioButton mRbShare;
    /**
     * Whether selection mode is on. Long presses toggle it, and showGridView/showListView force it
     * off.
     */
    private boolean isEdit;
    /**
     * Snapshot of the selection taken by checkSelect. getShareLink relies on it, so share must
     * only run after checkSelect has returned true.
     */
    private List<NASFile> mChooseListFile;
    private SharePop mSharePop;
    /**
     * One dialog reused by the download and delete prompts. It is created lazily, and its message
     * and both button listeners are overwritten on every use.
     */
    private CustomDialog dialog;
    /**
     * Folder id from the intent. It is used to fetch NAS images and as the upload target folder.
     */
    private String file_id;
    private BackupPop mBackupPop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture);
        ButterKnife.bind(this);
        // initView must run first because it reads the intent extras and creates the models that
        // the listeners and loads use; data is loaded in onResume rather than here.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the folder after returning from the upload or search
        // screens. It also leaves edit mode, because initData switches the view.
        initData();
    }

    private void initData() {
        // NAS and external sources share the same folder request keyed by file_id. An unknown
        // mfileFrom value sends no request at all and only switches the view.
        if ((mfileFrom == I.FROM_NAS)||(mfileFrom == I.FROM_EXTERNAL)) {
            getNASImageData();
        } else if (mfileFrom == I.FROM_CLOUD) {
            getCloudImageData();
        } else if (mfileFrom == I.FROM_SHARE) {
            getShareImageData();
        }
        // The view switch runs right away, before the asynchronous response arrives. It hides the
        // bottom menu and clears edit mode.
        if (isLinshowType) {
            showListView();
        } else {
            showGridView();
        }
    }

    private void initListener() {
        mLvPicture.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Each long press flips edit mode on or off. Returning true consumes the long press,
                // so the release delivers no item click.
                isEdit = !isEdit;
                // Only the list adapter is told here; the grid adapter gets the new state through
                // setAdapterEditStatus the next time the view is switched or reset.
                mAudioAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                return true;
            }
        });
        mLvPicture.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the pull-to-refresh list counts its header as position 0
                if (isEdit) {
                    // Reads the current check flag from the shared list and stores the opposite
                    // through the adapter. For example, the third visible row arrives as position
                    // 3 and maps to index 2.
                    boolean check = mNASImageFile.get(position - 1).isCheck();
                    mAudioAdapter.setItemCheck(position - 1, !check ? true : false);
                    // Re-binds only the tapped row by passing its existing view back to getView,
                    // instead of refreshing the whole list.
                    mAudioAdapter.getView(position - 1, view, mGvImage);
                } else {
                    // Outside edit mode a tap opens the full-screen overlay with zoom enabled and
                    // loads the image URL through Glide. A tap on the image or the back key closes
                    // it again.
                    mRlPhotoview.setVisibility(View.VISIBLE);
                    photoView.enable();
                    Glide.with(ImageActivity.this).load(mNASImageFile.get(position - 1).getUrl()).into(photoView);
                }
            }
        });
        mGvImage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                isEdit = !isEdit;
                mImageFolderAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                return true;
            }
        });
        mGvImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isEdit) {
                    // The grid has no header row, so its position indexes the list directly. The
                    // third cell is position 2, which is mNASImageFile.get(2).
                    boolean check = mNASImageFile.get(position).isCheck();
                    mImageFolderAdapter.setItemCheck(position, !check ? true : false);
                    mImageFolderAdapter.getView(position, view, mGvImage);
                } else {
                    mRlPhotoview.setVisibility(View.VISIBLE);
                    photoView.enable();
                    Glide.with(ImageActivity.this).load(mNASImageFile.get(position).getUrl()).into(photoView);
                }
            }
        });
        // Both pull directions reload the whole folder with the same request as initData; there is
        // no paging.
        mLvPicture.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The current date and time, abbreviated, become the "last updated" label shown in
                // the pull header.
                String label = DateUtils.formatDateTime(ImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                String label = DateUtils.formatDateTime(ImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }
        });
        mGvImage.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(ImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
                String label = DateUtils.formatDateTime(ImageActivity.this, System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                // Before reloading, setY places the grid view at y = 10 pixels within its parent.
                refreshView.setY(10f);
                initData();
            }
        });
    }

    private void initView() {
        // The four action buttons live inside the custom bottom menu, so they are looked up from
        // it rather than bound by ButterKnife. The ButterKnife click binding still covers their
        // ids.
        mRbBackup = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_backup);
        mRbDelete = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_delete);
        mRbDownload = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_download);
        mRbShare = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_share);
        wide = (getWindowManager().getDefaultDisplay().getWidth() - 50) / 3;
        // The stored display type decides which view initData shows first.
        isLinshowType = SharePreUtil.getImageShowType(this);
        token = ZeyunApplication.getInstance().getUserToken();
        // The list only allows pulling down from the top; the grid keeps whatever mode its layout
        // gives it.
        mLvPicture.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
        mfileFrom = getIntent().getIntExtra("file_from", I.FROM_CLOUD);
        title = getIntent().getStringExtra("folder_name");
        file_id = getIntent().getStringExtra("file_id");
        mTvTitle.setText(title);
        mModelCloud = new ModelCloud();
        modelShare = new ModelShare();
        modelNAS = new ModelNAS();
    }

    /**
     * Switching views always drops the bottom menu and edit mode, so a selection never carries
     * over between the two views.
     */
    private void showGridView() {
        mFileListBottomMenu.setVisibility(View.GONE);
        mLvPicture.setVisibility(View.GONE);
        mGvImage.setVisibility(View.VISIBLE);
        isEdit = false;
        setAdapterEditStatus();
    }

    private void showListView() {
        mFileListBottomMenu.setVisibility(View.GONE);
        mLvPicture.setVisibility(View.VISIBLE);
        mGvImage.setVisibility(View.GONE);
        isEdit = false;
        setAdapterEditStatus();
    }

    /**
     * Requests the share list filtered to "image". Success goes through the same jsonParser as the
     * other sources.
     */
    private void getShareImageData() {

        modelShare.getShareList(token, "image", new DialogCallback<String>(this, getString(R.string.loading_image)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvPicture.onRefreshComplete();
                mGvImage.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void jsonParser(String json) {
        // Both refresh indicators are stopped first, so the spinner ends on every outcome,
        // including a JSON error.
        mLvPicture.onRefreshComplete();
        mGvImage.onRefreshComplete();
        try {
            JSONObject resultObject = new JSONObject(json);
            int code = resultObject.optInt("code");
            // getString throws when "message" is missing; the catch below then only logs it, and
            // nothing is shown to the user.
            String msg = resultObject.getString("message");
            if (code == 0) {
                // The parser can return null. Sorting is guarded, but both adapters are still
                // built over that result.
                mNASImageFile = ResultUtil.getNASFileListFromJson(json, 6, isFromNAS);
                if (mNASImageFile != null) {
                    Collections.sort(mNASImageFile, new FileComparator(isFromNAS));
                }
                // Both adapters wrap the same list object, so a later in-place sort reorders both
                // views once each is notified.
                mImageFolderAdapter = new ImageFolderAdapter(this, mNASImageFile, wide, false);
                mAudioAdapter = new AudioAdapter(this, mNASImageFile, I.TYPE_IMAGE, mfileFrom);
                mLvPicture.setAdapter(mAudioAdapter);
                mAudioAdapter.notifyDataSetChanged();
                mGvImage.setAdapter(mImageFolderAdapter);
                mImageFolderAdapter.notifyDataSetChanged();
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getCloudImageData() {
        mModelCloud.getCloudFile(token, "1", "12", "image", new DialogCallback<String>(this, getString(R.string.loading_image)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // On failure jsonParser is never reached, so this path stops the refresh
                // animations itself. The toast appends the response body to the error text.
                mLvPicture.onRefreshComplete();
                mGvImage.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }


    private void getNASImageData() {

        modelNAS.getNASImage(token, file_id, new DialogCallback<String>(this, getString(R.string.loading_image)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParser(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvPicture.onRefreshComplete();
                mGvImage.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * The bottom menu's radio buttons act as plain action buttons. Each case unchecks its button
     * afterwards so it can be pressed again.
     */
    @OnClick({R.id.rl_back, R.id.search, R.id.more, R.id.img, R.id.rb_share, R.id.rb_download, R.id.rb_delete, R.id.rb_backup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                // Back while selecting leaves edit mode instead of closing the screen.
                if (isEdit) {
                    resetView();
                } else {
                    finish();
                }
                break;
            case R.id.search:
                MFGT.gotoSearchActivity(this, I.TYPE_IMAGE, mfileFrom);
                break;
            case R.id.more:
                // A fresh SortPop is built on every tap, then anchored to the tapped view.
                showSortPop();
                mSortPop.showSortPopLocation(view);
                break;
            case R.id.img:
                mRlPhotoview.setVisibility(View.GONE);
                break;
            case R.id.rb_share:
                // Sharing does not leave edit mode here; getShareLink does that only once exactly
                // one file is chosen.
                if (checkSelect()) {
                    share(view);
                }
                mRbShare.setChecked(false);
                break;
            case R.id.rb_download:
                if (checkSelect()) {
                    // If the no-Wi-Fi prompt appears, BeginDownload runs only after confirmation,
                    // after edit mode has already been left here. It then reads the selection
                    // again at that point.
                    download();
                    resetView();
                    mRbDownload.setChecked(false);
                }
                mRbDownload.setChecked(false);
                break;
            case R.id.rb_delete:
                if (checkSelect()) {
                    delete();
                }
                mRbDelete.setChecked(false);
                break;
            case R.id.rb_backup:
                if (checkSelect()) {
                    backup(view);
                }
                mRbBackup.setChecked(false);
                break;
        }
    }

    /**
     * Stores the selection in mChooseListFile. It returns false and shows a toast when the
     * selection is null or empty.
     */
    private boolean checkSelect() {
        mChooseListFile = getSelectFileList();
        if (mChooseListFile != null && mChooseListFile.size() != 0) {
            return true;
        } else {
            showToast(R.string.plz_choose_file);
            return false;
        }

    }

    /**
     * Toggles isEdit rather than clearing it, so callers invoke it only while edit mode is on. The
     * bottom menu is hidden either way.
     */
    private void resetView() {
        isEdit = !isEdit;
        setAdapterEditStatus();
        mFileListBottomMenu.setVisibility(View.GONE);
    }

    private void showSortPop() {
        // The popup offers upload, two sort orders and the view switch. Every choice dismisses the
        // popup first.
        mSortPop = new SortPop(this, getString(R.string.upload_image), true, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortPop.dismiss();
                // The current sort type is read before any toggle, so each sort option flips
                // between its two stored values.
                int sortType = SharePreUtil.getSortType(ImageActivity.this);
                switch (v.getId()) {
                    case R.id.tv_upload:
                        // Shared-source uploads go with isFromNAS false and folder "0"; the other
                        // sources upload into this folder.
                        if (mfileFrom == I.FROM_SHARE) {
                            MFGT.gotoUploadImageFolderActivity(ImageActivity.this, false, "0", mfileFrom);
                        } else {
                            MFGT.gotoUploadImageFolderActivity(ImageActivity.this, isFromNAS, file_id, mfileFrom);
                        }
                        break;
                    case R.id.tv_sort_by_time:
                        if (mNASImageFile != null) {
                            // Sort by time toggles the stored value between 1 and 0. Any other
                            // stored value, such as 2 from the upload-time sort, becomes 1, and
                            // the comparator is rebuilt after the write.
                            if (sortType == 1) {
                                SharePreUtil.putSortType(ImageActivity.this, 0);
                            } else {
                                SharePreUtil.putSortType(ImageActivity.this, 1);
                            }
                            Collections.sort(mNASImageFile, new FileComparator(isFromNAS));
                            mAudioAdapter.notifyDataSetChanged();
                            mImageFolderAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_sort_by_upload_time:
                        if (mNASImageFile != null) {
                            // Sort by upload time toggles between 2 and 3; a stored 0 or 1 becomes
                            // 2.
                            if (sortType == 2) {
                                SharePreUtil.putSortType(ImageActivity.this, 3);
                            } else {
                                SharePreUtil.putSortType(ImageActivity.this, 2);
                            }
                            Collections.sort(mNASImageFile, new FileComparator(isFromNAS));
                            mAudioAdapter.notifyDataSetChanged();
                            mImageFolderAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_change_show_type:
                        // The new display type is persisted before switching. Switching also
                        // leaves edit mode.
                        isLinshowType = !isLinshowType;
                        SharePreUtil.putImageShowType(ImageActivity.this, isLinshowType);
                        if (isLinshowType) {
                            showListView();
                        } else {
                            showGridView();
                        }
                        break;
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled in priority order: leave edit mode, then close the image overlay, then
        // finish. super is never called for back, so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                resetView();
            } else if (mRlPhotoview.getVisibility() == View.VISIBLE) {
                mRlPhotoview.setVisibility(View.GONE);
            } else {
                finish();
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adapters exist only after the first successful load. initData switches the view before any
     * response, hence the null checks.
     */
    private void setAdapterEditStatus() {
        if (mImageFolderAdapter != null) {
            mImageFolderAdapter.EditSelect(isEdit);
        }
        if (mAudioAdapter != null) {
            mAudioAdapter.EditSelect(isEdit);
        }
    }

    /**
     * Only the visible view's adapter is asked, so a selection made in the hidden view is ignored.
     */
    public List<NASFile> getSelectFileList() {
        return isLinshowType ? mAudioAdapter.getSelectFileList() : mImageFolderAdapter.getSelectFileList();
    }

    private void download() {
        // When the Wi-Fi-only preference is on and the device is not on Wi-Fi, the user must
        // confirm first. Otherwise the download starts directly.
        boolean isWifiTran = SharePreUtil.getIsWifiTran(this);
        if (isWifiTran) {
            if (!AndroidUtil.isWifi(this)) {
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

    private void BeginDownload() {
        List<NASFile> downloadFileList = getSelectFileList();
        // The notification text is the file count followed by a label; for example, 3 selected
        // images give "3" plus the num_image string.
        showNotification(this, I.DOWNLOAD_NOTIFY_IMAGE, getString(R.string.zeyun_download),
                downloadFileList.size() + getString(R.string.num_image), 0);
        showToast(R.string.seceret_tran);
        for (NASFile nasFile : downloadFileList) {
            // Each selected file becomes its own OkDownload task. The tag is the URL plus the
            // current milliseconds, so downloading the same URL again creates a new task rather
            // than reusing an old one.
            GetRequest<File> request = OkGo.get(nasFile.getUrl());
            OkDownload
                    .request(nasFile.getUrl() + System.currentTimeMillis(), request)
                    .extra1(nasFile)
                    .save()
                    .register(new LogDownloadListener())
                    .start();
            updateRegister();
        }
    }

    private void backup(View view) {
        mBackupPop = new BackupPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Edit mode is left and the popup closed before the selection is read again for
                // the requests.
                resetView();
                List<NASFile> backupFileList = getSelectFileList();
                mRbBackup.setChecked(false);
                mBackupPop.dismiss();
                boolean isLast;
                switch (v.getId()) {
                    case R.id.ll_backup2_cloud:
                        // Share-source files go through shareBackup2Device and NAS files through
                        // uploadToCloud; for other sources no request is sent. With 3 files, only
                        // i = 2 is marked as last.
                        for (int i = 0; i < backupFileList.size(); i++) {
                            NASFile nasFile = backupFileList.get(i);
                            isLast = i == backupFileList.size() - 1 ? true : false;
                            if (mfileFrom == I.FROM_SHARE) {
                                // The string id is parsed as an integer, so a non-numeric id
                                // throws NumberFormatException.
                                shareBackup2Device(isLast, false, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mfileFrom == I.FROM_NAS) {
                                uploadToCloud(isLast, false, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                    case R.id.ll_backup2_external_devices:
                        for (int i = 0; i < backupFileList.size(); i++) {
                            NASFile nasFile = backupFileList.get(i);
                            isLast = i == backupFileList.size() - 1 ? true : false;
                            if (mfileFrom == I.FROM_SHARE) {
                                shareBackup2Device(isLast, true, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mfileFrom == I.FROM_NAS) {
                                uploadToCloud(isLast, true, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                }
            }
        });
        mBackupPop.showBackupPop(view);
    }

    // isBackup2Device: NAS 文件拷贝到外接设备(同上传页面 {id, path "/"}), 否则备份到云端
    private void uploadToCloud(boolean isLast, boolean isBackup2Device, int id, String fileName) {
        // The body is {"id": id}, with "path": "/" added only for the device copy.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            if (isBackup2Device) jsonObject.put("path", "/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One callback serves both endpoints, and its loading message uses the same string for
        // both.
        DialogCallback<String> callback = new DialogCallback<String>(this, fileName + getString(R.string.loading_backup_to_device)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    // Only the final file's success shows a toast, while a non-zero code shows the
                    // server message for any file.
                    if (code == 0) {
                        if (isLast) {
                            showToast(R.string.backup_success);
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
        };
        if (isBackup2Device) {
            modelNAS.postExternalCopyDevice2External(token, jsonObject, callback);
        } else {
            // The cloud upload fetches the token from the application again instead of using the
            // token field.
            mModelCloud.postCloudUpload(ZeyunApplication.getInstance().getUserToken(), jsonObject, callback);
        }
    }

    /**
     * Backs up a shared file by its id in a {"file_id": id} body, to the device or the cloud
     * endpoint. Neither callback overrides onError, so failures get only DialogCallback's default
     * handling.
     */
    private void shareBackup2Device(boolean isLast, boolean isBackup2Device, int id, String name) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isBackup2Device) {
            modelShare.postShareBackup2Device(token, jsonObject, new DialogCallback<String>(this, name + getString(R.string.loading_backup_to_device)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            if (isLast) {
                                showToast(R.string.backup_success);
                            }
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            modelShare.postShareBackup2Clound(token, jsonObject, new DialogCallback<String>(this, name + getString(R.string.loading_backup_to_device)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            if (isLast) {
                                showToast(R.string.backup_success);
                            }
                        } else {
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
     * Both branches confirm the same way and differ only in the prompt text: shared files get
     * sure_delete_file and the rest get delete_file_notice.
     */
    private void delete() {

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
                    // The selection is read after resetView and after the prompt has been
                    // confirmed, and each file is deleted in its own request.
                    List<NASFile> deleteFileList = getSelectFileList();
                    for (int i = 0; i < deleteFileList.size(); i++) {
                        NASFile nasFile = deleteFileList.get(i);
                        boolean isLast = i == deleteFileList.size() - 1 ? true : false;
                        // The endpoint is chosen by isFromNAS, not by mfileFrom.
                        if (isFromNAS) {
                            deleteNASFile(isLast, nasFile.getId(), nasFile.getName());
                        } else {
                            deleteCloudFile(isLast, nasFile.getId(), nasFile.getName());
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
            return;
        }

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
                List<NASFile> deleteFileList = getSelectFileList();
                for (int i = 0; i < deleteFileList.size(); i++) {
                    NASFile nasFile = deleteFileList.get(i);
                    boolean isLast = i == deleteFileList.size() - 1 ? true : false;
                    if (isFromNAS) {
                        deleteNASFile(isLast, nasFile.getId(), nasFile.getName());
                    } else {
                        deleteCloudFile(isLast, nasFile.getId(), nasFile.getName());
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

    /**
     * Sends {"id": <int>} to the cloud delete endpoint. It uses JsonCallback, so no loading dialog
     * is shown.
     */
    private void deleteCloudFile(final boolean isLast, String id, String name) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelCloud.postCloudDelete(token, paramObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDelete(response.body(), isLast);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Only the reply for the final file in the selection shows the success toast and reloads the
     * folder. A non-zero code shows the server message for any file.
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
            } else {
                showToast(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends {"file_id": <int>} to the NAS delete endpoint, with the same reply handling as the
     * cloud delete.
     */
    private void deleteNASFile(boolean isLast, String id, String name) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("file_id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        modelNAS.postDeleteFile(token, paramObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDelete(response.body(), isLast);
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void share(View view) {
        mSharePop = new SharePop(ImageActivity.this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validity period is read from the popup at tap time. Share type 1 is QQ, 2 is
                // WeChat and 0 copies the link.
                int periodTime = mSharePop.getPeriodTime();
                switch (v.getId()) {

                    case R.id.ll_share_qq:
                        getShareLink(periodTime, 1);
                        break;
                    case R.id.ll_share_wechat:
                        getShareLink(periodTime, 2);
                        break;
                    case R.id.ll_copy_private_link:
                        getShareLink(periodTime, 0);
                        break;
                }
            }
        });
        mSharePop.showSharePop(view);
    }

    private void getShareLink(int periodTime, final int shareType) {
        // Only one file can be shared at a time. Otherwise a toast appears and the popup stays
        // open so the user can change the selection.
        if (mChooseListFile.size() != 1) {
            showToast(R.string.share_once_one);
        } else {
            resetView();
            mRbShare.setChecked(false);
            mSharePop.dismiss();
            JSONObject jsonObject = new JSONObject();
            try {
                // The request asks for a share of the one chosen file, valid for periodTime days.
                jsonObject.put("file_id", Integer.valueOf(mChooseListFile.get(0).getId()));
                jsonObject.put("day", periodTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            modelNAS.postCreateShare(token, jsonObject, new DialogCallback<String>(this, getString(R.string.loading_new_link)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            JSONObject dataObject = resultObject.getJSONObject("data");
                            // The server returns a relative path in data.url, which is appended to
                            // a fixed base address.
                            String url = "http://search.share-host.example:8010" + dataObject.getString("url");
                            if (shareType == 1) {
                                // QQ shares go through BaseActivity.shareToQQ, with the same URL
                                // as both the target and the image argument, and report back to
                                // qqShareListener.
                                BaseActivity.shareToQQ(ZeyunApplication.getInstance().mTencent, qqShareListener, "图片分享", SharePreUtil.getUserName(ImageActivity.this) + "给你分享了一个图片,点击查看", url, url);
                            } else if (shareType == 2) {
                                shareImage(url);
                            } else if (shareType == 0) {
                                // The link is copied to the system clipboard and confirmed with a
                                // toast.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url);
                                showToast(R.string.copy_url_success);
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

    }

    /**
     * Wraps a webpage object with a fixed title, description and page address in a WeChat media
     * message, then sends it as a GetMessageFromWX response through the application's WeChat API.
     * The transaction id is the current time in milliseconds.
     */
    private void shareImage(String url) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = "http://www.baidu.com";
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "WebPage Title";
        msg.description = "WebPage Description";

        GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
        resp.transaction = String.valueOf(System.currentTimeMillis());
        resp.message = msg;

        ZeyunApplication.getInstance().mWxApi.sendResp(resp);
    }

    /**
     * Receives the QQ share outcome: cancel shows share_failed, completion shows share_success,
     * and an error shows the SDK's error message.
     */
    IUiListener qqShareListener = new IUiListener() {
        @Override
        public void onCancel() {
            showToast(R.string.share_failed);
        }

        @Override
        public void onComplete(Object response) {
            showToast(R.string.share_success);
        }

        @Override
        public void onError(UiError e) {
            showToast(e.errorMessage);
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to the QQ SDK so that qqShareListener is called after QQ returns.
        // This is skipped when the application holds no Tencent instance.
        if (ZeyunApplication.getInstance().mTencent != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
        }
    }
}
