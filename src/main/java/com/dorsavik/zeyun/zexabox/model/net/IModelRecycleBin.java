/*
 * Recycle-bin contract: list entries, then delete or restore them with a JSON body, with each
 * result arriving through a JsonCallback<String>.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelRecycleBin {
    void getRecycleList(String s, JsonCallback<String> stringJsonCallback);

    void postRecycleDelete(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postRecycleRestore(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);
}
