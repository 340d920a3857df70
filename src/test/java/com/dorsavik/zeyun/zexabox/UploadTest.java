/*
 * Robolectric tests for choosing files and sending them to the NAS, to the cloud list, to the
 * shared space and to the external disk. Files are placed either in phone storage with onPhone or
 * in the account's server lists with putFile. The app's own selection screens are then walked with
 * uploadMenu, tap and click. Results are read back from the server's JSON lists (nas, cloud,
 * shared, folders) through held and onNas, or from the disk root through the app's own request in
 * diskRoot. Loading and transfers run asynchronously, so the checks poll with waitFor and
 * waitForToast, and copies to the disk pass through an SMS code that the test reads back from the
 * server.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.onPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.reply;
import static com.dorsavik.zeyun.zexabox.TestSupport.spaceRow;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.ExternalDevicesActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SpaceSharingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadDocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadVideoActivity;
import com.dorsavik.zeyun.zexabox.controller.fragment.CloudFragment;
import com.dorsavik.zeyun.zexabox.model.bean.NASFile;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {

    private final StandInServer server = TestSupport.server();

    /**
     * Resolves a string resource, so the assertions follow the app's wording rather than repeating
     * it.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }


    /**
     * Popups live outside every activity's view tree, so this must be called right after the click
     * that opened the popup; otherwise an older popup is searched.
     */
    private static View popup(int id) {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
    }

    /** Opens the upload menu of the tab's title bar and taps the entry. */
    private static void uploadMenu(View tab, int entry) {
        tab.findViewById(R.id.rl_upload).performClick();
        popup(entry).performClick();
    }

    /** Waits for the grid or list to hold that many entries and taps the one at the position. */
    private static void tap(Activity screen, int id, int count, int position) {
        AdapterView<?> list = screen.findViewById(id);
        // Waits until the adapter is set and holds exactly count entries, so position refers to
        // the fully loaded list.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        // The position is passed both as the item position and as its id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The names the grid or list shows, in order. */
    private static List<String> names(Activity screen, int id) {
        AdapterView<?> list = screen.findViewById(id);
        List<String> names = new ArrayList<>();
        // The cast holds only for adapters whose items are NASFile objects.
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(((NASFile) list.getAdapter().getItem(i)).getName());
        return names;
    }

    /** Names in one of the account's lists: nas, cloud, shared. */
    private List<String> held(String phone, String list) throws JSONException {
        // The server's file record holds one JSON array per list name, and a name with no array
        // throws JSONException.
        JSONArray files = server.files(phone).getJSONArray(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < files.length(); i++) names.add(files.getJSONObject(i).getString("name"));
        return names;
    }

    private JSONObject onNas(String phone, String name) throws JSONException {
        JSONArray nas = server.files(phone).getJSONArray("nas");
        // Returns the first entry with that name, or null when none has it; the check that an
        // unchosen file stayed off the NAS relies on that null.
        for (int i = 0; i < nas.length(); i++) if (name.equals(nas.getJSONObject(i).getString("name"))) return nas.getJSONObject(i);
        return null;
    }

    private void waitForNas(String phone, String... names) {
        waitFor(() -> {
            try {
                // containsAll lets other files be present too; the lambda cannot throw a checked
                // exception, so JSONException is rethrown as an AssertionError.
                return held(phone, "nas").containsAll(java.util.Arrays.asList(names));
            } catch (JSONException e) {
                throw new AssertionError(e);
            }
        });
    }

    /** The names in the external disk's root, through the app's own request. */
    private static List<String> diskRoot() throws JSONException {
        // reply turns the callback request into its JSON reply, and the app's current user token
        // makes it list the signed-in user's disk, starting at "/".
        JSONArray root = reply(cb -> new ModelNAS().getExternalFileList(ZeyunApplication.getInstance().getUserToken(), "/", cb))
                .getJSONArray("data");
        List<String> names = new ArrayList<>();
        for (int i = 0; i < root.length(); i++) names.add(root.getJSONObject(i).getString("name"));
        return names;
    }

    private static String fetch(String url) throws Exception {
        // Reads the whole body and decodes it as UTF-8, so the test can compare it with the
        // uploaded text.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    @Test
    public void picturesFromAPhoneFolderLandInTheNasFolder() throws Exception {
        // Two pictures share one phone folder and a third sits in another, so the folder grid
        // holds two entries and cat.jpg must never be uploaded.
        onPhone("DCIM/Camera/beach.jpg", "beach picture".getBytes("UTF-8"));
        onPhone("DCIM/Camera/hill.png", "hill picture".getBytes("UTF-8"));
        onPhone("Pictures/Other/cat.jpg", "cat".getBytes("UTF-8"));
        MainActivity main = newUser();
        String phone = phone(main);
        uploadMenu(main.findViewById(R.id.fragment_container), R.id.ll_uploadImage);
        UploadImageFolderActivity folders = next(UploadImageFolderActivity.class);
        // Folder 0 must be the one holding both camera pictures, since the image grid then holds
        // exactly two entries.
        tap(folders, R.id.gv_folder, 2, 0);
        UploadImageActivity images = next(UploadImageActivity.class);
        tap(images, R.id.gv_image, 2, 0);
        tap(images, R.id.gv_image, 2, 1);
        // After two taps, the title's count text is filled with "2".
        assertEquals(String.format(text(R.string.upload_count), "2"), shown(images, R.id.tv_title_right));
        click(images, R.id.more);
        waitForToast(text(R.string.add_upload_file));
        // After the add-upload message the picker finishes itself; the upload then goes on without
        // it.
        assertTrue(images.isFinishing());
        waitForNas(phone, "beach.jpg", "hill.png");
        assertFalse(held(phone, "nas").contains("cat.jpg"));
        // The first NAS folder must have the name asserted next, and the uploaded picture's dir_id
        // must point at that folder's id.
        JSONObject recent = server.files(phone).getJSONArray("folders").getJSONObject(0);
        assertEquals("最近上传", recent.getString("name"));
        JSONObject beach = onNas(phone, "beach.jpg");
        assertEquals(recent.getInt("id"), beach.getInt("dir_id"));
        // The thumbnail path is relative and is served from the media host on port 8010, and it
        // must return the picture's original bytes.
        assertEquals("beach picture", fetch("http://media.example:8010" + beach.getString("thumbnail")));

        MFGT.gotoUploadImageFolderActivity(main, false, "0", 2); // phone folders without the NAS flag
        tap(next(UploadImageFolderActivity.class), R.id.gv_folder, 2, 0);
        // Reopened without the NAS flag, the grid lists the phone's pictures again, in the order
        // shown.
        assertEquals(List.of("beach.jpg", "hill.png"), names(next(UploadImageActivity.class), R.id.gv_image));
    }

    @Test
    public void videosDocumentsAndMusicFromThePhoneAppearInTheirNasLists() throws Exception {
        // One video, two documents and one song, so each picker's list holds a known count.
        onPhone("Movies/trip.mp4", "video bytes".getBytes("UTF-8"));
        onPhone("Documents/notes.md", "notes".getBytes("UTF-8"));
        onPhone("Documents/plan.txt", "the plan".getBytes("UTF-8"));
        onPhone("Music/song.mp3", "la la".getBytes("UTF-8"));
        MainActivity main = newUser();
        String phone = phone(main);
        View center = main.findViewById(R.id.fragment_container);
        // The same container view serves all three menus, because each menu reopens from the main
        // tab.
        uploadMenu(center, R.id.ll_uploadVideo);
        UploadVideoActivity video = next(UploadVideoActivity.class);
        tap(video, R.id.gv_upload_video, 1, 0);
        click(video, R.id.more);
        waitForToast(text(R.string.add_upload_file));

        uploadMenu(center, R.id.ll_uploadDocument);
        UploadDocumentActivity documents = next(UploadDocumentActivity.class);
        // Both phone documents are listed in this order, so position 1 is plan.txt.
        assertEquals(List.of("notes.md", "plan.txt"), names(documents, R.id.lv_upload_document));
        tap(documents, R.id.lv_upload_document, 2, 1);
        click(documents, R.id.more);

        uploadMenu(center, R.id.ll_uploadAudio);
        // The music entry opens the same document picker class with the same list id, filled with
        // audio files.
        UploadDocumentActivity music = next(UploadDocumentActivity.class);
        tap(music, R.id.lv_upload_document, 1, 0);
        click(music, R.id.more);
        // Each kind is stored with its own type, and notes.md stays off the NAS because it was
        // never chosen.
        waitForNas(phone, "trip.mp4", "plan.txt", "song.mp3");
        assertEquals("video", onNas(phone, "trip.mp4").getString("type"));
        assertEquals("text", onNas(phone, "plan.txt").getString("type"));
        assertEquals("audio", onNas(phone, "song.mp3").getString("type"));
        assertNull(onNas(phone, "notes.md"));
        // The download path is relative to the same media host, and it must return the document's
        // bytes.
        assertEquals("the plan", fetch("http://media.example:8010" + onNas(phone, "plan.txt").getString("download")));
    }

    @Test
    public void nasPicturesAndDocumentsAreCopiedToTheCloudAndTheSharedSpace() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // Two pictures go into one named album and two texts go into no folder; the dates give the
        // lists their order.
        server.putFile(phone, "image", "我的相册", "sky.jpg", "sky".getBytes(), "2024-01-01 10:00:00");
        server.putFile(phone, "image", "我的相册", "sea.jpg", "sea".getBytes(), "2024-01-02 10:00:00");
        server.putFile(phone, "text", null, "a.txt", "a".getBytes(), "2024-01-01 10:00:00");
        server.putFile(phone, "text", null, "b.txt", "b".getBytes(), "2024-01-02 10:00:00");

        click(main, R.id.rb_cloud);
        // The cloud tab's own upload menu is used, found through its fragment; get() throws if no
        // CloudFragment is attached.
        Fragment cloud = main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof CloudFragment).findFirst().get();
        uploadMenu(cloud.getView(), R.id.ll_uploadImage);
        UploadImageFolderActivity folders = next(UploadImageFolderActivity.class);
        tap(folders, R.id.gv_folder, 2, 0);
        // The album's position is looked up by name rather than assumed.
        tap(folders, R.id.gv_folder, 2, names(folders, R.id.gv_folder).indexOf("我的相册"));
        UploadImageActivity images = next(UploadImageActivity.class);
        // Only position 1 is chosen; the names check shows it is sea.jpg, so the cloud list must
        // hold sea.jpg alone.
        tap(images, R.id.gv_image, 2, 1);
        assertEquals(List.of("sky.jpg", "sea.jpg"), names(images, R.id.gv_image));
        click(images, R.id.more);
        // A copy to the cloud reports upload_success, not the add-upload message of a phone
        // upload.
        waitForToast(text(R.string.upload_success));
        assertTrue(images.isFinishing());
        assertEquals(List.of("sea.jpg"), held(phone, "cloud"));

        MFGT.gotoUploadDocumentActivity(main, true, false, 3); // as the shared space's document list opens it
        UploadDocumentActivity documents = next(UploadDocumentActivity.class);
        // Both documents are chosen and land in the shared list in list order.
        tap(documents, R.id.lv_upload_document, 2, 0);
        tap(documents, R.id.lv_upload_document, 2, 1);
        click(documents, R.id.more);
        waitForToast(text(R.string.upload_success));
        assertEquals(List.of("a.txt", "b.txt"), held(phone, "shared"));
    }

    /** From the external disk screen's import entry to the video choice for the disk. */
    private static UploadVideoActivity importVideos(MainActivity main) {
        // Goes from the external disk screen's menu to its import entry, then to the video row of
        // the sharing screen.
        click(main, R.id.mViewExternalDevices);
        ExternalDevicesActivity external = next(ExternalDevicesActivity.class);
        click(external, R.id.more);
        popup(R.id.ll_import).performClick();
        SpaceSharingActivity sharing = next(SpaceSharingActivity.class);
        spaceRow(sharing, R.id.rl_video);
        return next(UploadVideoActivity.class);
    }

    private static void enterCode(String code) {
        // The code prompt is the latest popup at this point.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) pop.getContentView().findViewById(R.id.et_account_code)).setText(code);
        pop.getContentView().findViewById(R.id.bt_sure).performClick();
    }

    @Test
    public void nasVideosAreCopiedToTheExternalDiskAfterTheSmsCode() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        server.putFile(phone, "video", null, "party.mp4", "party video".getBytes(), "2024-01-01 10:00:00");
        UploadVideoActivity video = importVideos(main);
        tap(video, R.id.gv_upload_video, 1, 0);
        // For imports the title uses the import count text instead of the upload count.
        assertEquals(String.format(text(R.string.import_count), "1"), shown(video, R.id.tv_title_right));
        click(video, R.id.more);
        // Tapping more first asks for an SMS code, and the code the server issued for this phone
        // is then typed into the prompt.
        waitForToast(text(R.string.send_code_success));
        enterCode(server.lastSmsCode(phone));
        waitForToast(text(R.string.copy_success));
        // After a successful copy the more button is hidden.
        assertEquals(View.GONE, video.findViewById(R.id.more).getVisibility());
        assertTrue(diskRoot().contains("party.mp4"));
    }

    @Test
    public void aCopiedFileThatIsNotFirstInTheListIsUncheckedAfterTheCopy() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        server.putFile(phone, "text", null, "a.txt", "a".getBytes(), "2024-01-01 10:00:00");
        server.putFile(phone, "text", null, "b.txt", "b".getBytes(), "2024-01-02 10:00:00");
        MFGT.gotoUploadDocumentActivity(main, true, false, 6); // as the disk's import screen opens it
        UploadDocumentActivity documents = next(UploadDocumentActivity.class);
        // Only the second row is chosen, and the names are captured first so the rows are compared
        // by position without assuming their order.
        tap(documents, R.id.lv_upload_document, 2, 1);
        List<String> shown = names(documents, R.id.lv_upload_document);
        click(documents, R.id.more);
        waitForToast(text(R.string.send_code_success));
        enterCode(server.lastSmsCode(phone));
        // The success message starts with the copied file's name.
        waitForToast(shown.get(1) + text(R.string.copy_success));
        assertEquals(View.GONE, documents.findViewById(R.id.more).getVisibility());
        assertTrue(diskRoot().contains(shown.get(1)));
        assertFalse(diskRoot().contains(shown.get(0)));
    }

    @Test
    public void nothingChosenAndWifiOnlyOnAMobileNetwork() throws Exception {
        onPhone("Documents/plan.txt", "the plan".getBytes("UTF-8"));
        MainActivity main = newUser();
        String phone = phone(main);
        // With the wifi-only setting on, more must ask for confirmation before uploading, as the
        // dialog check below shows.
        SharePreUtil.putIsWifiTran(main, true);
        uploadMenu(main.findViewById(R.id.fragment_container), R.id.ll_uploadDocument);
        UploadDocumentActivity documents = next(UploadDocumentActivity.class);
        tap(documents, R.id.lv_upload_document, 1, 0);
        // A second tap on the same row unchecks it, and with nothing chosen the more button is
        // hidden.
        tap(documents, R.id.lv_upload_document, 1, 0);
        assertEquals(View.GONE, documents.findViewById(R.id.more).getVisibility());

        tap(documents, R.id.lv_upload_document, 1, 0);
        click(documents, R.id.more);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.no_wifi_upload), ((TextView) ask.findViewById(R.id.tv_dialog_message)).getText().toString());
        // Declining keeps the picker open and uploads nothing.
        ask.findViewById(R.id.bt_dialog_no).performClick();
        assertFalse(documents.isFinishing());
        click(documents, R.id.more);
        // Accepting finishes the picker and starts the upload.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        assertTrue(documents.isFinishing());
        waitForNas(phone, "plan.txt");
        // Exactly one NAS entry shows that declining uploaded nothing and that accepting uploaded
        // the file once.
        assertEquals(1, server.files(phone).getJSONArray("nas").length());
    }

    @Test
    public void copyToTheDiskNeedsTheRightSmsCode() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        server.putFile(phone, "text", null, "secret.txt", "secret".getBytes(), "2024-01-01 10:00:00");
        MFGT.gotoUploadDocumentActivity(main, true, false, 6); // as the disk's import screen opens it
        UploadDocumentActivity documents = next(UploadDocumentActivity.class);
        tap(documents, R.id.lv_upload_document, 1, 0);
        click(documents, R.id.more);
        waitForToast(text(R.string.send_code_success));
        enterCode("");
        // An empty entry is refused with the code_empty message.
        waitForToast(text(R.string.code_empty));
        String code = server.lastSmsCode(phone);
        // Enters a code that differs from the one the server sent.
        enterCode(code.equals("000000") ? "111111" : "000000");
        // The wrong-code message is checked as literal text, not as a resource.
        waitForToast("验证码错误");
        assertFalse(diskRoot().contains("secret.txt"));
        // After a refused code nothing reaches the disk, and the more button stays visible, unlike
        // after a successful copy.
        assertEquals(View.VISIBLE, documents.findViewById(R.id.more).getVisibility());
    }
}
