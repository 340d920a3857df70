/*
 * NAS contract covering file listing and search, folder and share creation, camera scan and
 * connect, contact and SMS backup, external storage listing, mounting and two-way copying, images,
 * deletion and invites. Every method is asynchronous and hands the response string to a
 * JsonCallback. The JSON body is a JSONObject except in the two backup posts, which send a
 * JSONArray.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public interface IModelNAS {
    /**
     * Although named stringDialogCallback, this parameter, like the others in this interface, is a
     * plain JsonCallback rather than a DialogCallback.
     */
    void getNASFileList(String s, String filetype, JsonCallback<String> stringDialogCallback);

    /**
     * page and pageSize are ints here, while IModelCloud.getCloudFile takes them as Strings.
     */
    void getNASSearch(String s, String filetype, int page, int pageSize, String name, JsonCallback<String> stringDialogCallback);

    void postCreateFolder(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void postCreateShare(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void getCameraScan(String s, JsonCallback<String> stringDialogCallback);

    void postCameraConnect(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void getBackupContact(String s, JsonCallback<String> stringDialogCallback);

    /**
     * Takes a JSONArray body, unlike the other posts here, which take a JSONObject.
     */
    void postBackupContact(String s, JSONArray jsonArray, JsonCallback<String> stringDialogCallback);

    void getBackupSms(String s, JsonCallback<String> stringDialogCallback);

    void postBackupSms(String s, JSONArray jsonArray, JsonCallback<String> stringDialogCallback);

    void getExternalList(String s, JsonCallback<String> stringDialogCallback);

    void getExternalFileList(String s, String path, JsonCallback<String> stringDialogCallback);

    void postExternalUMount(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void postExternalMount(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void postExternalCopyExternal2Device(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void postExternalCopyDevice2External(String s, JSONObject jsonObject, JsonCallback<String> stringDialogCallback);

    void getNASImage(String s, String dirId, JsonCallback<String> jsonCallback);

    void postFolderDelete(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postInviteUser(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postDeleteFile(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);
}
