/*
 * Shared-space contract: search and list by file type, plus JSON-body posts to add, delete, back
 * up to device or cloud, and share, each reporting through a JsonCallback<String>.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelShare {
    /**
     * The argument order differs from IModelNAS.getNASSearch: here name comes before page and
     * pageSize.
     */
    void getShareSearch(String s, String filetype, String name, int page, int pageSize, JsonCallback<String> jsonCallback);

    void getShareList(String s, String filetype, JsonCallback<String> jsonCallback);

    void postShareAdd(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareDelete(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareBackup2Device(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareBackup2Clound(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareShare(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);
}
