// Part of the stand-in service (contract: ../shared/API.md §12, §17): the external disk plugged into each
// account's NAS box. A disk is a device, so the service holds a folder tree for it, seeded from the settings
// file stubs/server/external.json (files by path, with their time and content; folders come from the paths).
// Files copied from the NAS land in the asked folder of the disk; files (and the files inside folders) copied
// from the disk land on the NAS in the lists of their type. Unmounted, the disk answers nothing until mounted.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class ExternalDisk {
    static final int ID = 1; // the one disk of each NAS box
    static final String NAME = "移动硬盘";

    /** One account's disk: entries by path ("/a/b.jpg"), the bytes of its files. */
    static class Disk {
        boolean mounted = true;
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
            case "GET nas/external/list": return StandInServer.ok(disks(r));
            case "POST nas/external/mount": disk(r.nas()).mounted = true; return StandInServer.ok(null);
            case "POST nas/external/umount": return umount(r);
            case "GET nas/external/file/list": return StandInServer.ok(list(mounted(r), folder(mounted(r), r.param("path"))));
            case "POST nas/external/copy/device2external": return fromNas(r);
            case "POST nas/external/copy/external2device": return toNas(r);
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

    /** The mounted disks: the account's one, or none. */
    private JSONArray disks(StandInServer.Req r) throws JSONException {
        JSONArray out = new JSONArray();
        if (disk(r.nas()).mounted) out.put(new JSONObject().put("id", ID).put("name", NAME));
        return out;
    }

    private JSONObject umount(StandInServer.Req r) throws JSONException {
        if (r.integer("id") != ID) throw new StandInServer.Fail(22, "外接设备不存在");
        mounted(r).mounted = false;
        return StandInServer.ok(null);
    }

    /** The account's disk while it is mounted; else refused. */
    private Disk mounted(StandInServer.Req r) throws JSONException {
        Disk d = disk(r.nas());
        if (!d.mounted) throw new StandInServer.Fail(20, "外接设备未连接");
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
        Disk d = mounted(r);
        JSONObject f = NasFiles.found(files.space(a).files, r.integer("id"));
        String folder = folder(d, r.str("path"));
        byte[] content = Files.readAllBytes(server.stored(f.getString("url")).toPath());
        put(d, (folder.equals("/") ? "" : folder) + "/" + f.getString("name"), StandInServer.now(), content);
        return StandInServer.ok(null);
    }

    /** {path: [paths of the disk]}: their files, and the files inside the folders, land on the NAS by type. */
    private JSONObject toNas(StandInServer.Req r) throws JSONException, IOException {
        Disk d = mounted(r);
        JSONArray paths = r.body.optJSONArray("path");
        if (paths == null || paths.length() == 0) throw new StandInServer.Fail(1, "没有选择文件");
        List<String> chosen = new ArrayList<String>();
        for (int i = 0; i < paths.length(); i++) {
            String p = paths.getString(i);
            if (!d.entries.containsKey(p)) throw new StandInServer.Fail(21, "路径不存在: " + p);
            for (String q : d.entries.keySet()) if ((q.equals(p) || q.startsWith(p + "/")) && !chosen.contains(q)) chosen.add(q);
        }
        File tmp = File.createTempFile("disk", null);
        for (String p : chosen) {
            JSONObject e = d.entries.get(p);
            if (e.getString("file_type").matches("folder|file")) continue; // no NAS list for these
            Files.write(tmp.toPath(), d.bytes.get(p));
            files.add(r.nas(), e.getString("file_type"), 0, e.getString("name"), tmp, e.getString("time"));
        }
        tmp.delete();
        return StandInServer.ok(null);
    }
}
