/*
 * Implements the account calls with OkGo against one fixed host on port 8010. SMS-code and
 * protocol lookups are GETs with query parameters, login, register and reset are POSTs with JSON
 * bodies, and logout and device calls add the token as an Authorization header. execute queues
 * each request, so the method returns at once and the result reaches the callback later.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public class ModelAccount implements IModelAccount {
    @Override
    public void getSms(String number, JsonCallback<String> stringJsonCallback) {
        // The number goes out as the mNumber query parameter; getLoginSms uses the same key, and
        // only the path differs between register and login codes.
        OkGo.<String>get("http://service-host.example:8010/zfs/account/sms/register")
                .params("mNumber", number)
                .execute(stringJsonCallback);
    }

    @Override
    public void getLoginSms(String number, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>get("http://service-host.example:8010/zfs/account/sms/login")
                .params("mNumber", number)
                .execute(stringJsonCallback);
    }

    @Override
    public void postLogin(JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        // Sent without any Authorization header, like the other calls that take no token.
        OkGo.<String>post("http://service-host.example:8010/zfs/account/login")
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void postLogout(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        // The token is used as the whole header value, with no prefix added, so callers must pass
        // it in the exact form the server expects; the same holds for every token-bearing call
        // here.
        OkGo.<String>post("http://service-host.example:8010/zfs/account/logout")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void postRegister(JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/account/registerBySms")
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void postResetPasswordBySms(JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/account/resetPasswordBySms")
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void postLoginSms(JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/account/loginSms")
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void getSearchDevice(String token, JsonCallback<String> stringJsonCallback) {
        // Device search and bound-device search differ only in path: both send just the token
        // header, with no parameters or body.
        OkGo.<String>get("http://service-host.example:8010/zfs/device/search")
                .headers("Authorization", token)
                .execute(stringJsonCallback);
    }

    @Override
    public void getBindSearchDevice(String token, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>get("http://service-host.example:8010/zfs/device/boundSearch")
                .headers("Authorization", token)
                .execute(stringJsonCallback);
    }

    @Override
    public void postBindDevice(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        // Bind and unbind post the caller's JSONObject unchanged; building the body's fields is up
        // to the caller.
        OkGo.<String>post("http://service-host.example:8010/zfs/device/bind")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void postUnBindDevice(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/device/unbind")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void getRegisterProtocol(JsonCallback<String> jsonCallback) {
        // The only call here that sends neither a token nor any parameters.
        OkGo.<String>get("http://service-host.example:8010/zfs/account/register/protocol")
                .execute(jsonCallback);
    }
}
