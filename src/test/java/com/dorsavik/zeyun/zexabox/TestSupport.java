package com.dorsavik.zeyun.zexabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PwdLoginActivity;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.lzy.okgo.model.Response;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.function.BooleanSupplier;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

/** Shared by the tests: the stand-in service, once per JVM, and waiting for its replies on the main looper. */
public final class TestSupport {

    private static final Random RANDOM = new Random();

    private TestSupport() {
    }

    public static StandInServer server() {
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

    /** Waits for the next screen started, checks its class and builds it from the intent. */
    public static <T extends Activity> T next(Class<T> type) {
        final Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, started[0]).setup().get();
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

    /** Registers the phone at the service through the app's own requests, with the code the service sent. */
    public static void register(String phone, String password) {
        final String[] reply = new String[1];
        new ModelAccount().getSms(phone, new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                reply[0] = response.body();
            }
        });
        waitFor(() -> reply[0] != null);
        Map<String, String> params = new HashMap<>();
        params.put("mNumber", phone);
        params.put("aPassword", password);
        params.put("mCode", server().lastSmsCode(phone));
        reply[0] = null;
        new ModelAccount().postRegister(new JSONObject(params), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                reply[0] = response.body();
            }
        });
        waitFor(() -> reply[0] != null);
        assertTrue(reply[0], reply[0].contains("\"code\":0"));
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
}
