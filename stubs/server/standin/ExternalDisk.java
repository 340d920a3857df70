// Part of the stand-in service (contract: ../shared/API.md §12, §17): the external disk plugged into each
// account's NAS box. A disk is a device, so the service holds a folder tree for it, seeded from the settings
// file stubs/server/external.json (files by path, with their time and content; folders come from the paths).
// Files copied from the NAS land in the asked folder of the disk.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ExternalDisk {
    /** One account's disk: entries by path ("/a/b.jpg"), the bytes of its files. */
    static class Disk {
        final Map<String, JSONObject> entries = new TreeMap<String, JSONObject>();
        final Map<String, byte[]> bytes = new HashMap<String, byte[]>();
    }

    private final StandInServer server;
    private final NasFiles files;
    private final List<JSONObject> seed = StandInServer.settings("external.json");
    private final Map<StandInServer.Account, Disk> disks = new HashMap<StandInServer.Account, Disk>();

    ExternalDisk(StandInServer server, NasFiles files) {
        this.server = server;
        this.files = files;
    }

    JSONObject route(String key, StandInServer.Req r) throws Exception {
        switch (key) {
            case "GET nas/external/file/list": return StandInServer.ok(list(disk(r.nas()), folder(disk(r.nas()), r.param("path"))));
            case "POST nas/external/copy/device2external": return fromNas(r);
            default: return null;
        }
    }

    private Disk disk(StandInServer.Account a) throws JSONException {
        Disk d = disks.get(a);
        if (d == null) {
            disks.put(a, d = new Disk());
            for (JSONObject f : seed) put(d, f.getString("path"), f.getString("time"), f.getString("content").getBytes(StandardCharsets.UTF_8));
        }
        return d;
    }

    /** Adds (or replaces) a file and the folders above it. */
    private static void put(Disk d, String path, String time, byte[] content) throws JSONException {
        d.entries.put(path, entry(path, time, content.length, type(path)));
        d.bytes.put(path, content);
        for (String p = parent(path); !p.equals("/"); p = parent(p)) {
            if (!d.entries.containsKey(p)) d.entries.put(p, entry(p, time, 0, "folder"));
        }
    }

    private static JSONObject entry(String path, String time, int size, String type) throws JSONException {
        String name = path.substring(path.lastIndexOf('/') + 1);
        String ext = "folder".equals(type) || name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1);
        return new JSONObject().put("name", name).put("size", size).put("time", time).put("ext", ext)
                .put("file_type", type).put("path", path);
    }

    static String parent(String path) {
        int slash = path.lastIndexOf('/');
        return slash <= 0 ? "/" : path.substring(0, slash);
    }

    /** "image", "audio", "video", "text" by the extension, "file" for any other. */
    static String type(String name) {
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase();
        if (ext.matches("jpe?g|png|gif|bmp|webp|heic")) return "image";
        if (ext.matches("mp3|wav|aac|flac|ogg|m4a|amr|wma|ape")) return "audio";
        if (ext.matches("mp4|3gp|avi|mkv|mov|wmv|flv|rmvb|rm|mpe?g|webm|m4v")) return "video";
        if (ext.matches("txt|docx?|xlsx?|pptx?|pdf|wps|rtf|csv|xml|html?|log|md")) return "text";
        return "file";
    }

    /** The path of an existing folder ("/" is the root); anything else is refused. */
    private static String folder(Disk d, String path) {
        String p = path.trim().replaceAll("/+$", "");
        if (p.isEmpty()) return "/";
        JSONObject e = d.entries.get(p);
        if (e == null || !"folder".equals(e.optString("file_type"))) throw new StandInServer.Fail(21, "路径不存在: " + path);
        return p;
    }

    /** The entries right inside the folder. */
    private static JSONArray list(Disk d, String folder) {
        JSONArray out = new JSONArray();
        for (Map.Entry<String, JSONObject> e : d.entries.entrySet()) if (parent(e.getKey()).equals(folder)) out.put(e.getValue());
        return out;
    }

    /** {id: NAS file id, path: folder of the disk}: a copy of the NAS file's bytes lands in that folder. */
    private JSONObject fromNas(StandInServer.Req r) throws JSONException, IOException {
        StandInServer.Account a = r.nas();
        Disk d = disk(a);
        JSONObject f = NasFiles.found(files.space(a).files, r.integer("id"));
        String folder = folder(d, r.str("path"));
        byte[] content = Files.readAllBytes(server.stored(f.getString("url")).toPath());
        put(d, (folder.equals("/") ? "" : folder) + "/" + f.getString("name"), StandInServer.now(), content);
        return StandInServer.ok(null);
    }
}
