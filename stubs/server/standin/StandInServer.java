// Stand-in for the NAS/cloud HTTP service behind the app's host names (contract: ../shared/API.md).
// NanoHTTPD on 127.0.0.1 port 8010 and port 80; the Host header is ignored. State lives in memory, uploaded
// files in a temporary folder, served back without a token at the paths handed out. Test scope only.
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import fi.iki.elonen.NanoHTTPD;

public class StandInServer {
    public static final int PORT = 8010;
    static final String JSON = "application/json;charset=utf-8";
    static final String VERSION = "1.0.0";
    static final String[] TAGS = {"", "红色", "蓝色", "黄色", "紫色", "粉色", "绿色"};
    static final int BONUS_REGISTER = 100, BONUS_INVITE = 10;

    private static StandInServer running;

    private final List<NanoHTTPD> listeners = new ArrayList<NanoHTTPD>();
    private final File dir;
    private final Random random = new Random();
    private final Map<String, Account> accounts = new LinkedHashMap<String, Account>(); // by phone
    private final Map<String, Account> tokens = new HashMap<String, Account>();
    private final Map<String, String> codes = new HashMap<String, String>(); // "purpose phone" -> code
    private final Map<String, String> lastCodes = new HashMap<String, String>(); // phone -> last code sent
    private final Map<String, Integer> ids = new HashMap<String, Integer>(); // ids given to invited, unregistered phones
    private final Map<String, File> stored = new HashMap<String, File>(); // served path -> stored file
    private final Map<String, String> storedNames = new HashMap<String, String>(); // served path -> uploaded name
    private final List<JSONObject> boxes = settings("boxes.json"); // the NAS boxes found on the network
    private final NasFiles files = new NasFiles(this);
    private final Cameras cameras = new Cameras(); // the cameras on the boxes' network
    private final Backups backups = new Backups(files);
    private final ExternalDisk disk = new ExternalDisk(this, files);
    private int nextId = 10001;

    static class Account {
        int id, cap = 100;
        String phone, password, role = "1", masterId = "0", status = "1", created, updated, lastLogin = "",
                lastMac = "", name = "", email = "", gender = "", birthday = "", avatar = "";
        final JSONArray bonus = new JSONArray();
        final List<JSONObject> members = new ArrayList<JSONObject>();
        final List<JSONObject> boxes = new ArrayList<JSONObject>(); // the NAS boxes bound to the account
    }

    /** An application error: HTTP 200 with code != 0. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request: query/multipart parameters, JSON body, uploaded parts, token. */
    class Req {
        final Map<String, List<String>> params;
        final Map<String, String> files;
        final String token, raw;
        final JSONObject body;

        Req(NanoHTTPD.IHTTPSession s, Map<String, String> files) throws JSONException {
            this.params = s.getParameters();
            this.files = files;
            this.token = s.getHeaders().get("authorization");
            String b = files.get("postData");
            this.raw = b == null ? "" : b.trim();
            this.body = raw.startsWith("{") ? new JSONObject(raw) : new JSONObject();
        }

        String param(String name) {
            List<String> v = params.get(name);
            return v == null || v.isEmpty() ? "" : v.get(0);
        }

        String str(String name) {
            return body.isNull(name) ? "" : body.optString(name, "");
        }

        int integer(String name) {
            Object v = body.opt(name);
            try {
                if (v instanceof Number) return ((Number) v).intValue();
                if (v instanceof String) return Integer.parseInt(((String) v).trim());
            } catch (NumberFormatException e) {
                // falls through
            }
            throw new Fail(1, "参数错误: " + name);
        }

        Account me() {
            Account a = token == null ? null : tokens.get(token);
            if (a == null) throw new Fail(2, "登录已失效，请重新登录");
            return a;
        }

        /** The account, for the NAS endpoints: they answer only while it has a bound box (else code 19). */
        Account nas() {
            Account a = me();
            if (a.boxes.isEmpty()) throw new Fail(19, "还没有绑定设备");
            return a;
        }
    }

    private class Listener extends NanoHTTPD {
        Listener(int port) {
            super("127.0.0.1", port);
        }

        @Override
        public Response serve(IHTTPSession session) {
            return handle(session);
        }
    }

    private StandInServer() throws IOException {
        dir = Files.createTempDirectory("standin").toFile();
    }

