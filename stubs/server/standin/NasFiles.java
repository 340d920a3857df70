// Part of the stand-in service (contract: ../shared/API.md §6-§11, §15, §17): the files on each account's NAS
// (pictures in folders, videos, documents, music), their copies in the cloud and the shared space, the recycle bin
// and share links. Entries are JSON objects in the fields the app's parsers read; ids are unique across all lists,
// and the bytes are stored once by StandInServer.store and served at the entry's url/thumbnail/download path.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

class NasFiles {
    static final String RECENT = "最近上传", ALBUM = "我的相册"; // the folders every NAS starts with

    /** One account's files. */
    static class Space {
        final List<JSONObject> files = new ArrayList<JSONObject>();   // NAS files, with type and dir_id
        final List<JSONObject> folders = new ArrayList<JSONObject>(); // image folders
        final List<JSONObject> cloud = new ArrayList<JSONObject>();   // cloud copies
        final List<JSONObject> shared = new ArrayList<JSONObject>();  // shared-space copies
        final List<JSONObject> recycle = new ArrayList<JSONObject>(); // deleted NAS files
    }

    private final StandInServer server;
    private final Map<StandInServer.Account, Space> spaces = new HashMap<StandInServer.Account, Space>();
    private final Map<String, JSONObject> links = new ConcurrentHashMap<String, JSONObject>(); // share path -> {path, until}
    private int nextId = 1;

    NasFiles(StandInServer server) {
        this.server = server;
    }

    Space space(StandInServer.Account a) throws JSONException {
        Space s = spaces.get(a);
        if (s == null) {
            spaces.put(a, s = new Space());
            folder(s, RECENT);
            folder(s, ALBUM);
        }
        return s;
    }

    JSONObject route(String key, StandInServer.Req r) throws Exception {
        switch (key) {
            // §6 NAS files and folders
            case "GET nas/imageS": return images(r);
            case "GET nas/listS": return StandInServer.ok(of(space(r.nas()).files, type(r.param("filetype"))));
            case "POST nas/uploadS": return upload(r, type(r.param("filetype")), 0);
            case "POST nas/image/uploadS": return upload(r, "image", dir(space(r.nas()), r.param("dir_id")));
            case "POST folder/createS": return createFolder(r);
            case "POST folder/deleteS": return deleteFolder(r);
            case "POST nas/file/delete": return delete(r);
            case "GET nas/search": return search(r, space(r.nas()).files);
            // §8 share links
            case "POST nas/file/share/create": return share(r);
            // §9 cloud
            case "GET cloud/query": return cloud(r);
            case "POST cloud/local/upload": return copy(r, space(r.nas()).files, "id", space(r.nas()).cloud);
            case "GET cloud/search": return StandInServer.ok(named(space(r.me()).cloud, r.param("name")));
            case "POST cloud/delete": return remove(space(r.me()).cloud, r.integer("id"));
            // §10 shared space
            case "GET sharespace/list": return StandInServer.ok(of(space(r.nas()).shared, type(r.param("filetype"))));
            case "POST sharespace/add": return shareAdd(r);
            case "POST sharespace/delete": return shareDelete(r);
            case "POST sharespace/backup2cloud": return copy(r, space(r.nas()).shared, "file_id", space(r.nas()).cloud);
            case "POST sharespace/backup2device": return copy(r, space(r.nas()).shared, "file_id", space(r.nas()).files);
            case "GET sharespace/searchtype": return search(r, space(r.nas()).shared);
            // §11 recycle bin
            case "GET recycle/list": return StandInServer.ok(new JSONArray(space(r.nas()).recycle));
            case "POST recycle/restore": return restore(r);
            case "POST recycle/delete": return remove(space(r.nas()).recycle, r.integer("file_id"));
            default: return null;
        }
    }

    /** "image", "audio", "text" or "video"; anything else is refused. */
    static String type(String filetype) {
        if (!filetype.matches("image|audio|text|video")) throw new StandInServer.Fail(1, "文件类型错误: " + filetype);
        return filetype;
    }

    static JSONArray of(List<JSONObject> list, String type) {
        JSONArray out = new JSONArray();
        for (JSONObject f : list) if (type.equals(f.optString("type"))) out.put(f);
        return out;
    }

    static JSONArray named(List<JSONObject> list, String name) {
        JSONArray out = new JSONArray();
        for (JSONObject f : list) if (f.optString("name").contains(name.trim())) out.put(f);
        return out;
    }

    static JSONObject find(List<JSONObject> list, int id) {
        for (JSONObject f : list) if (f.optInt("id") == id) return f;
        return null;
    }

