package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelShare {
    void getShareSearch(String s, String s1, String name, int start, int end, JsonCallback<String> jsonCallback);

    void getShareList(String s, String s1, JsonCallback<String> jsonCallback);

    void postShareAdd(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareDelete(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareBackup2Device(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareBackup2Clound(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);

    void postShareShare(String s, JSONObject jsonObject, JsonCallback<String> jsonCallback);
}
