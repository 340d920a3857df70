/*
 * Shows switches for six backup categories and uploads local audio, document, image and video
 * files to the server. initView copies each stored flag into a field and a switch. onCreate then
 * calls the four media backup methods; each one, when its stored flag is on, starts a new thread
 * that lists files of its type through FileManager and calls uploadFile for each file. uploadFile
 * posts every existing file as multipart, with a type label and the user token. Tapping a switch
 * flips its field, shows a toast and persists the new value, and media switches also rerun their
 * backup; the contact and SMS switches only store their flag, and their rows open separate
 * screens.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.ImageFolderBean;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.bean.SmsInfo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.FileManager;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.SwitchView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhoneBackupActivity extends BaseActivity
{

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.iv_contact)
    ImageView mIvContact;
    @BindView(R.id.sw_contact_backup)
    SwitchView mSwContactBackup;
    @BindView(R.id.iv_sms)
    ImageView mIvSms;
    @BindView(R.id.sw_sms_backup)
    SwitchView mSwSmsBackup;
    /**
     * Mirrors of the stored flags, set in initView; each tap flips one and persists it, so they
     * must start out matching the switches.
     */
    private boolean isContactBackup;
    private boolean isSmsBackup;
    private String token;
    List<SmsInfo> smsInfoList;
    private boolean isAudioBackup;
    private boolean isDocumentBackup;
    private boolean isVideoBackup;
    private boolean isImageBackup;
    @BindView(R.id.iv_document)
    ImageView mIvDocument;
    @BindView(R.id.sw_document_backup)
    SwitchView mSwDocumentBackup;
    @BindView(R.id.iv_video)
    ImageView mIvVideo;
    @BindView(R.id.sw_video_backup)
    SwitchView mSwVideoBackup;
    @BindView(R.id.iv_audio)
    ImageView mIvAudio;
    @BindView(R.id.sw_audio_backup)
    SwitchView mSwAudioBackup;
    @BindView(R.id.iv_image)
    ImageView mIvImage;
    @BindView(R.id.sw_image_backup)
    SwitchView mSwImageBackup;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_backup);

        ButterKnife.bind(this);
        // initView must run first because it sets the token that every upload sends.
        initView();
        // These run on each creation, so every enabled category is uploaded in full whenever the
        // screen opens.
        backupAudio();
        backupDocument();
        backupImage();
        backUpVideo();
    }
    private void backupAudio()
    {
        // Reads the stored flag rather than the field; after a toggle it sees the value just
        // persisted, so switching off starts nothing.
        if(SharePreUtil.getISAudioBackup(this)){
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Listing and request setup run on a new thread, outside the main thread.
                    List<NASFile> mMusicList = FileManager.getInstance(getApplicationContext()).getMusics();
                    for(NASFile nasFile:mMusicList)
                    {
                        // Each file is tagged with the filetype label "audio".
                        uploadFile(nasFile.getUrl(),"audio");
                    }

                }
            }).start();
        }
    }

    private void backupDocument()
    {
        if(SharePreUtil.getIsDocumentBackup(this)){

            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Files returned by getFilesByType are sent with the label "text".
                    List<NASFile> mDocumentList = FileManager.getInstance(getApplicationContext()).getFilesByType();
                    for(NASFile nasFile:mDocumentList)
                    {
                        uploadFile(nasFile.getUrl(),"text");
                    }

                }
            }).start();

        }
    }
    private void backupImage()
    {
        if(SharePreUtil.getIsImageBackup(this)){
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {

                    // Images are collected folder by folder into one list and then uploaded with
                    // the label "image".
                    List<ImageFolderBean> imageFolderBeanList=FileManager.getInstance(getApplicationContext()).getImageFolders();

                    List<NASFile> mImageList=new ArrayList<>();
                    for(ImageFolderBean imageFolderBean:imageFolderBeanList){

                        mImageList.addAll(FileManager.getInstance(getApplicationContext()).getImgListByDir(imageFolderBean.getDir()));
                    }

                    for(NASFile nasFile:mImageList)
                    {
                        uploadFile(nasFile.getUrl(),"image");
                    }


                }
            }).start();
        }
    }
    private void backUpVideo()
    {
        if(SharePreUtil.getIsVideoBackup(this)){
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    List<NASFile> mVideoList = FileManager.getInstance(getApplicationContext()).getVideos();
                    for(NASFile nasFile:mVideoList)
                    {
                        uploadFile(nasFile.getUrl(),"video");
                    }

                }
            }).start();

        }
    }
    public void uploadFile(String filePath, String  fileType) {
        File file = new File(filePath);
        // Paths that no longer exist are skipped without notice.
        if (file.exists()) {
            // The token goes as the raw Authorization header; tag(this) groups the requests under
            // this activity so OkGo can cancel them by tag.
            PostRequest<String> postRequest = OkGo.<String>post("http://nas-server.example:8010/zfs/nas/backup/file")
                    .tag(this).headers("Authorization", token).params("filetype",fileType);

            // The file is sent in the multipart field "zfsfile"; execute returns at once and the
            // callback runs when the request completes.
            postRequest.params("zfsfile", file).execute(new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response)
                {
                    // Results are only logged; the screen shows no upload state.
                    Log.e("okgo",response.body().toString());
                }
                @Override
                public void uploadProgress(Progress progress) {
                    // Logs the file name and the progress priority for each progress update.
                    Log.e("okgo",progress.fileName + ":" + progress.priority);
                }
            });
        }
    }
    private void initView()
    {
        mTvTitle.setText(R.string.phone_backup);
        isAudioBackup = SharePreUtil.getISAudioBackup(this);
        isVideoBackup = SharePreUtil.getIsVideoBackup(this);
        isDocumentBackup = SharePreUtil.getIsDocumentBackup(this);
        isContactBackup = SharePreUtil.getIsContactBackup(this);
        isSmsBackup = SharePreUtil.getIsSmsBackup(this);
        isImageBackup = SharePreUtil.getIsImageBackup(this);
        mSwAudioBackup.setOpened(isAudioBackup);
        mSwContactBackup.setOpened(isContactBackup);
        mSwDocumentBackup.setOpened(isDocumentBackup);
        mSwImageBackup.setOpened(isImageBackup);
        mSwSmsBackup.setOpened(isSmsBackup);
        mSwVideoBackup.setOpened(isVideoBackup);
        token = ZeyunApplication.getInstance().getUserToken();
    }

    @OnClick({R.id.rl_back, R.id.rl_backup, R.id.sw_contact_backup, R.id.rl_sms, R.id.sw_sms_backup, R.id.sw_document_backup, R.id.sw_video_backup, R.id.sw_audio_backup,R.id.sw_image_backup})
    public void onViewClicked(View view)
    {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.rl_backup:
                MFGT.gotoContactBackupActivity(this);
                break;
            case R.id.sw_contact_backup:
                // Contact and SMS switches only persist the flag; no upload starts from this
                // screen.
                isContactBackup = !isContactBackup;
                if (isContactBackup) {
                    showToast(R.string.open_contact_backup);
                } else {
                    showToast(R.string.close_contact_backup);

                }
                SharePreUtil.putIsContactBackup(this, isContactBackup);
                break;
            case R.id.rl_sms:
                MFGT.gotoSmsBackupActivity(this);
                break;
            case R.id.sw_sms_backup:
                isSmsBackup = !isSmsBackup;
                if (isSmsBackup) {
                    showToast(R.string.open_sms_backup);
                } else {
                    showToast(R.string.close_sms_backup);
                }
                SharePreUtil.putIsSmsBackup(this, isSmsBackup);
                break;
            case R.id.sw_document_backup:
                isDocumentBackup = !isDocumentBackup;
                if (isDocumentBackup) {
                    showToast(R.string.open_document_backup);
                } else {
                    showToast(R.string.close_document_backup);
                }
                SharePreUtil.putIsDocumentBackup(this, isDocumentBackup);
                // Runs the full document backup again; when the switch was just turned on, every
                // document is uploaded, including ones sent before.
                backupDocument();
                break;
            case R.id.sw_video_backup:
                isVideoBackup = !isVideoBackup;
                if (isVideoBackup) {
                    showToast(R.string.open_video_backup);
                } else {
                    showToast(R.string.close_video_backup);
                }
                SharePreUtil.putIsVideoBackup(this, isVideoBackup);
                // Same as for documents: turning the switch on uploads every video again.
                backUpVideo();
                break;
            case R.id.sw_audio_backup:
                isAudioBackup = !isAudioBackup;
                if(isAudioBackup){
                    showToast(R.string.open_audio_backup);
                }
                else{
                    showToast(R.string.close_audio_backup);
                }
                SharePreUtil.putIsAudioBackup(this, isAudioBackup);
                backupAudio();
                break;
            case R.id.sw_image_backup:
                isImageBackup=!isImageBackup;
                if(isImageBackup){
                    showToast(R.string.open_image_backup);
                }
                else {
                    showToast(R.string.close_image_backup);
                }
                SharePreUtil.putIsImageBackup(this,isImageBackup);
                backupImage();
                break;
        }
    }
}
