// Stand-in for the cameras on the NAS box's network (devices): the ones listed in stubs/server/cameras.json, each
// with its user, password and the video file it streams (kept beside the settings). Answers §14 camera/scan and
// camera/connect, and serves each camera's stream at /camera/<uid>/<file> on the app's media host.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.List;

class Cameras {
    private final List<JSONObject> cameras = StandInServer.settings("cameras.json");

    /** The cameras found, by uid and name. */
    JSONArray scan() throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject c : cameras) list.put(new JSONObject().put("uid", c.getInt("uid")).put("name", c.getString("name")));
        return list;
    }

    /** {uid, user, password}: the camera's stream URL, once its user and password match. */
    JSONObject connect(StandInServer.Req r) throws JSONException {
        int uid = r.integer("uid");
        for (JSONObject c : cameras) {
            if (c.getInt("uid") != uid) continue;
            if (!c.getString("user").equals(r.str("user")) || !c.getString("password").equals(r.str("password"))) {
                throw new StandInServer.Fail(13, "摄像头用户名或密码错误");
            }
            return new JSONObject().put("url", "http://media.example:8010" + path(c));
        }
        throw new StandInServer.Fail(12, "摄像头不存在");
    }

    private static String path(JSONObject c) {
        return "/camera/" + c.optInt("uid") + "/" + c.optString("stream");
    }

    /** The stream file served at that path, or null. */
    File stream(String uri) {
        for (JSONObject c : cameras) if (path(c).equals(uri)) return new File("stubs/server", c.optString("stream"));
        return null;
    }
}
