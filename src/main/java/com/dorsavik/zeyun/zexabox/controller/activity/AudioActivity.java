/*
 * Lists audio files from either a NAS or a cloud store and downloads the ones the user selects.
 * onCreate binds the views, then init reads the isFromNAS extra and the user token before the
 * first load, and getData picks the source from that flag. A successful NAS reply is parsed into
 * NASFile objects and shown through AudioAdapter. Cloud requests keep a page counter for paging. A
 * download first checks the Wi-Fi-only preference and may ask for confirmation before each
 * selected file is queued with OkDownload.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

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
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.FileListBottomOperatorMenu;
import com.dorsavik.zeyun.zexabox.view.SortPop;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioActivity extends BaseActivity{
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.search)
    RelativeLayout mSearch;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.file_list_bottom_menu)
    FileListBottomOperatorMenu mFileListBottomMenu;

    @BindView(R.id.lv_music)
    PullToRefreshListView mLvMusic;

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    private SortPop mSortPop;
    private AudioAdapter mAudioAdapter;
    /**
     * One-based page number for cloud requests. It is reset to 1 on a fresh load and advanced on
     * load-more, and is always sent with a page size of 10.
     */
    private int page = 0;
    /**
     * Read once in init from the application instance and passed to every request this screen
     * makes.
     */
    private String token;
    /**
     * Chooses the data source for the screen's lifetime; it is only read from the launching
     * intent.
     */
    private boolean isFromNAS;
    private RadioButton mRbBackup;
    private RadioButton mRbDelete;
    private RadioButton mRbDownload;
    private RadioButton mRbShare;
    /**
     * Holds the list parsed from the latest successful NAS reply.
     */
    private List<NASFile> mNASAudioFile;
    /**
     * Kept in a field so the button listeners created in download can dismiss the same dialog they
     * belong to.
     */
    private CustomDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        ButterKnife.bind(this);
        init();
    }

    private void init() {
        // These buttons live inside the bottom menu view, so they are looked up through it rather
        // than through the activity.
        mRbBackup =(RadioButton) mFileListBottomMenu.findViewById(R.id.rb_backup);
        mRbDelete = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_delete);
        mRbDownload =(RadioButton) mFileListBottomMenu.findViewById(R.id.rb_download);
        mRbShare = (RadioButton) mFileListBottomMenu.findViewById(R.id.rb_share);

        // A missing extra yields false, which routes every load to the cloud branch.
        isFromNAS = getIntent().getBooleanExtra("isFromNAS",false);
        token = ZeyunApplication.getInstance().getUserToken();
        // The first load is never a load-more, so a cloud request starts at page 1.
        getData(false);
    }

    /**
     * isLoadMore matters only for the cloud branch; the NAS branch always fetches the whole audio
     * list.
     */
    private void getData(boolean isLoadMore) {
        if (isFromNAS){
            getNASData();
        }else {
            getCloudData(isLoadMore);
        }

    }

    private void getNASData() {
        ModelNAS modelNAS = new ModelNAS();
        modelNAS.getNASFileList(token, "audio", new DialogCallback<String>(AudioActivity.this,getString(R.string.loading_music)) {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject = null;
                try {
                    resultObject = new JSONObject(response.body());
                    // optInt returns 0 when code is absent, so such a reply is treated as success.
                    // getString throws if message is absent, which lands in the catch below.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        mNASAudioFile = ResultUtil.getNASFileListFromJson(response.body(),I.TYPE_AUDIO,isFromNAS);
                        // The adapter is created only on the first successful reply and is given
                        // the list from that reply.
                        if (mAudioAdapter == null){
                            mAudioAdapter = new AudioAdapter(AudioActivity.this, mNASAudioFile, I.TYPE_AUDIO, I.FROM_NAS);
                        }
                        // Setting the adapter again on every success keeps the pull-to-refresh
                        // list bound to it.
                        mLvMusic.setAdapter(mAudioAdapter);
                        mAudioAdapter.notifyDataSetChanged();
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

    private void getCloudData(boolean isLoadMore) {
        // Example: the first call sets page to 1, and two load-more calls after it send pages 2
        // and then 3.
        if (!isLoadMore) {
            page = 1;
        } else {
            page++;
        }
        ModelCloud modelCloud = new ModelCloud();
        // Page and page size travel as strings, and "audio" selects the file type on the server.
        modelCloud.getCloudFile(token, "" + page, "10", "audio", new DialogCallback<String>(AudioActivity.this, getString(R.string.loading_music)) {
            @Override
            public void onSuccess(Response<String> response) {



            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());

            }
        });
    }

    @OnClick({R.id.more, R.id.rl_back,R.id.rb_download,R.id.rb_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.more:
                // A new SortPop is built on every tap and then anchored to the tapped view.
                showSortPop();
                mSortPop.showSortPopLocation(view);
                break;
            case R.id.rl_back:
                finish();
                break;
            default:
                break;

        }
    }

    private void showSortPop() {
        // The popup gets the upload-audio label and two false flags, which are passed as they are.
        mSortPop = new SortPop(this, getString(R.string.upload_audio), false, false, new View.OnClickListener() {
            @Override
            public void onClick(View view) {


            }
        });
    }

    /**
     * Starts at once unless the Wi-Fi-only preference is on and the device is not on Wi-Fi, in
     * which case the user must confirm first.
     */
    private void download() {
        boolean isWifiTran = SharePreUtil.getIsWifiTran(AudioActivity.this);
        if (isWifiTran){
            if (!AndroidUtil.isWifi(AudioActivity.this)){
                dialog = new CustomDialog(AudioActivity.this);
                dialog.setMessage(getString(R.string.no_wifi_download));
                dialog.setPositiveButton(getString(R.string.continue_download), new CustomDialog.onPositiveOnclickListener() {
                    @Override
                    public void onYesClick() {
                        dialog.dismiss();
                        /**
                         * 开启下载等操作
                         */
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
                // Returning here keeps the download from starting before the user answers. The
                // positive button calls BeginDownload itself.
                return;
            }
        }
        BeginDownload();
    }

    /**
     * Each selected file gets a GET request on its URL, registered with OkDownload under that URL
     * as its tag. The NASFile is stored as extra1, the task is saved, a logging listener is
     * attached, and the download starts.
     */
    private void BeginDownload() {
        List<NASFile> downloadFileList = getSelectFileList();
        for (NASFile nasFile : downloadFileList) {
            GetRequest<File> request = OkGo.get(nasFile.getUrl());
            OkDownload.request(nasFile.getUrl(), request)
                    .extra1(nasFile)
                    .save()
                    .register(new LogDownloadListener())
                    .start();
        }
    }

    private void backup() {
    }

    private void delete() {
    }

    private void share() {
    }

    /**
     * 获取选中的文件列表
     *
     * @return 选中的文件列表
     */
    public List<NASFile> getSelectFileList() {

        // Relies on mAudioAdapter, which is assigned only after a successful NAS load.
        return mAudioAdapter.getSelectFileList();
    }
}
