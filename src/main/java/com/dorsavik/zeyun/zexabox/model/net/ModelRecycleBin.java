/*
 * Sends the recycle-bin requests: listing, permanent deletion and restore. Each one carries the
 * caller's token in the Authorization header and hands the reply to the JsonCallback, and no state
 * is kept between calls.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public class ModelRecycleBin implements IModelRecycleBin {
    @Override
    public void getRecycleList(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/recycle/list")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postRecycleDelete(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // Delete and restore take the same kind of JSON body but go to different endpoints. Only
        // the method chosen decides which action the server takes.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/recycle/delete")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postRecycleRestore(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/recycle/restore")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }
}
