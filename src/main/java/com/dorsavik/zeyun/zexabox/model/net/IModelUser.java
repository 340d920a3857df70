package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import java.io.File;

import org.json.JSONObject;

/**
 * Contract for user profile and settings calls; each is asynchronous and reports the response
 * string through a JsonCallback. Most calls take a token, while postUpdateAvatar takes s and a
 * File instead of JSON.
 */
public interface IModelUser {
    void postUpdateUser(String token,JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void getAboutUs(String token, JsonCallback<String> stringJsonCallback);

    void getBonus(String token, JsonCallback<String> stringJsonCallback);

    void getUser(String token, JsonCallback<String> stringJsonCallback);

    void getBonusList(String token, JsonCallback<String> stringJsonCallback);

    void getSettingVersion(String token, JsonCallback<String> stringJsonCallback);

    /**
     * A post with no body, taking only the token, unlike postSettingCap.
     */
    void postSettingVersion(String token, JsonCallback<String> stringJsonCallback);

    void postSettingCap(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postUpdateAvatar(String s, File file, JsonCallback<String> stringJsonCallback);
}
