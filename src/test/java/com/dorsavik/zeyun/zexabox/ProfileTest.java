/*
 * Drives the personal-info screen end to end under Robolectric against the test server from
 * TestSupport. Each test creates a new account, opens the screen from the main screen's side menu,
 * edits fields and saves, then checks both the toasts and what the server holds for that phone.
 * The helpers find views by type and pick an avatar through the image picker activity, handing its
 * result back to the screen by hand. The first test also clears the stored preferences and logs in
 * again to check that the screen reloads its values from the service.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.onPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.logIn;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.type;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PersonalInfoActivity;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /**
     * A small PNG decoded once; it is written to the phone's storage and later compared byte for
     * byte with what the avatar URL serves, so the upload must keep its bytes unchanged.
     */
    private static final byte[] PNG = Base64.decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==", 0);

    /**
     * Obtained per test instance; TestSupport.server also registers the host's content providers
     * before starting the server.
     */
    private final StandInServer server = TestSupport.server();

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first search in pre-order, the root itself included; it returns the first match or
     * null when there is none, and the loop condition ends at once for a view that is not a group.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static PersonalInfoActivity openFromMenu(MainActivity main) {
        // waitFor idles the main looper while polling, so pending replies are delivered meanwhile;
        // it fails after ten seconds if the flag stays set.
        waitFor(() -> !SharePreUtil.getIsUpdateUser(main));
        click(main, R.id.ll_personal_info);
        return next(PersonalInfoActivity.class);
    }

    /** Picks the picture through the picker stand-in and hands its result back to the screen. */
    private static void pickAvatar(PersonalInfoActivity screen, File picture) {
        click(screen, R.id.iv_avatar);
        // Item 1 of the selection dialog's list is the entry that starts the picker for a result.
        ListView choices = ShadowDialog.getLatestDialog().findViewById(R.id.lv_select_dialog);
        shadowOf(choices).performItemClick(1);
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        // The picker is built from the very intent the screen started, so it runs with the extras
        // the screen set.
        ImageGridActivity picker = Robolectric.buildActivity(ImageGridActivity.class, pick.intent).setup().get();
        View root = picker.findViewById(android.R.id.content);
        GridView grid = find(root, GridView.class);
        // The grid fills from the phone's media files asynchronously, so rows are awaited before
        // searching them.
        waitFor(() -> grid.getCount() > 0);
        // Every row whose path equals the written file is clicked; with one such file this ticks
        // exactly it.
        for (int i = 0; i < grid.getCount(); i++) {
            if (((ImageItem) grid.getItemAtPosition(i)).path.equals(picture.getAbsolutePath())) {
                shadowOf(grid).performItemClick(i);
            }
        }
        // The first Button in the picker's content tree is taken as the confirm button, and
        // clicking it must finish the picker.
        find(root, Button.class).performClick();
        assertTrue(picker.isFinishing());
        // Passes the picker's result code and intent back against the original request, so the
        // screen's result handling runs as it would on a device.
        shadowOf(screen).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void editProfileFromSideMenu() throws Exception {
        MainActivity main = newUser();
        String phone = text(main, R.id.tv_phone);
        PersonalInfoActivity screen = openFromMenu(main);
        // The user id field shows the account_id the server assigned to this phone.
        assertEquals(String.valueOf(server.account(phone).getInt("account_id")), text(screen, R.id.user_id));

        type(screen, R.id.user_nick, "小周");
        click(screen, R.id.rb_woman);
        click(screen, R.id.rl_choose_bir);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 4 is May and the field later reads
        // 1990-05-06.
        picker.updateDate(1990, 4, 6);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "1990-05-06".equals(text(screen, R.id.user_birth)));

        File picture = onPhone("DCIM/face.png", PNG);
        // No drawable before picking, so the later non-null check proves the pick loaded one.
        assertNull(((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable());
        pickAvatar(screen, picture);
        // After the upload, the stored avatar becomes a full URL on the NAS host, while the server
        // keeps only the path, which is prefixed with that host below.
        waitFor(() -> SharePreUtil.getUserAvatar(screen).startsWith("http://nas-server.example:8010/files/"));
        String avatar = server.account(phone).getString("avatar");
        assertEquals("http://nas-server.example:8010" + avatar, SharePreUtil.getUserAvatar(screen));
        // Fetching that URL must return exactly the PNG bytes written above.
        try (InputStream in = new URL(SharePreUtil.getUserAvatar(screen)).openStream()) {
            assertArrayEquals(PNG, in.readAllBytes());
        }
        waitFor(() -> ((ImageView) screen.findViewById(R.id.iv_avatar)).getDrawable() != null);

        click(screen, R.id.tv_title_right);
        waitForToast(screen.getString(R.string.update_success));
        assertTrue(screen.isFinishing());
        JSONObject held = server.account(phone);
        assertEquals("小周", held.getString("name"));
        // Choosing the woman button is stored on the server as gender "0".
        assertEquals("0", held.getString("gender"));
        assertEquals("1990-05-06", held.getString("birthday"));
        // Saving finishes the screen and starts the main screen; next consumes that start.
        next(MainActivity.class);

        // logged out and in again, the screen shows what the service returns
        AndroidUtil.ClearSharePreUtil(screen);
        PersonalInfoActivity again = openFromMenu(logIn(phone, "pass1234"));
        assertEquals("小周", text(again, R.id.user_nick));
        assertEquals("1990-05-06", text(again, R.id.user_birth));
        assertTrue(((RadioButton) again.findViewById(R.id.rb_woman)).isChecked());
        // After the new login the stored avatar URL carries a different host prefix than after the
        // upload, with the same server path.
        assertEquals("http://media.example:8010" + avatar, SharePreUtil.getUserAvatar(again));
    }

    @Test
    public void emptyNameIsRefusedByTheServiceAsToast() throws Exception {
        MainActivity main = newUser();
        String phone = text(main, R.id.tv_phone);
        PersonalInfoActivity screen = openFromMenu(main);
        // A new account has an empty nickname showing the empty-name hint, with the man button
        // checked by default.
        assertEquals("", text(screen, R.id.user_nick));
        assertEquals(screen.getString(R.string.user_nick_empty),
                ((TextView) screen.findViewById(R.id.user_nick)).getHint().toString());
        assertTrue(((RadioButton) screen.findViewById(R.id.rb_man)).isChecked());

        click(screen, R.id.rb_woman);
        click(screen, R.id.tv_title_right);
        // The refusal comes from the service: the empty name is sent, the reply's message shows as
        // a toast, the screen stays open and the server's gender stays empty.
        waitForToast("昵称不能为空");
        assertFalse(screen.isFinishing());
        assertEquals("", server.account(phone).getString("gender"));
    }

    @Test
    public void birthdayNeverChosenStaysUnsetOnSave() throws Exception {
        MainActivity main = newUser();
        String phone = text(main, R.id.tv_phone);
        PersonalInfoActivity screen = openFromMenu(main);
        // Until a date is chosen, the field shows the prompt text; saving must send no date, so
        // the server's birthday stays empty rather than holding the prompt.
        assertEquals(screen.getString(R.string.plz_choose_bir), text(screen, R.id.user_birth));
        type(screen, R.id.user_nick, "小周");
        click(screen, R.id.tv_title_right);
        waitForToast(screen.getString(R.string.update_success));
        assertEquals("", server.account(phone).getString("birthday"));
    }
}
