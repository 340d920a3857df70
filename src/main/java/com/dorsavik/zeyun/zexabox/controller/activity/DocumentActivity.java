/*
 * Shows a pull-to-refresh list of document or audio files from one of three sources (NAS, cloud or
 * share), chosen by intent extras, and lets the user open, select and act on them. Each load sends
 * a request whose JSON answer a parser turns into NASFile entries, sorts and binds to a fresh
 * AudioAdapter. mNASDocument is the list that the item clicks, the sort pop and cloud paging all
 * work on. A long press toggles edit mode and shows the bottom menu. Its backup, delete, download
 * and share actions first gather the checked files through checkSelect into mChooseListFile, then
 * send one request per file or one batched request. Outside edit mode, tapping a document shows it
 * in an in-page WebView and tapping audio opens the player; back closes edit mode first, then the
 * WebView, then the screen.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.adapter.AudioAdapter;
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
import com.tencent.tauth.Tencent;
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
 * 文档与音乐列表界面
 */
public class DocumentActivity extends BaseActivity {

    @BindView(R.id.lv_music)
    PullToRefreshListView mLvMusic;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rl_right)
    RelativeLayout mRlRight;
    @BindView(R.id.file_list_bottom_menu)
    FileListBottomOperatorMenu mFileListBottomMenu;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.more)
    RelativeLayout mMore;
    /**
     * Placed over the list while a document is open; its visibility is what the back key and back
     * button test to decide whether to close the viewer or the screen.
     */
    @BindView(R.id.web)
    WebView mWeb;
    /**
     * Rebuilt on every successful load and holds the check state that getSelectFileList reads; it
     * stays null until the first load succeeds.
     */
    private AudioAdapter mAudioAdapter;
    /**
     * True while selection mode is on; the long press and resetView flip it, and it decides what
     * an item tap and the back key do.
     */
    private boolean isEdit;
    /**
     * Read from the "is_document" extra (default true); it picks the "text" or "audio" request
     * type, the title, loading strings, search type, sort pop label and download notification.
     */
    private boolean isDocument;
    /**
     * The same list instance is given to the adapter, so sorting it in place and calling
     * notifyDataSetChanged reorders the rows without a new adapter.
     */
    private List<NASFile> mNASDocument;
    /**
     * Read once in initView and passed to the model calls.
     */
    private String token;
    private ModelNAS mModelNAS;
    /**
     * Read from the "isFromNAS" extra (default false), apart from mFileFrom, and passed to the
     * JSON parser and to FileComparator.
     */
    private boolean isFromNAS;
    private ModelCloud mModelCloud;
    /**
     * Cloud page number shared by cloud document and audio loads: a fresh load sets it to 1 and
     * each pull-up adds one. withShownFiles reads it to choose between appending and replacing.
     */
    private int page = 0;
    private RadioButton mRbBackup;
    private RadioButton mRbDelete;
    private RadioButton mRbDownload;
    private RadioButton mRbShare;
    /**
     * Snapshot of the checked files taken by checkSelect; backup, deleteShareFile and getShareLink
     * read it, so each needs checkSelect to have run first.
     */
    private List<NASFile> mChooseListFile;
    private BackupPop mBackupPop;
    /**
     * One of I.FROM_NAS, I.FROM_CLOUD or I.FROM_SHARE, from the "file_from" extra with
     * I.FROM_CLOUD as default; it picks the endpoints for loading, backup and delete.
     */
    private int mFileFrom;
    /**
     * A new pop is built on every tap of the more button, replacing this reference.
     */
    private SortPop mSortPop;
    private ModelShare mModelShare;
    private SharePop mSharePop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ButterKnife.bind(this);
        // initView reads the intent extras that initData depends on, and it runs here before
        // onResume triggers the first load.
        initView();
        initListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume shows current files after returning from the upload, search or
        // player screens; a cloud reload also resets paging to page 1.
        initData();
    }

    /**
     * Picks one of six loaders from the source and the kind; cloud loads start again at page 1.
     * With any other mFileFrom value no request is made and the list stays as it was.
     */
    private void initData() {
        if (mFileFrom == I.FROM_NAS && isDocument) {
            getNASDocumentData();
        } else if (mFileFrom == I.FROM_CLOUD && isDocument) {
            getCloudDocumentData(false);
        } else if (mFileFrom == I.FROM_NAS && !isDocument) {
            getNASAudioData();
        } else if (mFileFrom == I.FROM_CLOUD && !isDocument) {
            getCloudDAudioData(false);
        } else if (mFileFrom == I.FROM_SHARE && isDocument) {
            getShareDocumentData();
        } else if (mFileFrom == I.FROM_SHARE && !isDocument) {
            getShareAudioData();
        }
    }

    private void initListener() {
        mLvMusic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // In edit mode a tap only flips the row's check mark; it never opens the file.
                if (isEdit) {
                    boolean isCheck;
                    // List positions run one ahead of mNASDocument, so position - 1 is the file
                    // index; position 1 is the first file.
                    if (!mNASDocument.get(position - 1).isCheck()) {
                        isCheck = true;
                    } else {
                        isCheck = false;
                    }
                    mAudioAdapter.setItemCheck(position - 1, isCheck);
                    // Passing the tapped row as the convertView redraws just that row with its new
                    // check state, without rebuilding the whole list.
                    mAudioAdapter.getView(position - 1, view, mLvMusic);
                } else {
                    // Outside edit mode a document opens in the WebView on this screen, while
                    // audio opens in the player screen.
                    if (isDocument) {
                        mWeb.setVisibility(View.VISIBLE);
                        // The title shows the file name while the viewer is open; the back paths
                        // set it back to the document or music label.
                        mTvTitle.setText(mNASDocument.get(position - 1).getName());
                        mSearch.setVisibility(View.GONE);
                        mMore.setVisibility(View.GONE);
                        // The encoded file URL goes to the Office Online viewer page as its src
                        // parameter; the list is hidden behind the WebView until back or the title
                        // back button closes it.
                        String viewerUrl = "https://view.officeapps.live.com/op/view.aspx?src=" + Uri.encode(mNASDocument.get(position - 1).getUrl());
                        // Returning false keeps every navigation inside mWeb instead of passing
                        // links to another app.
                        mWeb.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return false;
                            }

                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                            }
                        });
                        // Scripts are enabled before the page is loaded, so the viewer page can
                        // run inside the WebView.
                        mWeb.getSettings().setJavaScriptEnabled(true);
                        mWeb.loadUrl(viewerUrl);
                    } else {
                        MFGT.gotoVideoPlayerActivity(DocumentActivity.this, mNASDocument.get(position - 1).getUrl(), mNASDocument.get(position - 1).getName());
                    }
                }
            }
        });
        mLvMusic.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // A long press on any row flips edit mode and shows or hides the bottom menu; the
                // pressed row itself is not checked.
                if (isEdit) {
                    isEdit = false;

                } else {
                    isEdit = true;
                }
                mAudioAdapter.EditSelect(isEdit);
                if (isEdit) {
                    mFileListBottomMenu.setVisibility(View.VISIBLE);
                } else {
                    mFileListBottomMenu.setVisibility(View.GONE);
                }
                // Returning true consumes the long press, so it is not also handled as an item
                // click.
                return true;
            }
        });
        mLvMusic.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down goes through initData, so a cloud list starts again from page 1 and
                // replaces what is shown.
                initData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // A cloud list loads its next page; the others reload.
                if (mFileFrom == I.FROM_CLOUD && isDocument) {
                    getCloudDocumentData(true);
                } else if (mFileFrom == I.FROM_CLOUD) {
                    getCloudDAudioData(true);
                } else {
                    initData();
                }
            }
        });
    }

    private void initView() {
        mModelCloud = new ModelCloud();

        mRbBackup = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_backup);
        mRbDelete = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_delete);
        mRbDownload = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_download);
        mRbShare = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_share);

        token = ZeyunApplication.getInstance().getUserToken();
        mModelNAS = new ModelNAS();
        mModelShare = new ModelShare();
        // Pull-down reloads; pull-up loads the next page of a cloud list.
        mLvMusic.setMode(PullToRefreshBase.Mode.BOTH);
        // These extras are read once; a missing "file_from" gives a cloud list, and a missing
        // "is_document" gives documents.
        mFileFrom = getIntent().getIntExtra("file_from", I.FROM_CLOUD);
        isFromNAS = getIntent().getBooleanExtra("isFromNAS", false);
        isDocument = getIntent().getBooleanExtra("is_document", true);
        if (isDocument) {
            mTvTitle.setText(R.string.document);
        } else {
            mTvTitle.setText(R.string.music);
        }
    }

    /**
     * Requests the shared audio list; the answer goes to the same parser as NAS and cloud audio.
     */
    private void getShareAudioData() {
        mModelShare.getShareList(token, "audio", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_music)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserAudio(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                // The refresh indicator is stopped on failure too, so a failed pull never leaves
                // it spinning.
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void getNASAudioData() {
        mModelNAS.getNASFileList(token, "audio", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_music)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserAudio(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Turns a list answer into the audio rows. When "code" is not 0 it only shows the server's
     * message and leaves the current list as it is.
     */
    private void jsonParserAudio(String stringBody) {
        // Called first so the indicator stops whatever the outcome: success, an error code or a
        // body that fails to parse.
        mLvMusic.onRefreshComplete();
        try {
            JSONObject resultObject = new JSONObject(stringBody);
            // optInt gives 0 when "code" is missing, so such a body counts as success; getString
            // throws when "message" is missing, which skips the update and lands in the catch.
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code != 0) {
                showToast(msg);
            } else {
                // withShownFiles decides whether this answer extends the shown list or replaces
                // it; the parser's result may be null, in which case the sort is skipped.
                mNASDocument = withShownFiles(ResultUtil.getNASFileListFromJson(stringBody, I.TYPE_AUDIO, isFromNAS));
                if (mNASDocument != null)
                    Collections.sort(mNASDocument, new FileComparator(isFromNAS));
                // A new adapter is built for each answer, so the list is bound again from the
                // current mNASDocument.
                mAudioAdapter = new AudioAdapter(this, mNASDocument, I.TYPE_AUDIO, mFileFrom);
                mLvMusic.setAdapter(mAudioAdapter);
                mAudioAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Page handling: a fresh load sends page 1, and each pull-up sends the next one, so after two
     * pull-ups the request asks for page 3. The page goes as a string, with a page size of "10".
     */
    private void getCloudDAudioData(boolean isMore) {
        if (!isMore) {
            page = 1;
        } else {
            page = page + 1;
        }
        ModelCloud modelCloud = new ModelCloud();
        modelCloud.getCloudFile(token, "" + page, "10", "audio", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_music)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserAudio(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Requests the shared document list with type "text"; the answer goes to jsonParserDocument.
     */
    private void getShareDocumentData() {
        mModelShare.getShareList(token, "text", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_text)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDocument(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /** A next cloud page adds to the files shown; any other load replaces them. */
    private List<NASFile> withShownFiles(List<NASFile> files) {
        // Appends only for a cloud page after the first when both lists exist. With 10 files shown
        // and 10 more on page 2, the list grows to 20 and is then sorted again as a whole. NAS and
        // share loads always replace the list.
        if (mFileFrom == I.FROM_CLOUD && page > 1 && mNASDocument != null && files != null) {
            mNASDocument.addAll(files);
            return mNASDocument;
        }
        return files;
    }

    private void getCloudDocumentData(boolean isMore) {
        // Pages of 10 as for cloud audio: page 1 for a fresh load, the next page for more.
        if (!isMore) {
            page = 1;
        } else {
            page = page + 1;
        }
        mModelCloud.getCloudFile(token, "" + page, "10", "text", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_text)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDocument(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Requests NAS documents with type "text"; unlike the cloud loaders it sends no page number.
     */
    private void getNASDocumentData() {
        mModelNAS.getNASFileList(token, "text", new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_text)) {
            @Override
            public void onSuccess(Response<String> response) {
                jsonParserDocument(response.body());
            }

            @Override
            public void onError(Response<String> response) {
                mLvMusic.onRefreshComplete();
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * Same steps as jsonParserAudio, but the parser and the adapter get I.TYPE_DOCUMENT.
     */
    private void jsonParserDocument(String stringBody) {
        mLvMusic.onRefreshComplete();
        try {
            JSONObject resultObject = new JSONObject(stringBody);
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code != 0) {
                showToast(msg);
            } else {
                mNASDocument = withShownFiles(ResultUtil.getNASFileListFromJson(stringBody, I.TYPE_DOCUMENT, isFromNAS));
                if (mNASDocument != null)
                    Collections.sort(mNASDocument, new FileComparator(isFromNAS));
                mAudioAdapter = new AudioAdapter(this, mNASDocument, I.TYPE_DOCUMENT, mFileFrom);
                mLvMusic.setAdapter(mAudioAdapter);
                mAudioAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit) {
                resetView();
            } else {
                if (mWeb.getVisibility() == View.VISIBLE) {
                    mWeb.setVisibility(View.GONE);
                    if (isDocument) {
                        mTvTitle.setText(R.string.document);
                    } else {
                        mTvTitle.setText(R.string.music);
                    }
                    mSearch.setVisibility(View.VISIBLE);
                    mMore.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
            }
        } else {
            // Only non-back keys reach the superclass; for back this method returns false after
            // handling it itself.
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /**
     * The back button follows the same three-stage order as the back key; the four menu buttons
     * act only after checkSelect finds at least one checked file.
     */
    @OnClick({R.id.rl_back, R.id.more, R.id.rb_backup, R.id.rb_delete, R.id.rb_download, R.id.rb_share, R.id.search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                if (isEdit) {
                    resetView();
                } else {
                    if (mWeb.getVisibility() == View.VISIBLE) {
                        if (isDocument) {
                            mTvTitle.setText(R.string.document);
                        } else {
                            mTvTitle.setText(R.string.music);
                        }
                        mWeb.setVisibility(View.GONE);
                        mSearch.setVisibility(View.VISIBLE);
                        mMore.setVisibility(View.VISIBLE);
                    } else {
                        finish();
                    }
                }
                break;
            case R.id.more:
                // showSortPop must run first because it builds the pop that is then shown anchored
                // to the tapped view.
                showSortPop();
                mSortPop.showSortPopLocation(view);
                break;
            case R.id.rb_backup:
                // Each menu radio button is unchecked after the tap whether or not the action ran,
                // so it works as a one-shot button and not as a toggle.
                if (checkSelect()) backup(view);
                mRbBackup.setChecked(false);
                break;
            case R.id.rb_delete:
                if (checkSelect()) delete();
                mRbDelete.setChecked(false);
                break;
            case R.id.rb_download:
                if (checkSelect()) {
                    download();
                    // Download leaves edit mode right after download returns, while backup, delete
                    // and share leave it from their own pop or dialog callbacks.
                    resetView();
                    mRbDownload.setChecked(false);
                }
                mRbDownload.setChecked(false);
                break;
            case R.id.rb_share:
                if (checkSelect()) share(view);
                mRbShare.setChecked(false);
                break;
            case R.id.search:
                // Search opens with the current kind and source, so it searches the same list this
                // screen shows.
                if (isDocument)
                    MFGT.gotoSearchActivity(this, I.TYPE_DOCUMENT, mFileFrom);
                else MFGT.gotoSearchActivity(this, I.TYPE_AUDIO, mFileFrom);
                break;
        }
    }

    /**
     * Takes a fresh snapshot of the adapter's checked files into mChooseListFile and shows a toast
     * when it is null or empty; it returns true only when at least one file is checked.
     */
    private boolean checkSelect() {
        boolean selectSure = false;
        mChooseListFile = getSelectFileList();
        if (mChooseListFile == null || mChooseListFile.size() == 0) {
            showToast(R.string.plz_choose_file);
        } else {
            selectSure = true;
        }
        return selectSure;
    }

    /**
     * Flips isEdit instead of clearing it, so it ends edit mode only when called while isEdit is
     * true; the bottom menu is hidden either way.
     */
    private void resetView() {
        isEdit = !isEdit;
        mAudioAdapter.EditSelect(isEdit);
        mFileListBottomMenu.setVisibility(View.GONE);
    }

    /**
     * The pop's upload label follows the kind, and each of its three entries dismisses the pop
     * before acting.
     */
    private void showSortPop() {
        mSortPop = new SortPop(DocumentActivity.this, isDocument ? getString(R.string.upload_text) : getString(R.string.upload_audio), false, false, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSortPop.dismiss();
                // The stored sort type is read before it changes, so tapping the same entry again
                // flips between its pair of values.
                int sortType = SharePreUtil.getSortType(DocumentActivity.this);
                switch (v.getId()) {
                    case R.id.tv_sort_by_time:
                        if (mNASDocument != null) {
                            // Time sorting toggles between stored values 1 and 0: a stored 1
                            // becomes 0, and any other value, including a value from the
                            // upload-time pair, becomes 1. With no list loaded the tap does
                            // nothing.
                            if (sortType == 1)
                                SharePreUtil.putSortType(DocumentActivity.this, 0);
                            else
                                SharePreUtil.putSortType(DocumentActivity.this, 1);
                            Collections.sort(mNASDocument, new FileComparator(isFromNAS));
                            mAudioAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_sort_by_upload_time:
                        if (mNASDocument != null) {
                            // Upload-time sorting uses the pair 2 and 3 in the same way: a stored
                            // 2 becomes 3, and anything else becomes 2.
                            if (sortType == 2)
                                SharePreUtil.putSortType(DocumentActivity.this, 3);
                            else
                                SharePreUtil.putSortType(DocumentActivity.this, 2);
                            Collections.sort(mNASDocument, new FileComparator(isFromNAS));
                            mAudioAdapter.notifyDataSetChanged();
                        }
                        break;
                    case R.id.tv_upload:
                        // The upload screen gets the kind and source; onResume reloads the list
                        // when the user comes back.
                        MFGT.gotoUploadDocumentActivity(DocumentActivity.this, isDocument, isFromNAS, mFileFrom);
                        break;
                }
            }
        });
    }

    /**
     * One dialog is shared by download and delete. It is created on first use, and its message and
     * both button listeners are set again each time, so the last caller's handlers are the ones in
     * effect.
     */
    private CustomDialog dialog;

    /**
     * With the Wi-Fi-only setting on and no Wi-Fi connection, it asks before starting; in every
     * other case it starts the downloads at once.
     */
    private void download() {
        boolean isWifiTran = SharePreUtil.getIsWifiTran(this);
        if (isWifiTran) {
            if (!AndroidUtil.isWifi(this)) {
                if (dialog == null)
                    dialog = new CustomDialog(this);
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
            } else
                BeginDownload();
        } else
            BeginDownload();
    }

    private void BeginDownload() {
        // The selection is read from the adapter when the download starts, which after the dialog
        // may be later than the tap.
        List<NASFile> downloadFileList = getSelectFileList();
        if (isDocument) {
            // The notification text is the file count followed by a label, such as 3 and the
            // document label for three files.
            showNotification(this, I.DOWNLOAD_NOTIFY_DOCUMENT, getString(R.string.zeyun_download), downloadFileList.size() + getString(R.string.num_document), 0);
        } else {
            showNotification(this, I.DOWNLOAD_NOTIFY_AUDIO, getString(R.string.zeyun_download), downloadFileList.size() + getString(R.string.num_audio), 0);
        }
        showToast(R.string.seceret_tran);
        for (NASFile nasFile : downloadFileList) {
            GetRequest<File> request = OkGo.get(nasFile.getUrl());
            // The current time is appended to the URL to form the task tag, so downloading the
            // same file twice creates two separate tasks. The NASFile travels with the task, and
            // save stores the task before start.
            OkDownload.request(nasFile.getUrl() + System.currentTimeMillis(), request)
                    .extra1(nasFile)
                    .save()
                    .register(new LogDownloadListener())
                    .start();
            // Called once per started task.
            updateRegister();
        }
    }

    /**
     * Builds a pop with two targets, cloud or external device, and sends one request per chosen
     * file.
     */
    private void backup(View view) {
        mBackupPop = new BackupPop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isLastBoolean = false;
                // Edit mode ends before any request is sent, and the pop is dismissed; the
                // requests use the mChooseListFile snapshot taken by checkSelect.
                resetView();
                mRbBackup.setChecked(false);
                mBackupPop.dismiss();
                switch (v.getId()) {
                    case R.id.ll_backup2_cloud:
                        // isLastBoolean is true only at the final index; every file is sent.
                        for (int i = 0; i < mChooseListFile.size(); i++) {
                            NASFile nasFile = mChooseListFile.get(i);
                            if (i == mChooseListFile.size() - 1) {
                                isLastBoolean = true;
                            } else {
                                isLastBoolean = false;
                            }
                            // Only share and NAS sources send anything; for a cloud list the loop
                            // runs but sends no request. Integer.valueOf throws
                            // NumberFormatException if a file id is not numeric.
                            if (mFileFrom == I.FROM_SHARE) {
                                shareBackup2Device(isLastBoolean, false, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mFileFrom == I.FROM_NAS) {
                                uploadToCloud(isLastBoolean, false, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                    // Same loop as the cloud branch, but with the device flag set, so shared files
                    // go to postShareBackup2Device and NAS files are copied with a "/" path.
                    case R.id.ll_backup2_external_devices:
                        for (int i = 0; i < mChooseListFile.size(); i++) {
                            NASFile nasFile = mChooseListFile.get(i);
                            if (i == mChooseListFile.size() - 1) {
                                isLastBoolean = true;
                            } else {
                                isLastBoolean = false;
                            }
                            if (mFileFrom == I.FROM_SHARE) {
                                shareBackup2Device(isLastBoolean, true, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            } else if (mFileFrom == I.FROM_NAS) {
                                uploadToCloud(isLastBoolean, true, Integer.valueOf(nasFile.getId()), nasFile.getName());
                            }
                        }
                        break;
                }
            }
        });
        mBackupPop.showBackupPop(view);
    }

    /**
     * Asks the cloud to copy the NAS file with this id, sent as {"id": id}, or with isBackup2Device
     * copies it to the external device ({"id": id, "path": "/"}, as the upload screens do); the
     * success toast appears only for the call marked last, so several calls end in one toast.
     */
    private void uploadToCloud(final boolean isLast, boolean isBackup2Device, int id, String fileName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            // The "path" key is added only for the device copy; the cloud upload body holds just
            // the id.
            if (isBackup2Device) jsonObject.put("path", "/");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        DialogCallback<String> callback = new DialogCallback<String>(DocumentActivity.this, fileName + getString(R.string.loading_backup_to_device)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        if (isLast)
                            showToast(R.string.backup_success);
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
        // The same callback serves both endpoints, so their results are handled alike.
        if (isBackup2Device) {
            mModelNAS.postExternalCopyDevice2External(token, jsonObject, callback);
        } else {
            mModelCloud.postCloudUpload(ZeyunApplication.getInstance().getUserToken(), jsonObject, callback);
        }
    }

    /**
     * Sends {"file_id": id} to the shared-file backup endpoint for the device or the cloud. As
     * with uploadToCloud, a success toast appears only for the call marked last, and any error
     * code shows the server's message.
     */
    private void shareBackup2Device(final boolean isLast, boolean isBackup2Device, int id, String fileName) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("file_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isBackup2Device) {
            mModelShare.postShareBackup2Device(token, jsonObject, new DialogCallback<String>(DocumentActivity.this, fileName + getString(R.string.loading_backup_to_device)) {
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
            mModelShare.postShareBackup2Clound(token, jsonObject, new DialogCallback<String>(DocumentActivity.this, fileName + getString(R.string.loading_backup_to_device)) {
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
     * Asks for confirmation with a message that differs for shared files. Shared files are then
     * deleted in one batched request, while NAS and cloud files get one request per file.
     */
    private void delete() {
        if (mFileFrom == I.FROM_SHARE) {
            if (dialog == null)
                dialog = new CustomDialog(this);
            dialog.setMessage(getString(R.string.sure_delete_file));
            dialog.setPositiveButton(getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                    // Edit mode ends and the radio button is reset only after the user confirms;
                    // cancelling keeps the selection and edit mode.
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
            if (dialog == null)
                dialog = new CustomDialog(this);
            dialog.setMessage(getString(R.string.delete_file_notice));
            dialog.setPositiveButton(getString(R.string.delete), new CustomDialog.onPositiveOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                    resetView();
                    mRbDelete.setChecked(false);
                    List<NASFile> deleteFileList = getSelectFileList();
                    // The final index is marked last, so only its answer shows the success toast
                    // and reloads the list.
                    for (int i = 0; i < deleteFileList.size(); i++) {
                        NASFile nasFile = deleteFileList.get(i);
                        boolean isLastBoolean;
                        if (i == deleteFileList.size() - 1) {
                            isLastBoolean = true;
                        } else {
                            isLastBoolean = false;
                        }
                        if (mFileFrom == I.FROM_NAS) {
                            deleteNASFile(isLastBoolean, nasFile.getId(), nasFile.getName());
                        } else if (mFileFrom == I.FROM_CLOUD) {
                            deleteCloudDFile(isLastBoolean, nasFile.getId(), nasFile.getName());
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
     * Collects every id in mChooseListFile into one array, so ids "3" and "5" give
     * {"file_id":[3,5]}. A non-numeric id throws NumberFormatException before anything is sent.
     */
    private void deleteShareFile() {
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
        mModelShare.postShareDelete(token, jsonObject, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        showToast(R.string.delete_file_success);
                        // The list is reloaded only after the server reports success, so deleted
                        // rows disappear from the answer and not from local state.
                        initData();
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
     * Sends {"id": id}, with the id converted to a number, to the cloud delete endpoint; the
     * answer is handled by jsonParserDelete.
     */
    private void deleteCloudDFile(final boolean isLast, String id, String name) {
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
     * Reads a delete answer. Any error code shows the server's message at once, while success
     * toasts and reloads only for the request marked last.
     */
    private void jsonParserDelete(String body, boolean isLast) {
        try {
            JSONObject resultObject = new JSONObject(body);
            int code = resultObject.optInt("code");
            String msg = resultObject.getString("message");
            if (code == 0) {
                // isLast marks the last request sent; answers can arrive in any order, so this
                // reload follows that answer and not necessarily all of them.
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
     * Same as deleteCloudDFile, but the NAS endpoint takes the id under "file_id".
     */
    private void deleteNASFile(final boolean isLast, String id, String name) {
        HashMap<String, Integer> params = new HashMap<>();
        params.put("file_id", Integer.valueOf(id));
        JSONObject paramObject = new JSONObject(params);
        mModelNAS.postDeleteFile(token, paramObject, new JsonCallback<String>() {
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
     * Each entry of the share pop asks for a link with a share code: 0 copies it, 1 shares it to
     * QQ, and 2 is the WeChat entry.
     */
    private void share(View view) {
        mSharePop = new SharePop(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validity period is read from the pop at tap time and sent as "day".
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

    private void getShareLink(int periodTime, final int shareType) {
        // Exactly one file may be shared. With more than one checked, only the toast appears, and
        // the pop and edit mode stay as they are.
        if (mChooseListFile.size() != 1) {
            showToast(R.string.share_once_one);
        } else {
            resetView();
            mRbShare.setChecked(false);
            mSharePop.dismiss();
            JSONObject jsonObject = new JSONObject();
            try {
                // The request body is {"file_id": id, "day": period}; a non-numeric id throws
                // NumberFormatException here.
                jsonObject.put("file_id", Integer.valueOf(mChooseListFile.get(0).getId()));
                jsonObject.put("day", periodTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            mModelNAS.postCreateShare(token, jsonObject, new DialogCallback<String>(DocumentActivity.this, getString(R.string.loading_new_link)) {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            JSONObject dataObject = resultObject.getJSONObject("data");
                            String url = dataObject.getString("url");
                            // The server returns a path, and the link is that path appended to a
                            // fixed share host prefix.
                            url = "http://share-host.example:8010" + url;
                            if (shareType == 0) {
                                // Code 0 puts the link on the clipboard and confirms with a toast.
                                ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                                cm.setText(url);
                                showToast(R.string.copy_url_success);
                            } else if (shareType == 1) {
                                // The QQ share result comes back through onActivityResult to
                                // qqShareListener.
                                BaseActivity.shareToQQ(ZeyunApplication.mTencent, qqShareListener, "文件分享", SharePreUtil.getUserName(DocumentActivity.this) + "给你分享了一个文件,点击查看", url, url);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the Tencent SDK only when its instance exists, so qqShareListener
        // receives the QQ share outcome.
        if (ZeyunApplication.mTencent != null)
            Tencent.onActivityResultData(requestCode, resultCode, data, qqShareListener);
    }

    /**
     * Cancelling a QQ share is reported with the failure toast; an SDK error shows its own
     * message.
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

    /**
     * Delegates to the current adapter, so it reflects the check marks of the list shown now.
     */
    public List<NASFile> getSelectFileList() {
        return mAudioAdapter.getSelectFileList();
    }
}
