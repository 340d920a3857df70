/*
 * Exercises the search screen over NAS, shared-space and cloud files, the recycle bin's restore
 * and permanent delete, and the space-sharing hub's routing, under Robolectric against the test
 * server. Most tests start from a new account from TestSupport.newUser; the last one signs up
 * without binding a box. Files are seeded directly on the server or through the app's own model
 * requests. The tests then drive screens by clicking views and idling the main looper, and compare
 * what the UI shows with the server's file lists for that phone. Screens are reached either by
 * clicking followed by TestSupport.next, or by building them from intents with file_type and
 * file_from extras.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.logIn;
import static com.dorsavik.zeyun.zexabox.TestSupport.newPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.reply;
import static com.dorsavik.zeyun.zexabox.TestSupport.shareAdd;
import static com.dorsavik.zeyun.zexabox.TestSupport.signUp;
import static com.dorsavik.zeyun.zexabox.TestSupport.succeeds;
import static com.dorsavik.zeyun.zexabox.TestSupport.type;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.activity.BindDeviceActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.DocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RecycleBinActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SearchActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SpaceSharingActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadDocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadVideoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoActivity;
import com.dorsavik.zeyun.zexabox.model.net.ModelAccount;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SearchRecycleShareTest {

    private final StandInServer server = TestSupport.server();

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /**
     * Seeds a file of that type for the phone directly on the server, with the name's bytes as its
     * content, and returns the server's record, whose id the tests reuse.
     */
    private JSONObject put(String phone, String type, String name) {
        return server.putFile(phone, type, null, name, name.getBytes(), "2026-01-02 03:04:05");
    }

    /**
     * Token of the session that the UI logged in, so model requests made by the tests act for that
     * account.
     */
    private static String token() {
        return ZeyunApplication.getInstance().getUserToken();
    }

    /** Searches the text on the search screen and returns the names shown (null: the empty text). */
    private static String search(Activity screen, String name) {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.lv_search)).getRefreshableView();
        View empty = screen.findViewById(R.id.tv_no_more);
        // Keeps the adapter held before the search; the wait ends when the empty view shows or the
        // list holds a different adapter object, so results count only once the screen installs a
        // new adapter.
        Object[] before = {list.getAdapter()};
        type(screen, R.id.et_search, name);
        click(screen, R.id.iv_search);
        waitFor(() -> empty.getVisibility() == View.VISIBLE || list.getAdapter() != before[0]);
        if (empty.getVisibility() == View.VISIBLE) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        // Rows start after the header views, and the names are joined with commas in adapter
        // order, e.g. "trip-beach.jpg,work.png".
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.append(names.length() == 0 ? "" : ",").append(((TextView) row.findViewById(R.id.tv_audio_name)).getText());
        }
        return names.toString();
    }

    /**
     * The extras choose what the screen searches; these tests use type 1 with source 3 for the
     * shared space and type 1 with source 1 for the cloud.
     */
    private static SearchActivity searchScreen(int fileType, int fileFrom) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)
            .putExtra("file_type", fileType).putExtra("file_from", fileFrom);
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    @Test
    public void searchFindsNasSharedAndCloudFilesByName() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        int trip = put(phone, "image", "trip-beach.jpg").getInt("id");
        put(phone, "image", "work.png");
        put(phone, "video", "trip-film.mp4");

        // the NAS picture folders' search button
        click(main, R.id.mViewPicture);
        click(next(ImageFolderActivity.class), R.id.search);
        SearchActivity nas = next(SearchActivity.class);
        // Surrounding spaces in the query do not stop a match, and the video never appears here.
        assertEquals("trip-beach.jpg", search(nas, " trip "));
        assertEquals("trip-beach.jpg,work.png", search(nas, ""));
        // An empty query lists both images in order, while a query with no match shows the empty
        // view and hides the list.
        assertEquals(null, search(nas, "holiday"));
        assertEquals(View.GONE, nas.findViewById(R.id.lv_search).getVisibility());

        // shared space: only what was added to it
        shareAdd(trip);
        // Built directly from an intent, so the hub is skipped.
        SearchActivity shared = searchScreen(1, 3);
        assertEquals("trip-beach.jpg", search(shared, "trip"));
        assertEquals(null, search(shared, "work"));

        // cloud: a copy made from the shared space
        int sharedId = server.files(phone).getJSONArray("shared").getJSONObject(0).getInt("id");
        succeeds(reply(cb -> new ModelShare().postShareBackup2Clound(token(), json("{file_id:" + sharedId + "}"), cb)));
        SearchActivity cloud = searchScreen(1, 1);
        assertEquals("trip-beach.jpg", search(cloud, "beach"));
        assertEquals(null, search(cloud, "work"));
    }

    /**
     * Parses relaxed JSON such as {file_id:5} with an unquoted key, which org.json accepts; a
     * parse error becomes an assertion failure, so the lambdas need no checked exception.
     */
    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits until the bin's list has an adapter with exactly that many rows, then returns the
     * list; a count that is never reached fails after ten seconds.
     */
    private static ListView bin(RecycleBinActivity screen, int count) {
        ListView list = screen.findViewById(R.id.lv_recycle_bin);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    /** Taps the first row, opens the menu and chooses the entry; returns the popup. */
    private static PopupWindow menu(RecycleBinActivity screen, boolean tapFirst, int entry) {
        if (tapFirst) {
            ListView list = screen.findViewById(R.id.lv_recycle_bin);
            // Clicks row 0 through the list's item-click path, and the click on the more button
            // then idles the looper.
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        }
        click(screen, R.id.more);
        // The latest popup in the application is the one the more button just opened.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(entry).performClick();
        return pop;
    }

    /**
     * Joins the record names of the array with commas in order; an empty array gives an empty
     * string.
     */
    private static String names(JSONArray files) throws Exception {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < files.length(); i++) s.append(i == 0 ? "" : ",").append(files.getJSONObject(i).getString("name"));
        return s.toString();
    }

    @Test
    public void recycleBinListsRestoresAndDeletesForGood() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        int song = put(phone, "audio", "song.mp3").getInt("id");
        int memo = put(phone, "text", "memo.txt").getInt("id");
        // Deleting through the NAS request moves both files into the recycle list, which is what
        // the bin screen shows.
        succeeds(reply(cb -> new ModelNAS().postDeleteFile(token(), json("{file_id:" + song + "}"), cb)));
        succeeds(reply(cb -> new ModelNAS().postDeleteFile(token(), json("{file_id:" + memo + "}"), cb)));

        click(main, R.id.ll_recycle_bin);
        RecycleBinActivity screen = next(RecycleBinActivity.class);
        ListView list = bin(screen, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("song.mp3", ((TextView) row.findViewById(R.id.tv_audio_name)).getText().toString());

        // nothing selected: the menu asks for a choice and stays open
        PopupWindow pop = menu(screen, false, R.id.bt_revert);
        waitForToast(text(R.string.plz_choose_file));
        assertTrue(pop.isShowing());
        pop.dismiss();

        // restore the first: back in the music list
        menu(screen, true, R.id.bt_revert);
        // Confirming sends the restore; after the success toast, the bin reloads to one row and
        // the server's recycle list keeps only memo.txt.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitForToast(text(R.string.revert_success));
        bin(screen, 1);
        assertEquals("memo.txt", names(server.files(phone).getJSONArray("recycle")));
        // The restored file is listed again by the app's own NAS audio request.
        JSONObject music = reply(cb -> new ModelNAS().getNASFileList(token(), "audio", cb));
        assertEquals("song.mp3", names(music.getJSONArray("data")));
        // the reloaded list holds no selection: the menu asks for a choice again
        pop = menu(screen, false, R.id.bt_delete);
        waitForToast(text(R.string.plz_choose_file));
        pop.dismiss();

        // delete the other for good
        menu(screen, true, R.id.bt_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        waitForToast(text(R.string.delete_file_success));
        bin(screen, 0);
        JSONObject held = server.files(phone);
        assertEquals("", names(held.getJSONArray("recycle")));
        // After the permanent delete, the recycle list is empty and the NAS list still holds only
        // the restored song.
        assertEquals("song.mp3", names(held.getJSONArray("nas")));
    }

    /** Waits for the hub's bound-device reply by asking the same of the service. */
    private static void devicesAnswered() {
        reply(cb -> new ModelAccount().getBindSearchDevice(token(), cb));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the started intent off the queue, so each call checks only the screen started by its
     * own click; the intent must target that class.
     */
    private static Intent opened(Activity hub, int row, Class<?> type) {
        click(hub, row);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void spaceSharingHubOpensSharedListsOrCopyScreens() {
        MainActivity main = newUser();
        click(main, R.id.mViewSpaceShare);
        SpaceSharingActivity hub = next(SpaceSharingActivity.class);
        devicesAnswered();
        assertEquals(text(R.string.file_share), ((TextView) hub.findViewById(R.id.tv_title)).getText().toString());
        Intent documents = opened(hub, R.id.rl_document, DocumentActivity.class);
        // Documents and audio both open DocumentActivity and differ only by is_document, while
        // every shared-space row passes file_from 3.
        assertEquals(3, documents.getIntExtra("file_from", 0));
        assertTrue(documents.getBooleanExtra("is_document", false));
        assertEquals(false, opened(hub, R.id.rl_audio, DocumentActivity.class).getBooleanExtra("is_document", true));
        assertEquals(3, opened(hub, R.id.rl_video, VideoActivity.class).getIntExtra("file_from", 0));
        assertEquals(3, opened(hub, R.id.rl_image, ImageActivity.class).getIntExtra("file_from", 0));

        // With file_from 6, the same hub shows the external-devices title, routes rows to the
        // upload screens and passes 6 on.
        Intent external = new Intent(RuntimeEnvironment.getApplication(), SpaceSharingActivity.class).putExtra("file_from", 6);
        SpaceSharingActivity copy = Robolectric.buildActivity(SpaceSharingActivity.class, external).setup().get();
        devicesAnswered();
        assertEquals(text(R.string.external_devices), ((TextView) copy.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(6, opened(copy, R.id.rl_document, UploadDocumentActivity.class).getIntExtra("file_from", 0));
        assertEquals(6, opened(copy, R.id.rl_video, UploadVideoActivity.class).getIntExtra("file_from", 0));
        assertEquals(6, opened(copy, R.id.rl_image, UploadImageFolderActivity.class).getIntExtra("file_from", 0));
    }

    @Test
    public void spaceSharingWithoutBoundDeviceToastsAndOpensNothing() {
        // The account is registered but no box is bound, so logging in toasts bind_no_device and
        // starts the bind screen.
        String phone = newPhone();
        signUp(phone, "pass1234");
        logIn(phone, "pass1234");
        waitForToast(text(R.string.bind_no_device));
        next(BindDeviceActivity.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpaceSharingActivity.class).putExtra("file_from", 3);
        SpaceSharingActivity hub = Robolectric.buildActivity(SpaceSharingActivity.class, intent).setup().get();
        devicesAnswered();
        // Drains the started-activity queue, so the final null check sees only what the video tap
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            continue; // what the login and main screens asked for
        }
        click(hub, R.id.rl_video);
        // Without a bound device, the tap shows a toast and starts no screen.
        waitForToast(text(R.string.no_bind_device));
        assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
