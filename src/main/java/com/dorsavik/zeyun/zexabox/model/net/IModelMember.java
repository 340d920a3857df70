/*
 * Member and tag contract: two list queries and two JSON-body posts, for delete and tag bind, each
 * handing its result to a JsonCallback<String>.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public interface IModelMember {
    void getMemberList(String s, JsonCallback<String> stringJsonCallback);

    void getMemberTagList(String s, JsonCallback<String> stringJsonCallback);

    void postMemberDelete(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);

    void postMemberTagBind(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback);
}
