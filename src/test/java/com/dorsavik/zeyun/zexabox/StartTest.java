/*
 * Checks the app's start paths under Robolectric. The launcher intent resolves to the splash
 * screen, which, with no token stored, opens the password login once two seconds of looper time
 * pass and then finishes. A login screen created while a token is stored finishes during setup and
 * starts the main screen.
 */
package com.dorsavik.zeyun.zexabox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PwdLoginActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SplashActivity;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsToLoginWithoutToken() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Advances the main looper's clock by two seconds, so the splash screen's delayed step
        // runs without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        PwdLoginActivity login = TestSupport.next(PwdLoginActivity.class);
        assertTrue(splash.isFinishing());
        assertTrue(!login.isFinishing());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_username).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.et_pwd).getVisibility());
        assertEquals(View.VISIBLE, login.findViewById(R.id.bt_login).getVisibility());
    }

    @Test
    public void storedTokenPassesLoginOnToMain() {
        // Only the side effects are needed: the server is started and the host providers are
        // registered before the main screen loads.
        TestSupport.server();
        // A stored token, whatever its value here, makes the login screen finish during setup.
        SharePreUtil.putUserToken(RuntimeEnvironment.getApplication(), "stored-token");
        PwdLoginActivity login = Robolectric.buildActivity(PwdLoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        TestSupport.next(MainActivity.class);
    }
}
