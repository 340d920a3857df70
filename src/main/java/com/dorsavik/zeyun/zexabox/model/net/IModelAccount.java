/*
 * Asynchronous contract for account and device calls: each method starts a request and passes the
 * response string to the given JsonCallback instead of returning a value. The SMS-code, login,
 * register, reset and protocol methods take no token, while logout and the device methods take
 * one.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelAccount {
    void getSms(String number, JsonCallback<String> stringJsonCallback);

    void getLoginSms(String number, JsonCallback<String> stringJsonCallback);

    void postLogin(JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postLogout(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postRegister(JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postResetPasswordBySms(JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postLoginSms(JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void getSearchDevice(String token, JsonCallback<String> stringJsonCallback);

    void getBindSearchDevice(String token, JsonCallback<String> stringJsonCallback);

    void postBindDevice(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postUnBindDevice(String token, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void getRegisterProtocol(JsonCallback<String> jsonCallback);
}
