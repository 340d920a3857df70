/*
 * Checks the phone backup screens under Robolectric against the StandInServer. It covers per-type
 * file backup to the NAS, and backup then restore of contacts and SMS through the phone's own
 * content providers. Phone data is seeded with onPhone, the contacts provider and Host.sms, and
 * restores are checked by reading the providers back with rows. Host.register is called mid-test
 * so a restore must bring data back from the server. The last test covers a phone with nothing to
 * back up and an account with no bound box.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.onPhone;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.Telephony;
import android.widget.ListView;
import com.dorsavik.zeyun.zexabox.controller.activity.BindDeviceActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ContactBackupActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.PhoneBackupActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SmsBackupActivity;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.Host;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class BackupTest {

    private final StandInServer server = TestSupport.server();
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = app.getContentResolver();

    /**
     * Opens backup from main's mViewBackup entry and returns the PhoneBackupActivity opened next.
     */
    private static PhoneBackupActivity backupScreen(MainActivity main) {
        click(main, R.id.mViewBackup);
        return next(PhoneBackupActivity.class);
    }


    /** Adds a contact to the phone as a contacts app would: a raw contact, its name, its numbers. */
    private void addContact(String name, String... numbers) {
        // The raw contact row comes first; its id, read from the returned URI, ties the name and
        // number rows to it.
        long id = ContentUris.parseId(resolver.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
        ContentValues v = new ContentValues();
        v.put(Data.RAW_CONTACT_ID, id);
        v.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        v.put(StructuredName.DISPLAY_NAME, name);
        resolver.insert(Data.CONTENT_URI, v);
        for (String number : numbers) {
            // The same ContentValues is reused, so the raw contact id carries over.
            // StructuredName.DISPLAY_NAME and Phone.NUMBER are both the DATA1 column, so each
            // number replaces the name in that slot.
            v.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            v.put(Phone.NUMBER, number);
            resolver.insert(Data.CONTENT_URI, v);
        }
    }

    /** The rows of a table on the phone, each as its columns' texts joined by "|". */
    private List<String> rows(Uri uri, String... columns) {
        List<String> rows = new ArrayList<>();
        // Rows come in the provider's order and the cursor is closed by try-with-resources;
        // callers that need a fixed order sort the list.
        try (Cursor c = resolver.query(uri, columns, null, null, null)) {
            while (c.moveToNext()) {
                StringBuilder row = new StringBuilder(c.getString(0));
                // Column 0 starts each row, and each later column follows a "|", as in
                // "10086|text".
                for (int i = 1; i < columns.length; i++) row.append('|').append(c.getString(i));
                rows.add(row.toString());
            }
        }
        return rows;
    }

    @Test
    public void switchOnSendsThePhonesFilesOfThatTypeToTheNas() throws Exception {
        onPhone("DCIM/Camera/beach.jpg", "jpeg bytes".getBytes("UTF-8"));
        onPhone("Documents/plan.txt", "plan".getBytes("UTF-8"));
        onPhone("Movies/clip.mp4", "mp4 bytes".getBytes("UTF-8"));
        onPhone("Music/song.mp3", "mp3 bytes".getBytes("UTF-8"));
        MainActivity main = newUser();
        String phone = phone(main);
        PhoneBackupActivity screen = backupScreen(main);

        click(screen, R.id.sw_image_backup);
        waitForToast(app.getString(R.string.open_image_backup));
        click(screen, R.id.sw_document_backup);
        waitForToast(app.getString(R.string.open_document_backup));
        // Only the two switched-on types should arrive; the video and music files are expected to
        // stay on the phone.
        waitFor(() -> server.files(phone).optJSONArray("nas").length() == 2);
        JSONArray nas = server.files(phone).getJSONArray("nas");
        List<String> held = new ArrayList<>();
        for (int i = 0; i < nas.length(); i++) {
            held.add(nas.getJSONObject(i).getString("type") + " " + nas.getJSONObject(i).getString("name"));
        }
        // Sorted so the check does not depend on upload order; each entry reads "type name".
        held.sort(null);
        assertEquals("[image beach.jpg, text plan.txt]", held.toString());
        assertTrue(SharePreUtil.getIsImageBackup(screen) && SharePreUtil.getIsDocumentBackup(screen));

        // Switching off shows the close toast and clears that type's preference.
        click(screen, R.id.sw_image_backup);
        waitForToast(app.getString(R.string.close_image_backup));
        assertFalse(SharePreUtil.getIsImageBackup(screen));
    }

    @Test
    public void contactsAreBackedUpAndRestored() throws Exception {
        // Contact access is granted first, since backup reads the provider and restore writes to
        // it.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        PhoneBackupActivity backup = backupScreen(newUser());
        addContact("张三", "13800000001");
        addContact("李四", "13800000002", "13800000003");
        click(backup, R.id.rl_backup);
        ContactBackupActivity screen = next(ContactBackupActivity.class);
        click(screen, R.id.bt_contact_backup);
        waitForToast(app.getString(R.string.contact_backup_success));

        Host.register(); // a new phone, without contacts
        click(screen, R.id.bt_contact_restore);
        waitForToast(app.getString(R.string.contact_restore_success));
        // Each number is its own row, so the contact with two numbers gives two rows, three in
        // all.
        List<String> contacts = rows(Phone.CONTENT_URI, Phone.DISPLAY_NAME, Phone.NUMBER);
        contacts.sort(null);
        assertEquals("[张三|13800000001, 李四|13800000002, 李四|13800000003]", contacts.toString());
        // The screen's list also holds three entries after the restore.
        assertEquals(3, ((ListView) screen.findViewById(R.id.lv_contact)).getAdapter().getCount());

        click(screen, R.id.bt_contact_restore); // what the phone holds already is not added again
        waitForToast(app.getString(R.string.contact_restore_success));
        assertEquals(3, rows(Phone.CONTENT_URI, Phone.NUMBER).size());
    }

    @Test
    public void messagesAreBackedUpAndRestored() {
        PhoneBackupActivity backup = backupScreen(newUser());
        // Type 1 is an inbox message and 2 a sent one, per the Telephony.Sms type values; dates
        // are epoch milliseconds.
        Host.sms.receive("10086", "您的余额为 12 元", 1700000000000L, 1);
        Host.sms.receive("13800000001", "晚上见", 1700000100000L, 2);
        click(backup, R.id.rl_sms);
        SmsBackupActivity screen = next(SmsBackupActivity.class);
        // Opening the SMS screen asks to become the default SMS app; the prompt intent is kept so
        // it can be accepted on the new phone.
        Intent prompt = shadowOf(app).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, prompt.getAction());
        click(screen, R.id.backup);
        waitForToast(app.getString(R.string.sms_backup_to_cloud));

        Host.register(); // a new phone, without messages
        assertTrue(Host.acceptDefaultSms(app, prompt)); // restoring writes only as the default SMS app
        click(screen, R.id.restore_backup);
        waitForToast(app.getString(R.string.sms_backup_success));
        assertEquals("[10086|您的余额为 12 元|1700000000000|1, 13800000001|晚上见|1700000100000|2]",
            rows(Telephony.Sms.CONTENT_URI, "address", "body", "date", "type").toString());

        // a draft has no address, so its backup lacks that key: a restore that cannot read it says so
        Host.sms.receive(null, "草稿", 1700000200000L, 3);
        // Backing up with the draft present still succeeds; only the restore fails.
        click(screen, R.id.backup);
        waitForToast(app.getString(R.string.sms_backup_to_cloud));
        click(screen, R.id.restore_backup);
        waitForToast("获取数据失败");
    }

    @Test
    public void nothingToBackUpAndServerErrors() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        MainActivity main = newUser();
        click(backupScreen(main), R.id.rl_backup);
        ContactBackupActivity contacts = next(ContactBackupActivity.class);
        // A new user's phone holds no contacts, so both backup and restore stop at contact_empty.
        click(contacts, R.id.bt_contact_backup);
        waitForToast(app.getString(R.string.contact_empty));
        click(contacts, R.id.bt_contact_restore);
        waitForToast(app.getString(R.string.contact_empty));

        // another account, without a bound box: the NAS answers 19
        AndroidUtil.ClearSharePreUtil(main);
        String phone = newPhone();
        // signUp is used here rather than register; the login that follows reports that no device
        // is bound and opens BindDeviceActivity.
        signUp(phone, "pass1234");
        main = logIn(phone, "pass1234");
        waitForToast(app.getString(R.string.bind_no_device));
        next(BindDeviceActivity.class);
        addContact("张三", "13800000001");
        Host.sms.receive("10086", "您的余额为 12 元", 1700000000000L, 1);
        PhoneBackupActivity screen = backupScreen(main);
        click(screen, R.id.rl_backup);
        contacts = next(ContactBackupActivity.class);
        click(contacts, R.id.bt_contact_backup);
        // With data now on the phone, each backup and restore for this account is refused with the
        // server's no-device message, except SMS restore, which reports a failed data fetch.
        waitForToast("还没有绑定设备");
        click(contacts, R.id.bt_contact_restore);
        waitForToast("还没有绑定设备");
        click(screen, R.id.rl_sms);
        Activity sms = next(SmsBackupActivity.class);
        click(sms, R.id.backup);
        waitForToast("还没有绑定设备");
        click(sms, R.id.restore_backup);
        waitForToast("获取数据失败");
    }
}
