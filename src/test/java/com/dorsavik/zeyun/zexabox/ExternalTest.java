/*
 * Tests an external disk reached through the box. ExternalDevicesActivity shows the disk's root in
 * two lists, one for folders and one for files. A folder opens an ExterDevicesFileActivity for its
 * contents, ticked entries are copied to the NAS, and the more popup unmounts the disk. Copying is
 * refused when nothing is ticked, and the screen is refused when no box is bound. The helpers
 * names, open and check act on rows built fresh through each list's adapter. onNas filters the
 * server's "nas" file group by type, so copies can be checked by where they arrive.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.reply;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.ExterDevicesFileActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ExternalDevicesActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.adapter.ExternalAdapter;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class ExternalTest {

    private final StandInServer server = TestSupport.server();

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static ExternalDevicesActivity disk(MainActivity main) {
        // Each call clicks the main screen's entry again, so a new screen is started that loads
        // the disk's state again.
        click(main, R.id.mViewExternalDevices);
        return next(ExternalDevicesActivity.class);
    }

    /** The names a list shows, once it shows that many. */
    private static List<String> names(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        // Waiting for the exact count keeps a half-loaded list from being read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            names.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_external_name)).getText().toString());
        }
        return names;
    }

    private static void open(Activity screen, int id, int position) {
        ListView list = screen.findViewById(id);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Ticks the row's check mark. */
    private static void check(Activity screen, int id, int position) {
        ListView list = screen.findViewById(id);
        // The check mark, not the row, is clicked, so the entry is ticked rather than opened.
        list.getAdapter().getView(position, null, list).findViewById(R.id.iv_external_check).performClick();
    }

    private List<String> onNas(String phone, String type) throws JSONException {
        JSONArray nas = server.files(phone).getJSONArray("nas");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < nas.length(); i++) {
            // Names are kept in the order the server lists them.
            if (nas.getJSONObject(i).getString("type").equals(type)) names.add(nas.getJSONObject(i).getString("name"));
        }
        return names;
    }

    @Test
    public void browseTheRootAndOpenFolders() {
        ExternalDevicesActivity disk = disk(newUser());
        // The root lists two folders and two files in separate lists.
        assertEquals(List.of("照片", "视频"), names(disk, R.id.lv_external_folder, 2));
        assertEquals(List.of("工作报告.docx", "歌曲.mp3"), names(disk, R.id.lv_external_file, 2));
        open(disk, R.id.lv_external_folder, 0);
        ExterDevicesFileActivity photos = next(ExterDevicesFileActivity.class);
        assertEquals("照片", ((TextView) photos.findViewById(R.id.tv_title)).getText().toString());
        // In the photos folder, the subfolder is listed between the two images, at index 1.
        assertEquals(List.of("山顶.png", "旧照片", "海边.jpg"), names(photos, R.id.lv_exter_file, 3));
        // Opening index 1 enters the subfolder, which starts another file screen of the same kind.
        open(photos, R.id.lv_exter_file, 1);
        ExterDevicesFileActivity old = next(ExterDevicesFileActivity.class);
        assertEquals(List.of("1999.jpg"), names(old, R.id.lv_exter_file, 1));
    }

    @Test
    public void selectedFilesAndFoldersAreCopiedToTheNas() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        ExternalDevicesActivity disk = disk(main);
        names(disk, R.id.lv_external_folder, 2);
        names(disk, R.id.lv_external_file, 2);
        // The ticked entries are the mp3 at file index 1 and the photos folder at folder index 0.
        check(disk, R.id.lv_external_file, 1);
        check(disk, R.id.lv_external_folder, 0);
        click(disk, R.id.bt_copy);
        waitForToast(text(R.string.copy_success));
        assertEquals(List.of("歌曲.mp3"), onNas(phone, "audio"));
        // The folder is copied with its subfolder, so the image from inside the subfolder lands on
        // the NAS too, between the other two.
        assertEquals(List.of("山顶.png", "1999.jpg", "海边.jpg"), onNas(phone, "image"));
        // The video folder was not ticked, so nothing of type video arrives.
        assertEquals(List.of(), onNas(phone, "video"));
        // After the copy, the selection kept by the folder list's adapter is empty again.
        assertTrue(((ExternalAdapter) ((ListView) disk.findViewById(R.id.lv_external_folder)).getAdapter()).getSelelctFileList().isEmpty());
    }

    @Test
    public void disconnectFromThePopup() {
        MainActivity main = newUser();
        ExternalDevicesActivity disk = disk(main);
        names(disk, R.id.lv_external_folder, 2);
        click(disk, R.id.more);
        // The disconnect entry is inside the popup that the more button opens, so it is found
        // through the latest popup window.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_disconnect).performClick();
        waitForToast(text(R.string.external_umount_success));
        // Opening the disk screen after the unmount gets the server's not-connected refusal.
        disk(main);
        waitForToast("外接设备未连接");
    }

    @Test
    public void nothingSelectedAndNoBoundBoxAreRefused() throws JSONException {
        MainActivity main = newUser();
        ExternalDevicesActivity disk = disk(main);
        names(disk, R.id.lv_external_file, 2);
        click(disk, R.id.bt_copy);
        // With nothing ticked, the copy is refused by toast and nothing is sent.
        waitForToast("没有选择文件");

        // Device id 1 is unbound straight through the model, with the app's current token.
        JSONObject unbind = new JSONObject().put("devid", 1);
        reply(cb -> new ModelAccount().postUnBindDevice(ZeyunApplication.getInstance().getUserToken(), unbind, cb));
        ExternalDevicesActivity none = disk(main);
        // The disk screen reached without a bound box is refused by toast, and its file list never
        // gets an adapter.
        waitForToast("还没有绑定设备");
        assertNull(((ListView) none.findViewById(R.id.lv_external_file)).getAdapter());
    }
}
