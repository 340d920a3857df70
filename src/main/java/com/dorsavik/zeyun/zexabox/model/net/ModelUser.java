/*
 * Sends the account and settings requests: profile, bonus, about, version, avatar and capacity.
 * Each method sets the caller's token as the Authorization header and delivers the reply to the
 * JsonCallback without keeping any state. GET and POST share a path for the profile and for the
 * version setting, so the HTTP method alone decides whether data is read or written.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import java.io.File;

import org.json.JSONObject;

public class ModelUser implements IModelUser {
    @Override
    public void getUser(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/user")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postUpdateUser(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // This uses the same path as getUser, and the POST with a JSON body is what makes it an
        // update.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/user")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getBonus(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/bonus")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void getBonusList(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/bonus/list")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void getAboutUs(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/setting/aboutUs")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void getSettingVersion(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/setting/version")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postSettingVersion(String token, JsonCallback<String> jsonCallback) {
        // This POST carries no body or parameters, only the token, which is unlike every other
        // POST in these files.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/setting/version")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postUpdateAvatar(String token, File file, JsonCallback<String> jsonCallback) {
        // Passing a File through params makes OkGo send a multipart form upload. The part is named
        // zfsfile, and the server looks for it under that name.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/user/avatar/update")
                .headers("Authorization", token)
                .params("zfsfile", file)
                .execute(jsonCallback);
    }

    @Override
    public void postSettingCap(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // The capacity setting is written with a JSON body, but this class has no GET counterpart
        // for reading it back.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/setting/capacity")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }
}
