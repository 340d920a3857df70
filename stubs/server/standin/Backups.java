// Part of the stand-in service (contract: ../shared/API.md §7, §13, §17): phone backup. Files posted to
// nas/backup/file become NAS files of their type (listed like uploads); the contacts and messages posted to
// nas/backup/addressbook and nas/backup/sms are kept per account, each post replacing the last, and a GET answers
// them under "message". Test scope only.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

class Backups {
    private final NasFiles files;
    private final Map<String, JSONArray> kept = new HashMap<String, JSONArray>(); // "area account-id" -> last post

    Backups(NasFiles files) {
        this.files = files;
    }

    JSONObject route(String key, StandInServer.Req r) throws IOException, JSONException {
        switch (key) {
            case "POST nas/backup/file": return file(r);
            case "POST nas/backup/addressbook": return post(r, "addressbook");
            case "GET nas/backup/addressbook": return get(r, "addressbook");
            case "POST nas/backup/sms": return post(r, "sms");
            case "GET nas/backup/sms": return get(r, "sms");
            default: return null;
        }
    }

    private JSONObject file(StandInServer.Req r) throws IOException, JSONException {
        StandInServer.Account a = r.nas();
        String type = NasFiles.type(r.param("filetype"));
        String tmp = r.files.get("zfsfile");
        if (tmp == null) throw new StandInServer.Fail(1, "没有收到文件");
        return StandInServer.ok(files.add(a, type, 0, r.param("zfsfile"), new File(tmp), StandInServer.now()));
    }

    /** The body is a JSON array (one element per contact or message). */
    private JSONObject post(StandInServer.Req r, String area) throws JSONException {
        StandInServer.Account a = r.nas();
        if (!r.raw.startsWith("[")) throw new StandInServer.Fail(1, "参数错误");
        kept.put(area + " " + a.id, new JSONArray(r.raw));
        return StandInServer.ok(null);
    }

    private JSONObject get(StandInServer.Req r, String area) throws JSONException {
        JSONArray list = kept.get(area + " " + r.nas().id);
        return new JSONObject().put("code", 0).put("message", list == null ? new JSONArray() : list);
    }
}
