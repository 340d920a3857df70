package com.dorsavik.zeyun.zexabox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PwdLoginActivity;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.lzy.okgo.model.Response;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.Host;
import standin.StandInServer;

/** Shared by the tests: the stand-in service, once per JVM, and waiting for its replies on the main looper. */
public final class TestSupport {

    private static final Random RANDOM = new Random();

    private TestSupport() {
    }

    /** The stand-in service, and the host's content providers registered for this test. */
    public static StandInServer server() {
        Host.register();
        return StandInServer.start();
    }

    /** Idles the main looper until the condition holds; replies arrive from the HTTP threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the next screen started (not MainActivity's permission request, which has no component), checks its class and builds it from the intent. */
    public static <T extends Activity> T next(Class<T> type) {
        waitFor(TestSupport::opened);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    public static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A phone number that no test has registered yet. */
    public static String newPhone() {
        return "13" + (100000000 + RANDOM.nextInt(900000000));
    }

    /** Runs one of the app's requests and returns its reply's JSON. */
    public static JSONObject reply(Consumer<JsonCallback<String>> request) {
        final String[] body = new String[1];
        request.accept(new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                body[0] = response.body();
            }
        });
        waitFor(() -> body[0] != null);
        try {
            return new JSONObject(body[0]);
        } catch (JSONException e) {
            throw new AssertionError(body[0], e);
        }
    }

    public static JSONObject succeeds(JSONObject reply) {
        assertEquals(reply.toString(), 0, reply.optInt("code"));
        return reply;
    }

    /** Adds those NAS files of the logged-in account to the shared space, through the app's own request. */
    public static void shareAdd(int... ids) throws JSONException {
        JSONArray list = new JSONArray();
        for (int id : ids) list.put(id);
        JSONObject add = new JSONObject().put("file_id", list);
        succeeds(reply(cb -> new ModelShare().postShareAdd(ZeyunApplication.getInstance().getUserToken(), add, cb)));
    }

    /** Registers the phone at the service through the app's own requests, with the code the service sent. */
    public static void signUp(String phone, String password) {
        succeeds(reply(cb -> new ModelAccount().getSms(phone, cb)));
        Map<String, String> params = new HashMap<>();
        params.put("mNumber", phone);
        params.put("aPassword", password);
        params.put("mCode", server().lastSmsCode(phone));
        succeeds(reply(cb -> new ModelAccount().postRegister(new JSONObject(params), cb)));
    }

    /** Binds the first box the service finds to the account, through the app's own requests (in a session of its own). */
    public static void bindBox(String phone, String password) throws JSONException {
        Map<String, String> params = new HashMap<>();
        params.put("uAccount", phone);
        params.put("aPassword", password);
        String token = succeeds(reply(cb -> new ModelAccount().postLogin(new JSONObject(params), cb))).getString("token");
        JSONObject box = succeeds(reply(cb -> new ModelAccount().getSearchDevice(token, cb)))
                .getJSONObject("data").getJSONArray("device").getJSONObject(0);
        JSONObject bind = new JSONObject().put("mac", box.get("mac")).put("sn", box.get("sn")).put("peerid", box.get("peerid"));
        succeeds(reply(cb -> new ModelAccount().postBindDevice(token, bind, cb)));
        succeeds(reply(cb -> new ModelAccount().postLogout(token, new JSONObject(params), cb)));
    }

    /** Registers the phone and binds a box to it: the account the NAS jobs start from. */
    public static void register(String phone, String password) {
        signUp(phone, password);
        try {
            bindBox(phone, password);
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Logs in on the password login screen and returns the main screen that opens. */
    public static MainActivity logIn(String phone, String password) {
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        type(login, R.id.et_username, phone);
        type(login, R.id.et_pwd, password);
        click(login, R.id.bt_login);
        return next(MainActivity.class);
    }

    /** A new account, logged in: its main screen. */
    public static MainActivity newUser() {
        String phone = newPhone();
        register(phone, "pass1234");
        return logIn(phone, "pass1234");
    }

    /** Waits until a toast with that text shows, then forgets the toasts shown so far. */
    public static void waitForToast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
        ShadowToast.reset();
    }

    // ---- file screens (pictures, videos, documents, music) ----

    /** Puts a file with those bytes on the phone's storage, where the media store finds it. */
    public static java.io.File onPhone(String path, byte[] bytes) throws java.io.IOException {
        java.io.File f = new java.io.File(android.os.Environment.getExternalStorageDirectory(), path);
        f.getParentFile().mkdirs();
        java.nio.file.Files.write(f.toPath(), bytes);
        return f;
    }

    /** The phone of the account logged in on this main screen. */
    public static String phone(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_phone)).getText().toString();
    }

    /** Clicks an entry of the main screen's cloud tab (the personal center holds the same ids). */
    public static void cloudEntry(MainActivity main, int id) {
        click(main, R.id.rb_cloud);
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof com.dorsavik.zeyun.zexabox.controller.fragment.CloudFragment) f.getView().findViewById(id).performClick();
        }
    }

    /** The list or grid inside a pull-to-refresh view, once its adapter holds that many files. */
    public static android.widget.AbsListView rows(Activity screen, int id, int count) {
        android.widget.AbsListView view = ((com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase<?>) screen.findViewById(id)).getRefreshableView();
        waitFor(() -> view.getAdapter() != null && files(view) == count);
        return view;
    }

    private static int header(android.widget.AbsListView view) {
        return view instanceof android.widget.ListView ? ((android.widget.ListView) view).getHeaderViewsCount() : 0;
    }

    private static int files(android.widget.AbsListView view) {
        return view.getAdapter().getCount() - header(view);
    }

    /** The file at that index, as its row or cell is drawn. */
    public static android.view.View row(android.widget.AbsListView view, int index) {
        return view.getAdapter().getView(index + header(view), null, view);
    }

    /** The file at that index, as the screen's list holds it. */
    public static com.dorsavik.zeyun.zexabox.model.bean.NASFile file(android.widget.AbsListView view, int index) {
        return (com.dorsavik.zeyun.zexabox.model.bean.NASFile) view.getAdapter().getItem(index + header(view));
    }

    /** A tap on the file at that index. */
    public static void tap(android.widget.AbsListView view, int index) {
        int p = index + header(view);
        view.performItemClick(row(view, index), p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A long press on the file at that index (edit mode on or off). */
    public static void longPress(android.widget.AbsListView view, int index) {
        int p = index + header(view);
        view.getOnItemLongClickListener().onItemLongClick(view, row(view, index), p, p);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the view with that id in the popup shown last. */
    public static void popupClick(int id) {
        android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Edit mode on (unless on already), then taps the files so that exactly those indexes are ticked. */
    public static void pick(Activity screen, android.widget.AbsListView view, Integer... indexes) {
        if (screen.findViewById(R.id.file_list_bottom_menu).getVisibility() != android.view.View.VISIBLE) longPress(view, 0);
        for (int i = 0; i < files(view); i++) {
            if (file(view, i).isCheck() != java.util.Arrays.asList(indexes).contains(i)) tap(view, i);
        }
    }

    /** Opens the shared space from the personal center, then its entry with that id once the bound box is known. */
    public static void sharedSpace(MainActivity main, int id) {
        click(main, R.id.mViewSpaceShare);
        spaceRow(next(com.dorsavik.zeyun.zexabox.controller.activity.SpaceSharingActivity.class), id);
    }

    /** Taps that row of the space-sharing screen until the bound boxes have arrived and it opens a screen. */
    public static void spaceRow(Activity space, int id) {
        waitFor(() -> {
            click(space, id);
            return opened();
        });
    }

    private static boolean opened() {
        Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        return top != null && top.getComponent() != null;
    }

    /** How many files the account of this phone holds in that list (nas, folders, cloud, shared, recycle). */
    public static int count(String phone, String list) {
        try {
            return server().files(phone).getJSONArray(list).length();
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the file with that name lands in the download folder with those bytes. */
    public static void downloaded(String name, byte[] bytes) throws java.io.IOException {
        java.io.File file = new java.io.File(com.dorsavik.zeyun.zexabox.application.I.DOWNLOAD_FILE, name);
        waitFor(() -> file.length() == bytes.length);
        org.junit.Assert.assertArrayEquals(bytes, java.nio.file.Files.readAllBytes(file.toPath()));
    }

    /** Copies the link from the share popup: it is on the clipboard, on that host, and serves those bytes. */
    public static void linkServes(Activity screen, String host, byte[] bytes) throws java.io.IOException {
        popupClick(R.id.ll_copy_private_link);
        waitForToast(screen.getString(R.string.copy_url_success));
        String link = ((android.content.ClipboardManager) screen.getSystemService(android.content.Context.CLIPBOARD_SERVICE)).getText().toString();
        org.junit.Assert.assertTrue(link, link.startsWith("http://" + host + ":8010/s/"));
        try (java.io.InputStream in = new java.net.URL(link).openStream()) {
            org.junit.Assert.assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    /** Chooses the external disk in the backup popup: a copy request for that file is sent (its answer is the external-disk area's). */
    public static void externalBackupSent(String name) {
        android.app.Dialog before = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        popupClick(R.id.ll_backup2_external_devices);
        android.app.Dialog sending = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        org.junit.Assert.assertTrue(sending != before);
        assertEquals(name + sending.getContext().getString(R.string.loading_backup_to_device),
            shadowOf((android.app.ProgressDialog) sending).getMessage());
    }

    /** Deletes the picked files after the confirmation, and waits for the screen's success message. */
    public static void delete(Activity screen) {
        click(screen, R.id.rb_delete);
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitForToast(screen.getString(R.string.delete_file_success));
    }
}
