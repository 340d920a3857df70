/*
 * Implements the cloud calls with OkGo against the same host and port as the account API, sending
 * s as the Authorization header on every request. Query, upload and search complete through a
 * DialogCallback, and delete and download through a JsonCallback; all are asynchronous through
 * execute.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONObject;

public class ModelCloud implements IModelCloud {

    @Override
    public void getCloudFile(String s, String page, String pageSize, String type, DialogCallback<String> stringDialogCallback) {
        // type is sent under the query key filetype, and page and pageSize go as the strings they
        // were passed as.
        OkGo.<String>get("http://service-host.example:8010/zfs/cloud/query")
                .headers("Authorization", s)
                .params("page", page)
                .params("pageSize", pageSize)
                .params("filetype", type)
                .execute(stringDialogCallback);
    }

    @Override
    public void postCloudUpload(String s, JSONObject jsonObject, DialogCallback<String> stringDialogCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/cloud/local/upload")
                .headers("Authorization", s)
                .upJson(jsonObject)
                .execute(stringDialogCallback);
    }

    @Override
    public void getCloudSearch(String s, String name, DialogCallback<String> stringDialogCallback) {
        // The name filter is the only query parameter; nothing here pages the search.
        OkGo.<String>get("http://service-host.example:8010/zfs/cloud/search")
                .headers("Authorization", s)
                .params("name", name)
                .execute(stringDialogCallback);
    }

    @Override
    public void postCloudDelete(String s, JSONObject jsonObject, JsonCallback<String> stringJsonCallback) {
        OkGo.<String>post("http://service-host.example:8010/zfs/cloud/delete")
                .headers("Authorization", s)
                .upJson(jsonObject)
                .execute(stringJsonCallback);
    }

    @Override
    public void getCloudDownload(String s, String zfsID, JsonCallback<String> stringJsonCallback) {
        // Only requests the service with zfsID; the response string goes to the callback, and
        // nothing here writes a file.
        OkGo.<String>get("http://service-host.example:8010/zfs/cloud/download")
                .headers("Authorization", s)
                .params("zfsID", zfsID)
                .execute(stringJsonCallback);
    }
}
