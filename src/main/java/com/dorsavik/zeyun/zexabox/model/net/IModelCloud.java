/*
 * Cloud-storage contract, where s is sent as the Authorization header in ModelCloud. Query, upload
 * and search report through a DialogCallback, while delete and download use a plain JsonCallback.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelCloud {
    void getCloudFile(String s, String page, String pageSize, String type, DialogCallback<String> stringDialogCallback);

    void postCloudUpload(String s, JSONObject jsonObject, DialogCallback<String> stringDialogCallback);

    void getCloudSearch(String s, String name, DialogCallback<String> stringDialogCallback);

    void postCloudDelete(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void getCloudDownload(String s, String zfsID, JsonCallback<String> stringJsonCallback);
}