    /** Starts the server once per JVM and returns the running one. */
    public static synchronized StandInServer start() {
        if (running != null) return running;
        StandInServer s;
        try {
            s = new StandInServer();
            s.listen(PORT);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server: port " + PORT + ": " + e, e);
        }
        try {
            s.listen(80);
        } catch (IOException e) {
            System.out.println("[stand-in] port 80 not bound (" + e + "); file URLs without port will fail");
        }
        System.out.println("[stand-in] serving on 127.0.0.1:" + PORT + ", files in " + s.dir);
        running = s;
        return s;
    }

    private void listen(int port) throws IOException {
        Listener l = new Listener(port);
        l.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
        listeners.add(l);
    }

    public void stop() {
        for (NanoHTTPD l : listeners) l.stop();
        listeners.clear();
        synchronized (StandInServer.class) {
            if (running == this) running = null;
        }
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        Thread.currentThread().join();
    }

    /** The last SMS code sent to this phone (any purpose), or null. */
    public synchronized String lastSmsCode(String phone) {
        return lastCodes.get(phone);
    }

    /** A copy of what the server holds for the account of this phone, or null. */
    public synchronized JSONObject account(String phone) {
        Account a = accounts.get(phone);
        if (a == null) return null;
        try {
            JSONObject o = profile(a).put("mNumber", a.phone).put("aPassword", a.password).put("cap", a.cap)
                    .put("value", points(a)).put("bonus", new JSONArray(a.bonus.toString()))
                    .put("members", members(a)).put("lastMac", a.lastMac)
                    .put("boxes", new JSONArray(a.boxes));
            int n = 0;
            for (Account t : tokens.values()) if (t == a) n++;
            return o.put("tokens", n);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts a file on the NAS of this phone's account (a picture into the named folder, or the first one). */
    public synchronized JSONObject putFile(String phone, String type, String folder, String name, byte[] bytes, String time) {
        try {
            File tmp = File.createTempFile("put", null, dir);
            Files.write(tmp.toPath(), bytes);
            int dirId = 0;
            for (JSONObject f : files.space(accounts.get(phone)).folders) if (f.getString("name").equals(folder)) dirId = f.getInt("id");
            JSONObject f = files.add(accounts.get(phone), type, dirId, name, tmp, time);
            tmp.delete();
            return new JSONObject(f.toString());
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A copy of the files of this phone's account: {nas, folders, cloud, shared, recycle}. */
    public synchronized JSONObject files(String phone) {
        try {
            NasFiles.Space s = files.space(accounts.get(phone));
            return new JSONObject().put("nas", new JSONArray(s.files.toString())).put("folders", new JSONArray(s.folders.toString()))
                    .put("cloud", new JSONArray(s.cloud.toString())).put("shared", new JSONArray(s.shared.toString()))
                    .put("recycle", new JSONArray(s.recycle.toString()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    NanoHTTPD.Response handle(NanoHTTPD.IHTTPSession s) {
        String uri = s.getUri();
        try {
            if (!uri.startsWith("/zfs/")) return serveFile(uri);
            Map<String, String> files = new HashMap<String, String>();
            String type = s.getHeaders().get("content-type");
            if (type != null && !type.contains("charset")) {
                s.getHeaders().put("content-type", type + "; charset=UTF-8"); // bodies and part names are UTF-8
            }
            if (s.getMethod() == NanoHTTPD.Method.POST) s.parseBody(files);
            String key = s.getMethod() + " " + uri.substring(5);
            JSONObject reply;
            synchronized (this) {
                try {
                    reply = route(key, new Req(s, files));
                } catch (Fail f) {
                    reply = new JSONObject().put("code", f.code).put("message", f.getMessage());
                }
            }
            System.out.println("[stand-in] " + key + " -> " + (reply == null ? "404" : reply.optInt("code")));
            if (reply == null) return notFound();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK, JSON, reply.toString());
        } catch (Exception e) {
            e.printStackTrace();
            return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.INTERNAL_ERROR,
                    NanoHTTPD.MIME_PLAINTEXT, String.valueOf(e));
        }
    }

    /** The route table: "METHOD path" (after /zfs/) -> reply; null = unknown path (HTTP 404). */
    private JSONObject route(String key, Req r) throws Exception {
        switch (key) {
            // §2 account & SMS (no token, except logout)
            case "GET account/sms/register": return sendCode(r, "register");
            case "GET account/sms/login": return sendCode(r, "login");
            case "POST account/registerBySms": return register(r);
            case "POST account/login": return login(r);
            case "POST account/loginSms": return loginSms(r);
            case "POST account/resetPasswordBySms": return resetPassword(r);
            case "POST account/logout": r.me(); tokens.remove(r.token); return ok(null);
            case "GET account/register/protocol": return ok(protocol());
            // §4 user, bonus, settings
            case "GET user": return ok(profile(r.me()));
            case "POST user": return updateUser(r);
            case "POST user/avatar/update": return avatar(r);
            case "GET bonus": return ok(new JSONObject().put("value", points(r.me())));
            case "GET bonus/list": return ok(r.me().bonus);
            case "GET setting/aboutUs": r.me(); return ok(aboutUs());
            case "GET setting/version":
            case "POST setting/version": r.me(); return ok(new JSONObject().put("version", VERSION));
            case "POST setting/capacity": return capacity(r);
            // §5 members
            case "GET member/list": return ok(members(r.me()));
            case "POST member/tag/bind": return tagMember(r);
            case "POST member/delete": return deleteMember(r);
            case "GET member/tag/list": return ok(tagList(r.me()));
            case "POST nas/invite": return invite(r);
            // §3 devices
            case "GET device/search": r.me(); return ok(new JSONObject().put("device", new JSONArray(boxes)));
            case "GET device/boundSearch": return ok(new JSONArray(r.me().boxes));
            case "POST device/bind": return bind(r);
            case "POST device/unbind": return unbind(r);
            // §14 cameras (Cameras.java)
            case "GET camera/scan": r.nas(); return ok(cameras.scan());
            case "POST camera/connect": r.nas(); return ok(cameras.connect(r));
            // §13 phone backup
            case "POST nas/backup/file":
            case "POST nas/backup/addressbook":
            case "GET nas/backup/addressbook":
            case "POST nas/backup/sms":
            case "GET nas/backup/sms": return backups.route(key, r);
            // §12 external disk
            case "GET nas/external/list":
            case "POST nas/external/mount":
            case "POST nas/external/umount":
            case "GET nas/external/file/list":
            case "POST nas/external/copy/device2external":
            case "POST nas/external/copy/external2device": return disk.route(key, r);
            default: return files.route(key, r); // §6-§11 files, cloud, shared space, recycle bin
        }
    }

    static JSONObject ok(Object data) throws JSONException {
        return new JSONObject().put("code", 0).put("message", "成功").put("data", data == null ? JSONObject.NULL : data);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String phone(String s) {
        s = s == null ? "" : s.trim();
        if (!s.matches("1\\d{10}")) throw new Fail(1, "手机号格式不正确");
        return s;
    }

    private Account known(String phone) {
        Account a = accounts.get(phone);
        if (a == null) throw new Fail(5, "账号不存在");
        return a;
    }

    static String password(Req r) {
        String p = r.str("aPassword");
        if (p.isEmpty()) throw new Fail(1, "密码不能为空");
        return p;
    }

    // ---- account & SMS ----

    private JSONObject sendCode(Req r, String purpose) throws JSONException {
        String phone = phone(r.param("mNumber"));
        boolean known = accounts.containsKey(phone);
        if ("register".equals(purpose) && known) throw new Fail(4, "该手机号已注册");
        if ("login".equals(purpose) && !known) throw new Fail(5, "该手机号未注册");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(purpose + " " + phone, code);
        lastCodes.put(phone, code);
        System.out.println("[stand-in] SMS to " + phone + " (" + purpose + "): " + code);
        return ok(null);
    }

    /** A code is good until it is used once or a new one is sent for the same phone and purpose. */
    private void useCode(String purpose, String phone, String code) {
        String key = purpose + " " + phone;
        if (code.isEmpty() || !code.trim().equals(codes.get(key))) throw new Fail(3, "验证码错误");
        codes.remove(key);
    }

    private JSONObject register(Req r) throws JSONException {
        String phone = phone(r.str("mNumber"));
        if (accounts.containsKey(phone)) throw new Fail(4, "该手机号已注册");
        String pwd = password(r);
        useCode("register", phone, r.str("mCode"));
        Account a = new Account();
        Integer id = ids.remove(phone);
        a.id = id != null ? id : nextId++;
        a.phone = phone;
        a.password = pwd;
        a.created = a.updated = now();
        addBonus(a, BONUS_REGISTER, "注册奖励");
        accounts.put(phone, a);
        return ok(null);
    }

    private JSONObject login(Req r) throws JSONException {
        Account a = known(r.str("uAccount").trim());
        if (!a.password.equals(r.str("aPassword"))) throw new Fail(6, "密码错误");
        return session(a, r);
    }

    private JSONObject loginSms(Req r) throws JSONException {
        String phone = phone(r.str("mNumber"));
        Account a = known(phone);
        useCode("login", phone, r.str("mCode"));
        return session(a, r);
    }

    /** A login hands out a new token; earlier tokens of the account stay valid until logout. */
    private JSONObject session(Account a, Req r) throws JSONException {
        a.lastLogin = now();
        if (!r.str("dMac").isEmpty()) a.lastMac = r.str("dMac");
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, a);
        JSONObject data = new JSONObject().put("aUuid", "u" + a.id).put("mNumber", a.phone).put("aRole", a.role)
                .put("aMasterid", a.masterId).put("aCreateTime", a.created).put("aLastLoginTime", a.lastLogin)
                .put("aUpdateTime", a.updated).put("aStatus", a.status);
        return ok(data).put("token", token).put("rootid", String.valueOf(a.id)).put("account_id", a.id);
    }

    private JSONObject resetPassword(Req r) throws JSONException {
        String phone = phone(r.str("mNumber"));
        Account a = known(phone);
        String pwd = password(r);
        useCode("login", phone, r.str("mCode"));
        a.password = pwd;
        a.updated = now();
        return ok(null);
    }

    static String protocol() {
        return "用户协议\n"
                + "1. 本服务为家庭 NAS 及云存储服务，账号以手机号注册。\n"
                + "2. 用户应妥善保管密码和验证码，因泄露造成的损失由用户承担。\n"
                + "3. 用户上传的文件归用户所有，本服务不会向他人提供。\n"
                + "4. 不得利用本服务存储或分享违法内容。";
    }

    static String aboutUs() {
        return "本服务为家庭 NAS 与云存储服务，提供文件存储、共享空间、手机备份和成员管理。服务版本 " + VERSION + "。";
    }

    // ---- user, bonus, settings ----

    static JSONObject profile(Account a) throws JSONException {
        return new JSONObject().put("name", a.name).put("email", a.email).put("gender", a.gender)
                .put("birthday", a.birthday).put("avatar", a.avatar).put("role", a.role)
                .put("master_id", a.masterId).put("account_id", a.id);
    }

    private JSONObject updateUser(Req r) throws JSONException {
        Account a = r.me();
        if (r.body.has("name") && r.str("name").trim().isEmpty()) throw new Fail(1, "昵称不能为空");
        if (r.body.has("name")) a.name = r.str("name");
        if (r.body.has("birthday")) a.birthday = r.str("birthday");
        if (r.body.has("gender")) a.gender = r.str("gender");
        if (r.body.has("email")) a.email = r.str("email");
        a.updated = now();
        return ok(null);
    }

    private JSONObject avatar(Req r) throws IOException, JSONException {
        Account a = r.me();
        String tmp = r.files.get("zfsfile");
        if (tmp == null) throw new Fail(1, "没有收到文件");
        a.avatar = store(tmp, r.param("zfsfile"));
        a.updated = now();
        return ok(new JSONObject().put("data", a.avatar));
    }

    static void addBonus(Account a, int value, String message) throws JSONException {
        a.bonus.put(new JSONObject().put("value", value).put("message", message));
    }

    /** Points are the sum of the account's bonus history. */
    static int points(Account a) {
        int sum = 0;
        for (int i = 0; i < a.bonus.length(); i++) sum += a.bonus.optJSONObject(i).optInt("value");
        return sum;
    }

    private JSONObject capacity(Req r) throws JSONException {
        Account a = r.me();
        int cap = r.integer("cap");
        if (cap < 20 || cap > 100) throw new Fail(1, "容量设置超出范围");
        a.cap = cap;
        return ok(null);
    }

    // ---- members ----

    private JSONArray members(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (JSONObject m : a.members) {
            Account u = accounts.get(m.getString("mNumber"));
            list.put(new JSONObject(m.toString()).put("mac", u == null ? "" : u.lastMac));
        }
        return list;
    }

    private JSONObject member(Account a, int id) throws JSONException {
        for (JSONObject m : a.members) if (m.getInt("account_id") == id) return m;
        throw new Fail(7, "成员不存在");
    }

    private JSONObject tagMember(Req r) throws JSONException {
        JSONObject m = member(r.me(), r.integer("account_id"));
        int tag = r.integer("tag_id");
        if (tag < 0 || tag >= TAGS.length) throw new Fail(1, "标签不存在");
        m.put("tag_id", tag);
        return ok(null);
    }

    private JSONObject deleteMember(Req r) throws JSONException {
        Account a = r.me();
        a.members.remove(member(a, r.integer("account_id")));
        return ok(null);
    }

    private JSONArray tagList(Account a) throws JSONException {
        JSONArray list = new JSONArray();
        for (int t = 1; t < TAGS.length; t++) {
            int n = 0;
            for (JSONObject m : a.members) if (m.getInt("tag_id") == t) n++;
            list.put(new JSONObject().put("tag_id", t).put("name", TAGS[t]).put("count", n));
        }
        return list;
    }

    /** The invited phone becomes a member of the inviter; inviting gives the inviter points. */
    private JSONObject invite(Req r) throws JSONException {
        Account a = r.me();
        String phone = phone(r.str("mNumber"));
        if (phone.equals(a.phone)) throw new Fail(1, "不能邀请自己");
        for (JSONObject m : a.members) if (phone.equals(m.getString("mNumber"))) throw new Fail(8, "该用户已是成员");
        Account u = accounts.get(phone);
        int id;
        if (u != null) id = u.id;
        else if (ids.containsKey(phone)) id = ids.get(phone);
        else ids.put(phone, id = nextId++);
        a.members.add(new JSONObject().put("account_id", id).put("mNumber", phone).put("tag_id", 0));
        addBonus(a, BONUS_INVITE, "邀请成员 " + phone);
        return ok(null);
    }

    // ---- devices ----

    /** A settings file of stubs/server/ (a JSON array), read at start. */
    static List<JSONObject> settings(String name) {
        List<JSONObject> list = new ArrayList<JSONObject>();
        try {
            JSONArray array = new JSONArray(new String(Files.readAllBytes(new File("stubs/server", name).toPath()), "UTF-8"));
            for (int i = 0; i < array.length(); i++) list.add(array.getJSONObject(i));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("stand-in settings stubs/server/" + name + ": " + e, e);
        }
        return list;
    }

    /** Binds the box with that mac, sn and peerid to the account; several accounts may share a box. */
    private JSONObject bind(Req r) throws JSONException {
        Account a = r.me();
        for (JSONObject box : boxes) {
            if (box.getString("mac").equalsIgnoreCase(r.str("mac").trim())) {
                if (!box.getString("sn").equals(r.str("sn").trim()) || !box.getString("peerid").equals(r.str("peerid").trim())) {
                    break;
                }
                for (JSONObject b : a.boxes) if (b == box) throw new Fail(10, "设备已绑定");
                a.boxes.add(box);
                return ok(null);
            }
        }
        throw new Fail(9, "设备不存在");
    }

    private JSONObject unbind(Req r) throws JSONException {
        Account a = r.me();
        int id = r.integer("devid");
        for (JSONObject box : a.boxes) {
            if (box.getInt("id") == id) {
                a.boxes.remove(box);
                return ok(null);
            }
        }
        throw new Fail(11, "设备未绑定");
    }

    // ---- stored files ----

    /** Copies an uploaded part into the folder and returns the path it is served at ("/files/<n>.<ext>"). */
    synchronized String store(String tmpPath, String name) throws IOException {
        int n = stored.size() + 1;
        if (name == null || name.trim().isEmpty()) name = "file" + n;
        name = new File(name).getName();
        int dot = name.lastIndexOf('.');
        String ext = dot < 0 ? "" : name.substring(dot).toLowerCase();
        String path = "/files/" + n + (ext.matches("\\.[a-z0-9]{1,8}") ? ext : "");
        File f = new File(dir, path.substring(7));
        Files.copy(new File(tmpPath).toPath(), f.toPath());
        stored.put(path, f);
        storedNames.put(path, name);
        return path;
    }

    /** The stored file served at that path, or null. */
    synchronized File stored(String path) {
        return stored.get(path);
    }

    private NanoHTTPD.Response serveFile(String uri) throws IOException {
        if (uri.startsWith("/s/") && files.link(uri) != null) uri = files.link(uri); // a share link
        File f;
        String name;
        synchronized (this) {
            f = stored.get(uri);
            name = storedNames.get(uri);
        }
        if (f == null && (f = cameras.stream(uri)) != null) name = f.getName();
        if (f == null) return notFound();
        NanoHTTPD.Response res = NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.OK,
                NanoHTTPD.getMimeTypeForFile(name), new FileInputStream(f), f.length());
        res.addHeader("Content-Disposition",
                "inline; filename*=UTF-8''" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        return res;
    }

    static NanoHTTPD.Response notFound() {
        return NanoHTTPD.newFixedLengthResponse(NanoHTTPD.Response.Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found");
    }
}