    static JSONObject found(List<JSONObject> list, int id) {
        JSONObject f = find(list, id);
        if (f == null) throw new StandInServer.Fail(12, "文件不存在");
        return f;
    }

    private JSONObject folder(Space s, String name) throws JSONException {
        String now = StandInServer.now();
        JSONObject f = new JSONObject().put("id", nextId++).put("name", name).put("tag_id", 0).put("time", now)
                .put("uploadTime", now);
        s.folders.add(f);
        return f;
    }

    /** The folder id of dir_id; 0 (the personal center's uploads) is the recent-uploads folder. */
    private static int dir(Space s, String dirId) throws JSONException {
        int id;
        try {
            id = Integer.parseInt(dirId.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail(1, "参数错误: dir_id");
        }
        return id == 0 ? s.folders.get(0).getInt("id") : found(s.folders, id).getInt("id");
    }

    /** Adds a NAS file of that type (and folder, for pictures) with the bytes of the given file. */
    JSONObject add(StandInServer.Account a, String type, int dirId, String name, File content, String time)
            throws IOException, JSONException {
        Space s = space(a);
        if ("image".equals(type) && dirId == 0) dirId = s.folders.get(0).getInt("id");
        String path = server.store(content.getPath(), name);
        JSONObject f = new JSONObject().put("id", nextId++).put("type", type).put("dir_id", dirId)
                .put("name", new File(name).getName()).put("size", String.valueOf(content.length()))
                .put("time", time).put("uploadTime", StandInServer.now()).put("url", path).put("download", path)
                .put("tag_id", 0);
        if ("image".equals(type)) f.put("thumbnail", path);
        s.files.add(f);
        return f;
    }

    private JSONObject upload(StandInServer.Req r, String type, int dirId) throws IOException, JSONException {
        String tmp = r.files.get("zfsfile");
        if (tmp == null) throw new StandInServer.Fail(1, "没有收到文件");
        return StandInServer.ok(add(r.nas(), type, dirId, r.param("zfsfile"), new File(tmp), StandInServer.now()));
    }

    /** dir_id 0: the folders, each with its first picture as cover; otherwise that folder's pictures. */
    private JSONObject images(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        if ("0".equals(r.param("dir_id").trim())) {
            JSONArray out = new JSONArray();
            for (JSONObject folder : s.folders) {
                JSONObject f = new JSONObject(folder.toString());
                for (JSONObject image : s.files) {
                    if (image.optInt("dir_id") == folder.getInt("id")) {
                        f.put("thumbnail", image.getString("thumbnail"));
                        break;
                    }
                }
                out.put(f);
            }
            return StandInServer.ok(out);
        }
        JSONArray out = new JSONArray();
        int dirId = dir(s, r.param("dir_id"));
        for (JSONObject f : s.files) if (f.optInt("dir_id") == dirId && "image".equals(f.optString("type"))) out.put(f);
        return StandInServer.ok(out);
    }

    private JSONObject createFolder(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        String name = r.str("name").trim();
        if (name.isEmpty()) throw new StandInServer.Fail(1, "文件夹名称不能为空");
        for (JSONObject f : s.folders) if (name.equals(f.getString("name"))) throw new StandInServer.Fail(13, "文件夹已存在");
        folder(s, name);
        return StandInServer.ok(null);
    }

    /** A folder goes with its pictures, which go to the recycle bin; the two first folders stay. */
    private JSONObject deleteFolder(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        JSONObject folder = found(s.folders, r.integer("dirid"));
        if (s.folders.indexOf(folder) < 2) throw new StandInServer.Fail(14, "该文件夹不能删除");
        for (JSONObject f : new ArrayList<JSONObject>(s.files)) if (f.optInt("dir_id") == folder.getInt("id")) recycle(s, f);
        s.folders.remove(folder);
        return StandInServer.ok(null);
    }

    private static void recycle(Space s, JSONObject f) throws JSONException {
        s.files.remove(f);
        s.recycle.add(f.put("deleteTime", StandInServer.now()));
    }

    /** A NAS file goes to the recycle bin; a shared-space copy (deleted from the shared pictures) is removed. */
    private JSONObject delete(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        int id = r.integer("file_id");
        if (find(s.files, id) != null) recycle(s, find(s.files, id));
        else s.shared.remove(found(s.shared, id));
        return StandInServer.ok(null);
    }

    private JSONObject restore(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        JSONObject f = found(s.recycle, r.integer("file_id"));
        s.recycle.remove(f);
        f.remove("deleteTime");
        if ("image".equals(f.optString("type")) && find(s.folders, f.optInt("dir_id")) == null) {
            f.put("dir_id", s.folders.get(0).getInt("id")); // its folder is gone
        }
        s.files.add(f);
        return StandInServer.ok(null);
    }

    /** Removes the entry with that id from the list (cloud copies and recycle-bin entries go for good). */
    private static JSONObject remove(List<JSONObject> list, int id) throws JSONException {
        list.remove(found(list, id));
        return StandInServer.ok(null);
    }

    /** Copies the entry whose id is the body's key from one list into another, as a new entry on the same bytes. */
    private JSONObject copy(StandInServer.Req r, List<JSONObject> from, String key, List<JSONObject> to)
            throws JSONException {
        JSONObject f = new JSONObject(found(from, r.integer(key)).toString()).put("id", nextId++)
                .put("uploadTime", StandInServer.now());
        if (to == space(r.nas()).files && "image".equals(f.optString("type"))) {
            f.put("dir_id", space(r.nas()).folders.get(0).getInt("id"));
        }
        to.add(f);
        return StandInServer.ok(null);
    }

    private JSONObject shareAdd(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        JSONArray ids = ids(r);
        for (int i = 0; i < ids.length(); i++) found(s.files, ids.getInt(i));
        for (int i = 0; i < ids.length(); i++) {
            s.shared.add(new JSONObject(find(s.files, ids.getInt(i)).toString()).put("id", nextId++));
        }
        return StandInServer.ok(null);
    }

    private JSONObject shareDelete(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        JSONArray ids = ids(r);
        for (int i = 0; i < ids.length(); i++) found(s.shared, ids.getInt(i));
        for (int i = 0; i < ids.length(); i++) s.shared.remove(find(s.shared, ids.getInt(i)));
        return StandInServer.ok(null);
    }

    /** The body's file_id array (numbers or numeric strings); empty is refused. */
    private static JSONArray ids(StandInServer.Req r) throws JSONException {
        JSONArray ids = r.body.optJSONArray("file_id");
        if (ids == null || ids.length() == 0) throw new StandInServer.Fail(1, "没有选择文件");
        for (int i = 0; i < ids.length(); i++) {
            try {
                ids.put(i, Integer.parseInt(ids.getString(i).trim()));
            } catch (NumberFormatException e) {
                throw new StandInServer.Fail(1, "参数错误: file_id");
            }
        }
        return ids;
    }

    /** Paged name search in one type: {pageIndex, pageSize, totalCount, files}; page counts from 0. */
    private static JSONObject search(StandInServer.Req r, List<JSONObject> list) throws JSONException {
        JSONArray matches = named(toList(of(list, type(r.param("filetype")))), r.param("name"));
        int page = number(r.param("page"), 0), size = number(r.param("pageSize"), 50);
        JSONArray files = new JSONArray();
        for (int i = page * size; i < matches.length() && i < (page + 1) * size; i++) files.put(matches.get(i));
        return StandInServer.ok(new JSONObject().put("pageIndex", page).put("pageSize", size)
                .put("totalCount", matches.length()).put("files", files));
    }

    /** One page of the cloud copies of a type; page counts from 1. */
    private JSONObject cloud(StandInServer.Req r) throws JSONException {
        JSONArray all = of(space(r.me()).cloud, type(r.param("filetype")));
        int page = Math.max(1, number(r.param("page"), 1)), size = number(r.param("pageSize"), 10);
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < all.length() && i < page * size; i++) out.put(all.get(i));
        return StandInServer.ok(out);
    }

    private static List<JSONObject> toList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<JSONObject>();
        for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private static int number(String s, int otherwise) {
        try {
            return s.trim().isEmpty() ? otherwise : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            throw new StandInServer.Fail(1, "参数错误: " + s);
        }
    }

    /** A link to one file of the account (NAS, cloud or shared), valid for `day` days (0: for ever). */
    private JSONObject share(StandInServer.Req r) throws JSONException {
        Space s = space(r.nas());
        int id = r.integer("file_id"), day = r.integer("day");
        JSONObject f = find(s.files, id);
        if (f == null) f = find(s.cloud, id);
        if (f == null) f = found(s.shared, id);
        String link = "/s/" + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        links.put(link, new JSONObject().put("path", f.getString("url"))
                .put("until", day <= 0 ? Long.MAX_VALUE : System.currentTimeMillis() + day * 86400000L));
        return StandInServer.ok(new JSONObject().put("url", link));
    }

    /** The stored path a share link serves while it is valid, else null. */
    String link(String uri) {
        JSONObject l = links.get(uri);
        return l == null || l.optLong("until") < System.currentTimeMillis() ? null : l.optString("path");
    }
}
