package com.dorsavik.zeyun.zexabox.application;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.OkGo;
import com.lzy.okserver.OkDownload;
import com.dorsavik.zeyun.zexabox.core.entity.FileInfo;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: holds the share SDK handles, the files chosen for face-to-face sending, and
 * reads the stored user token.
 */
public class ZeyunApplication extends Application {

    public static final String QQ_APP_ID = "1000000000";
    public static final String WX_APP_ID = "wx0000000000000000";

    private static ZeyunApplication instance;
    public static Tencent mTencent;
    public static IWXAPI mWxApi;
    // 面对面快传选中的文件
    private final List<FileInfo> mSendFileInfos = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        OkGo.getInstance().init(this);
        OkDownload.getInstance().setFolder(I.DOWNLOAD_FILE);
        mTencent = Tencent.createInstance(QQ_APP_ID, this);
        mWxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true);
        mWxApi.registerApp(WX_APP_ID);
    }

    public static ZeyunApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    /**
     * The token stored at login; empty when none is stored.
     */
    public String getUserToken() {
        return SharePreUtil.getUserToken(this);
    }

    public List<FileInfo> getSendFileInfos() {
        return mSendFileInfos;
    }

    /**
     * Whether a file with the same path is among the files chosen for sending.
     */
    public boolean isExist(FileInfo fileInfo) {
        if (fileInfo == null) {
            return false;
        }
        for (FileInfo info : mSendFileInfos) {
            if (info.getFilePath() != null && info.getFilePath().equals(fileInfo.getFilePath())) {
                return true;
            }
        }
        return false;
    }
}
