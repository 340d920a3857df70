/*
 * Tests device binding. A new account with no box is sent to BindDeviceActivity; a user who has a
 * box gets there through the main screen's device entry. Boxes are bound and unbound by tapping
 * rows on the lv_devices list or by scanning a QR code. Each result is checked in two places: the
 * status text that a freshly built row shows, and the "boxes" array the server holds for the phone
 * (read through bound). The helpers row, tap and shown all build rows through the adapter's
 * getView, so what they read follows the adapter's current data.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.logIn;
import static com.dorsavik.zeyun.zexabox.TestSupport.newPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.signUp;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.BindDeviceActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.google.zxing.activity.CaptureActivity;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private static final String BOX_2 = "{\"mac\":\"00:11:32:5a:01:02\",\"sn\":\"ZX-NAS-0002\",\"peerId\":\"peer-5a0102\"}";

    private final StandInServer server = TestSupport.server();

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A new account without a box, logged in: the main screen sends it to device binding. */
    private BindDeviceActivity sentToBinding(String phone) {
        // The account is signed up and then logged in with the same password; the bind_no_device
        // toast confirms the main screen found no box before it moved on.
        signUp(phone, "pass1234");
        logIn(phone, "pass1234");
        waitForToast(text(R.string.bind_no_device));
        return next(BindDeviceActivity.class);
    }

    /** Waits for that many rows and returns the one at the position, as the adapter draws it. */
    private static View row(Activity screen, int count, int position) {
        // The returned view is newly inflated, not the one on screen, so callers build a row again
        // after each change instead of keeping an old one.
        ListView list = screen.findViewById(R.id.lv_devices);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter().getView(position, null, list);
    }

    private static String shown(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void tap(Activity screen, int position) {
        ListView list = screen.findViewById(R.id.lv_devices);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private int bound(String phone) throws JSONException {
        // Counts what the server has on record, independently of what the list shows.
        return server.account(phone).getJSONArray("boxes").length();
    }

    /** Scans the text with the scanner stand-in and hands its result back to the binding screen. */
    private static void scan(BindDeviceActivity screen, String text) {
        // The no-device panel is the entry that starts the scanner for a result, so the intent is
        // taken from the started-for-result queue.
        click(screen, R.id.ll_no_device);
        Intent started = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The scanner activity is built from the same intent the binding screen sent, so it gets
        // the same extras.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, started).setup().get();
        // The scanner's form is the first child of the content view; child 1 is the text field and
        // child 2 the button that returns the result.
        ViewGroup form = (ViewGroup) ((ViewGroup) capture.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) form.getChildAt(1)).setText(text);
        form.getChildAt(2).performClick();
        // The original intent is passed back so the result is matched to the request the binding
        // screen made.
        shadowOf(screen).receiveResult(started, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }

    @Test
    public void withoutBoxMainSendsToBindingWhichListsFoundBoxes() {
        BindDeviceActivity screen = sentToBinding(newPhone());
        // A new account has no box, so the no-device panel shows above the list of found boxes.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_no_device).getVisibility());
        // There are still two rows, and the first found box is listed as not connected.
        View row = row(screen, 2, 0);
        assertEquals("ZX-NAS-0001", shown(row, R.id.tv_device_name));
        assertEquals(text(R.string.device_disconnect), shown(row, R.id.tv_device_status));
    }

    @Test
    public void boundBoxPassesTheCheckAndIsListedWithFoundOnes() throws JSONException {
        MainActivity main = newUser();
        click(main, R.id.ll_device_manage);
        BindDeviceActivity screen = next(BindDeviceActivity.class);
        // The user from newUser already has a bound box, which the check shows as connected in row
        // 0.
        assertEquals(text(R.string.device_connect_success), shown(row(screen, 2, 0), R.id.tv_device_status));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_no_device).getVisibility());
        // The device check ran without showing the connect-error toast followed by a null message.
        assertFalse(ShadowToast.showedToast(text(R.string.connect_error) + "null"));

        // bind the found box
        assertEquals(text(R.string.device_disconnect), shown(row(screen, 2, 1), R.id.tv_device_status));
        // Row 1 is the found box that is not bound; tapping it binds it without any confirmation
        // dialog.
        tap(screen, 1);
        String phone = phone(main);
        // row is called inside the lambda so that each poll builds a fresh row from the adapter's
        // updated data.
        waitFor(() -> shown(row(screen, 2, 1), R.id.tv_device_status).equals(text(R.string.device_connect_success)));
        assertEquals(2, bound(phone));

        // unbind the first one, after the confirmation
        tap(screen, 0);
        // Cancelling the unbind dialog must leave the server's count unchanged, which the next
        // line checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_no).performClick();
        assertEquals(2, bound(phone));
        tap(screen, 0);
        // Only the confirm button actually unbinds.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitFor(() -> shown(row(screen, 2, 0), R.id.tv_device_status).equals(text(R.string.device_disconnect)));
        assertEquals(1, bound(phone));
        // The box left on the account is the found one bound above, so the unbind removed the
        // first box and not the second.
        assertEquals("ZX-NAS-0002", server.account(phone).getJSONArray("boxes").getJSONObject(0).getString("sn"));
    }

    @Test
    public void refusedBindOrUnbindLeavesTheRowToTapAgain() {
        MainActivity main = newUser();
        click(main, R.id.ll_device_manage);
        // Two binding screens are opened from the same main screen and both load their rows before
        // any change, so the second keeps the old statuses.
        BindDeviceActivity first = next(BindDeviceActivity.class);
        click(main, R.id.ll_device_manage);
        BindDeviceActivity second = next(BindDeviceActivity.class);
        row(first, 2, 1);
        // Both lists must finish loading now; otherwise the second screen could load after the
        // first screen's changes and no longer be stale.
        row(second, 2, 1);
        // the first screen binds the found box and unbinds the bound one; the second still lists them as they were
        tap(first, 1);
        waitFor(() -> shown(row(first, 2, 1), R.id.tv_device_status).equals(text(R.string.device_connect_success)));
        tap(first, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitFor(() -> shown(row(first, 2, 0), R.id.tv_device_status).equals(text(R.string.device_disconnect)));

        // The second screen still shows row 1 as unbound, but the first screen has bound it, so
        // the server refuses with an already-bound toast.
        tap(second, 1);
        waitForToast("设备已绑定");
        // The refused bind marks the row as failed instead of connected.
        assertEquals(text(R.string.device_connect_failed), shown(row(second, 2, 1), R.id.tv_device_status));
        // A failed row can be tapped again, and it gets the same refusal.
        tap(second, 1);
        waitForToast("设备已绑定");
        // Unbinding a box the first screen already unbound is refused too, and the row keeps its
        // connected status.
        tap(second, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitForToast("设备未绑定");
        assertEquals(text(R.string.device_connect_success), shown(row(second, 2, 0), R.id.tv_device_status));
    }

    @Test
    public void bindByQrCode() throws JSONException {
        String phone = newPhone();
        BindDeviceActivity screen = sentToBinding(phone);
        // Waiting for the first two rows before scanning makes the row lookup after the scan see
        // the updated list.
        row(screen, 2, 0);
        scan(screen, BOX_2);
        // The no-device panel hides once the account has a box.
        waitFor(() -> screen.findViewById(R.id.ll_no_device).getVisibility() == View.GONE);
        // After the scan, the box bound by QR code is in row 0 and shown as connected.
        View row = row(screen, 2, 0);
        assertEquals("ZX-NAS-0002", shown(row, R.id.tv_device_name));
        assertEquals(text(R.string.device_connect_success), shown(row, R.id.tv_device_status));
        assertEquals(1, bound(phone));
    }

    @Test
    public void qrCodeThatIsNoDeviceIsRefused() throws JSONException {
        String phone = newPhone();
        BindDeviceActivity screen = sentToBinding(phone);
        // Text that is not device JSON is refused on the phone with qr_scan_error.
        scan(screen, "http://example.com/not-a-box");
        waitForToast(text(R.string.qr_scan_error));
        // JSON without a peerId gets the same local refusal.
        scan(screen, "{\"mac\":\"00:11:32:5a:01:02\",\"sn\":\"ZX-NAS-0002\"}");
        waitForToast(text(R.string.qr_scan_error));
        // A well-formed payload whose sn the server doesn't know reaches the server and is refused
        // there with its own toast.
        scan(screen, BOX_2.replace("0002", "0009"));
        waitForToast("设备不存在");
        // None of the three scans bound a box.
        assertEquals(0, bound(phone));
    }
}
