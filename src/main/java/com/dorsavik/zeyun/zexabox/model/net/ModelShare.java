/*
 * Sends the shared-space requests: listing, adding, sharing, deleting, backing up in either
 * direction, and searching. Each method attaches the caller's token as the Authorization header,
 * adds query parameters or a JSON body, and sends the reply to the JsonCallback. The class keeps
 * no state, and each call returns before the reply arrives.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public class ModelShare implements IModelShare {
    @Override
    public void getShareList(String token, String filetype, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/sharespace/list")
                .headers("Authorization", token)
                .params("filetype", filetype)
                .execute(jsonCallback);
    }

    @Override
    public void postShareAdd(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/sharespace/add")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postShareShare(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/sharespace/share")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postShareDelete(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/sharespace/delete")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postShareBackup2Clound(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // The method name spells "Clound" while the endpoint path says "cloud". Callers must use
        // the Java name as it stands.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/sharespace/backup2cloud")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postShareBackup2Device(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // Backups to cloud and to device use separate endpoints, so the direction depends only on
        // which method is called.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/sharespace/backup2device")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getShareSearch(String token, String filetype, String name, int page, int pageSize, JsonCallback<String> jsonCallback) {
        // The argument order is filetype, name, page, pageSize, unlike the NAS search. The query
        // keys are sent in that same order, but the server reads them by key rather than by
        // position.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/sharespace/searchtype")
                .headers("Authorization", token)
                .params("filetype", filetype)
                .params("name", name)
                .params("page", page)
                .params("pageSize", pageSize)
                .execute(jsonCallback);
    }
}
