/*
 * Sends the NAS-side HTTP requests for files, folders, cameras, external drives and phone backups,
 * each as a single method call. Every method builds an OkGo request to the same hard-coded host
 * and port, puts the caller's token unchanged into the Authorization header, adds either query
 * parameters or a JSON body, and passes the reply to the given JsonCallback. The class keeps no
 * state, so methods can be called in any order. Each call returns before the reply arrives, and
 * success or failure reaches the caller only through the callback. Because the host is written out
 * in every method, moving the server means editing each URL.
 */
package com.dorsavik.zeyun.zexabox.model.net;

import com.lzy.okgo.OkGo;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ModelNAS implements IModelNAS {
    @Override
    public void getNASFileList(String token, String filetype, JsonCallback<String> jsonCallback) {
        // The GET sends filetype in the query string. The String type argument means the callback
        // receives the reply body as text and parses it itself.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/listS")
                .headers("Authorization", token)
                .params("filetype", filetype)
                .execute(jsonCallback);
    }

    @Override
    public void getNASImage(String token, String dirId, JsonCallback<String> jsonCallback) {
        // The query key is spelled dir_id on the wire even though the Java parameter is dirId.
        // Renaming one does not change the other.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/imageS")
                .headers("Authorization", token)
                .params("dir_id", dirId)
                .execute(jsonCallback);
    }

    @Override
    public void getNASSearch(String token, String filetype, int page, int pageSize, String name, JsonCallback<String> jsonCallback) {
        // The int values page and pageSize are turned into query text. The argument order here is
        // filetype, page, pageSize, name, while the share search takes name before page. Since
        // filetype and name are both Strings, passing them in the wrong order compiles but sends
        // swapped values.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/search")
                .headers("Authorization", token)
                .params("filetype", filetype)
                .params("page", page)
                .params("pageSize", pageSize)
                .params("name", name)
                .execute(jsonCallback);
    }

    @Override
    public void postDeleteFile(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // upJson sends the JSONObject's text as the request body. The fields it holds are whatever
        // the caller built, and nothing here checks them.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/file/delete")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getCameraScan(String token, JsonCallback<String> jsonCallback) {
        // This endpoint takes only the token: no query parameters and no body.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/camera/scan")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postCameraConnect(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/camera/connect")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postCreateShare(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/file/share/create")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postCreateFolder(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/folder/createS")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postInviteUser(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/invite")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getExternalList(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/external/list")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postExternalMount(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/external/mount")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postExternalUMount(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/external/umount")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getExternalFileList(String token, String path, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/external/file/list")
                .headers("Authorization", token)
                .params("path", path)
                .execute(jsonCallback);
    }

    @Override
    public void postExternalCopyDevice2External(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // Device-to-external and external-to-device copies go to separate endpoints. The body sent
        // with each describes what is copied.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/external/copy/device2external")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postExternalCopyExternal2Device(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/external/copy/external2device")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getBackupSms(String token, JsonCallback<String> jsonCallback) {
        // GET and POST share this path, and only the HTTP method tells a read from an upload.
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/backup/sms")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postBackupSms(String token, JSONArray jsonObject, JsonCallback<String> jsonCallback) {
        // The parameter is named jsonObject but is a JSONArray, so upJson sends a top-level JSON
        // array rather than an object.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/backup/sms")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void getBackupContact(String token, JsonCallback<String> jsonCallback) {
        OkGo.<String>get("http://search.filebox.example:8010/zfs/nas/backup/addressbook")
                .headers("Authorization", token)
                .execute(jsonCallback);
    }

    @Override
    public void postBackupContact(String token, JSONArray jsonObject, JsonCallback<String> jsonCallback) {
        OkGo.<String>post("http://search.filebox.example:8010/zfs/nas/backup/addressbook")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }

    @Override
    public void postFolderDelete(String token, JSONObject jsonObject, JsonCallback<String> jsonCallback) {
        // Deleting a folder goes to a different endpoint from deleting a file, so the caller must
        // choose the method that matches the item.
        OkGo.<String>post("http://search.filebox.example:8010/zfs/folder/deleteS")
                .headers("Authorization", token)
                .upJson(jsonObject)
                .execute(jsonCallback);
    }
}
