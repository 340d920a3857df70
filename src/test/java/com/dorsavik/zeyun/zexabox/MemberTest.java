/*
 * Tests an admin's member management: inviting phones, refusing bad invites, marking a member with
 * a colour tag and deleting a member after a confirmation dialog. accountManage must run first in
 * each test, because it creates the admin and records the phone that members uses to read the
 * admin's member array from the server. Screen checks read rows that the adapter builds on demand.
 * Server checks confirm that each change reached the account record.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.newPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.type;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.DeleteUserActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.InviteUserActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SettingUserMarkActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SharingPersonalCenterActivity;
import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MemberTest {

    private final StandInServer server = TestSupport.server();
    /**
     * Set by accountManage; members reads the server record under this phone, so it only works
     * after accountManage.
     */
    private String admin;

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** A new admin (role 1) logged in, on the account management screen opened from the side menu. */
    private SharingPersonalCenterActivity accountManage() {
        MainActivity main = newUser();
        // The phone is read from the main screen before leaving it, both to look up the admin's
        // record and to try inviting oneself.
        admin = phone(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_account_manage).getVisibility());
        click(main, R.id.ll_account_manage);
        return next(SharingPersonalCenterActivity.class);
    }

    private InviteUserActivity invite(SharingPersonalCenterActivity center, String... phones) {
        click(center, R.id.tv_invite_user);
        InviteUserActivity screen = next(InviteUserActivity.class);
        // Each phone waits for its success toast before the next is typed; with no phones the
        // invite screen is only opened.
        for (String phone : phones) {
            type(screen, R.id.et_phone, phone);
            click(screen, R.id.bt_invite_user);
            waitForToast(text(R.string.invite_success));
        }
        return screen;
    }

    private JSONArray members() throws JSONException {
        return server.account(admin).getJSONArray("members");
    }

    /** Waits for the member list, then returns the row at that position as the adapter draws it. */
    private View row(Activity screen, int count, int position) {
        ListView list = screen.findViewById(R.id.lv_binding_phonenum);
        // The adapter may arrive after the screen opens, so the count is awaited; the returned row
        // is built anew with no recycled view and is not attached to the list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list.getAdapter().getView(position, null, list);
    }

    private static String phoneOf(View row) {
        return ((TextView) row.findViewById(R.id.tv_user_phone)).getText().toString();
    }

    @Test
    public void inviteMember() throws JSONException {
        String phone = newPhone();
        invite(accountManage(), phone);
        assertEquals(1, members().length());
        assertEquals(phone, members().getJSONObject(0).getString("mNumber"));
    }

    @Test
    public void inviteRefusesEmptyMalformedOwnAndRepeatedPhone() throws JSONException {
        String phone = newPhone();
        InviteUserActivity screen = invite(accountManage(), phone);
        // Inputs follow the order in the test name: spaces only, which count as empty, then a
        // too-short number, the admin's own number and the phone already invited. None adds a
        // member, so the count stays at 1.
        type(screen, R.id.et_phone, "   ");
        click(screen, R.id.bt_invite_user);
        waitForToast(text(R.string.phone_empty));
        type(screen, R.id.et_phone, "12345");
        click(screen, R.id.bt_invite_user);
        waitForToast("手机号格式不正确");
        type(screen, R.id.et_phone, admin);
        click(screen, R.id.bt_invite_user);
        waitForToast("不能邀请自己");
        type(screen, R.id.et_phone, phone);
        click(screen, R.id.bt_invite_user);
        waitForToast("该用户已是成员");
        assertEquals(1, members().length());
    }

    @Test
    public void setMemberMark() throws JSONException {
        SharingPersonalCenterActivity center = accountManage();
        String phone = newPhone();
        invite(center, phone);
        click(center, R.id.tv_set_user_mark);
        SettingUserMarkActivity screen = next(SettingUserMarkActivity.class);
        View row = row(screen, 1, 0);
        assertEquals(phone, phoneOf(row));
        // The mark screen and the delete screen show the same row layout: here the delete button
        // is hidden, and on the delete screen the mark button is.
        assertEquals(View.GONE, row.findViewById(R.id.delete).getVisibility());

        row.findViewById(R.id.bt_set_user_mark).performClick();
        // The mark choices open in a popup window rather than a dialog, so the latest popup is
        // fetched from the application's shadow.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        pop.findViewById(R.id.blue).performClick();
        waitForToast(text(R.string.bind_tag_success));
        // Blue is stored on the server as tag_id 2; the row is built again so it reflects the new
        // mark.
        assertEquals(2, members().getJSONObject(0).getInt("tag_id"));
        ImageView mark = row(screen, 1, 0).findViewById(R.id.iv_tagId);
        assertEquals(R.drawable.mark_blue_left, shadowOf(mark.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void deleteMemberAfterConfirming() throws JSONException {
        SharingPersonalCenterActivity center = accountManage();
        String first = newPhone();
        String second = newPhone();
        // Both invites finish before the delete screen opens, and rows follow invitation order, so
        // row 0 holds the first phone.
        invite(center, first, second);
        click(center, R.id.tv_delete_user);
        DeleteUserActivity screen = next(DeleteUserActivity.class);
        View row = row(screen, 2, 0);
        assertEquals(first, phoneOf(row));
        assertEquals(View.GONE, row.findViewById(R.id.bt_set_user_mark).getVisibility());

        row.findViewById(R.id.delete).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Choosing no dismisses the dialog and leaves both members on the server.
        dialog.findViewById(R.id.bt_dialog_no).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(2, members().length());

        // The same row view is reused; its delete button opens a new dialog.
        row.findViewById(R.id.delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        // The toast is the deleted phone followed by the success text, after which both the list
        // and the server hold only the second phone.
        waitForToast(first + text(R.string.delete_user_success));
        assertEquals(second, phoneOf(row(screen, 1, 0)));
        assertEquals(1, members().length());
        assertEquals(second, members().getJSONObject(0).getString("mNumber"));
    }
}
