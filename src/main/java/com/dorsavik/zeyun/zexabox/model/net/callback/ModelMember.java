/*
 * Sends the member requests: each method joins I.SERVER_ROOT with a path from I.Member, adds the
 * token under the I.TOKEN header and executes through OkGo, which returns without waiting and
 * reports to the given callback. The two GET methods take no body; the two POST methods send the
 * JSONObject as the JSON request body.
 */
package com.dorsavik.zeyun.zexabox.model.net.callback;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.application.I;
import com.dorsavik.zeyun.zexabox.model.net.IModelMember;

import org.json.JSONObject;

public class ModelMember implements IModelMember {
    @Override
    public void getMemberList(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get(I.SERVER_ROOT + I.Member.GET_MENBER_LIST)
                .headers(I.TOKEN, token)
                .execute(jsonCallback);
    }

    @Override
    public void getMemberTagList(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get(I.SERVER_ROOT + I.Member.GET_MEMBER_TAG_LIST)
                .headers(I.TOKEN, token)
                .execute(jsonCallback);
    }

    /**
     * upJson serialises the JSONObject as the body with a JSON content type.
     */
    @Override
    public void postMemberDelete(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post(I.SERVER_ROOT + I.Member.POST_MEMBER_DELETE)
                .headers(I.TOKEN, token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postMemberTagBind(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post(I.SERVER_ROOT + I.Member.POST_MEMBER_TAG_BIND)
                .headers(I.TOKEN, token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }
}
