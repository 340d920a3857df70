/*
 * Drives the video list screen end to end under Robolectric against a StandInServer that holds
 * each new account's files. Each test creates a logged-in user through TestSupport, seeds two
 * videos on the server with distinct dates, and opens VideoActivity from the main screen, the
 * shared space or the cloud tab. It then ticks rows, presses the bottom-menu actions and popups,
 * and checks the result both on screen and in the server's per-account lists (nas, cloud, shared,
 * recycle). Replies arrive on HTTP threads, so each step waits on the main looper through waitFor,
 * rows or waitForToast rather than asserting at once.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.cloudEntry;
import static com.dorsavik.zeyun.zexabox.TestSupport.count;
import static com.dorsavik.zeyun.zexabox.TestSupport.delete;
import static com.dorsavik.zeyun.zexabox.TestSupport.downloaded;
import static com.dorsavik.zeyun.zexabox.TestSupport.externalBackupSent;
import static com.dorsavik.zeyun.zexabox.TestSupport.file;
import static com.dorsavik.zeyun.zexabox.TestSupport.linkServes;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.pick;
import static com.dorsavik.zeyun.zexabox.TestSupport.popupClick;
import static com.dorsavik.zeyun.zexabox.TestSupport.rows;
import static com.dorsavik.zeyun.zexabox.TestSupport.sharedSpace;
import static com.dorsavik.zeyun.zexabox.TestSupport.shareAdd;
import static com.dorsavik.zeyun.zexabox.TestSupport.tap;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoPlayerActivity;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

    /**
     * The two payloads differ, so each download and shared link can be matched byte for byte to
     * its own file.
     */
    private static final byte[] CLIP = "a short clip".getBytes(), TRIP = "the trip video".getBytes();

    /**
     * Built per test instance; TestSupport.server also registers the host's content providers
     * before starting the server.
     */
    private final StandInServer server = TestSupport.server();

    @Test
    public void nasVideosDownloadPlayShareBackUpAndDelete() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // clip.mp4 is dated a day before trip.mp4, which puts it at index 0 in the default order,
        // as the next assertion checks.
        server.putFile(phone, "video", null, "clip.mp4", CLIP, "2021-01-01 08:00:00");
        server.putFile(phone, "video", null, "trip.mp4", TRIP, "2021-01-02 08:00:00");
        click(main, R.id.mViewVideo);
        VideoActivity videos = next(VideoActivity.class);
        AbsListView grid = rows(videos, R.id.lv_video, 2);
        assertEquals("clip.mp4", file(grid, 0).getName());

        pick(videos, grid, 0, 1);
        click(videos, R.id.rb_download);
        downloaded("clip.mp4", CLIP);
        downloaded("trip.mp4", TRIP);
        tap(grid, 1); // edit mode is over: a tap plays
        VideoPlayerActivity player = next(VideoPlayerActivity.class);
        assertEquals("trip.mp4", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        // The player must be handed the same URL the list item holds for that file.
        assertEquals(file(grid, 1).getUrl(), shadowOf((VideoView) player.findViewById(R.id.vv_player)).getVideoURIString());

        pick(videos, grid, 1);
        click(videos, R.id.rb_share);
        linkServes(videos, "search.nas-share.example", TRIP);
        pick(videos, grid, 0);
        click(videos, R.id.rb_share);
        popupClick(R.id.ll_share_qq);
        // Only the toast text is checked, since no QQ client is present in the test environment.
        waitForToast("QQ未安装");

        pick(videos, grid, 0, 1);
        click(videos, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(videos.getString(R.string.backup_success));
        // Polls the server's cloud list until both backed-up videos are there, rather than
        // counting it once after the toast.
        waitFor(() -> count(phone, "cloud") == 2);
        pick(videos, grid, 1);
        click(videos, R.id.rb_backup);
        // From the NAS list, an external-disk backup is only checked as far as its progress
        // dialog.
        externalBackupSent("trip.mp4");

        pick(videos, grid, 0);
        delete(videos);
        // The list reloads to one row, and the deleted clip shows up as one entry in the recycle
        // list.
        assertEquals("trip.mp4", file(rows(videos, R.id.lv_video, 1), 0).getName());
        assertEquals(1, count(phone, "recycle"));
        // Back is sent as a key event straight to the screen, after which it is finishing.
        videos.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(videos.isFinishing());
    }

    @Test
    public void sharedSpaceAndCloudVideosAreBackedUpAndDeleted() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        int clip = server.putFile(phone, "video", null, "clip.mp4", CLIP, "2021-01-01 08:00:00").getInt("id");
        int trip = server.putFile(phone, "video", null, "trip.mp4", TRIP, "2021-01-02 08:00:00").getInt("id");
        shareAdd(clip, trip);

        sharedSpace(main, R.id.rl_video);
        VideoActivity shared = next(VideoActivity.class);
        AbsListView grid = rows(shared, R.id.lv_video, 2);
        pick(shared, grid, 0);
        click(shared, R.id.rb_backup);
        popupClick(R.id.ll_backup2_external_devices);
        waitForToast(shared.getString(R.string.backup_success));
        // Three NAS files: the two seeded videos plus the copy the external-disk backup made from
        // the shared space.
        assertEquals(3, count(phone, "nas"));
        pick(shared, grid, 1);
        click(shared, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(shared.getString(R.string.backup_success));
        pick(shared, grid, 0, 1);
        delete(shared);
        rows(shared, R.id.lv_video, 0);
        assertEquals(0, count(phone, "shared"));

        // The cloud tab holds only trip.mp4, the one file backed up to the cloud at the step
        // above.
        cloudEntry(main, R.id.mViewVideo);
        VideoActivity cloud = next(VideoActivity.class);
        grid = rows(cloud, R.id.lv_video, 1);
        assertEquals("trip.mp4", file(grid, 0).getName());
        pick(cloud, grid, 0);
        delete(cloud);
        rows(cloud, R.id.lv_video, 0);
        assertEquals(0, count(phone, "cloud"));
    }

    /** Waits, a frame at a time, until the list's first row on show names that file. */
    private static void firstShown(AbsListView list, String name) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // Children are only the rows laid out so far; skipping the header count makes child 0
            // the first file row, and it may be null until a frame has run.
            View row = list.getChildAt(((ListView) list).getHeaderViewsCount());
            return row != null && name.equals(((TextView) row.findViewById(R.id.tv_audio_name)).getText().toString());
        });
    }

    @Test
    public void theListShowsTheNewSortOrder() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        server.putFile(phone, "video", null, "clip.mp4", CLIP, "2021-01-01 08:00:00");
        server.putFile(phone, "video", null, "trip.mp4", TRIP, "2021-01-02 08:00:00");
        click(main, R.id.mViewVideo);
        VideoActivity videos = next(VideoActivity.class);
        rows(videos, R.id.lv_video, 2);
        click(videos, R.id.more);
        popupClick(R.id.tv_change_show_type);
        // Changing the show type swaps the grid for the list with id lv_picture, which firstShown
        // reads as a ListView.
        AbsListView list = rows(videos, R.id.lv_picture, 2);
        firstShown(list, "clip.mp4");
        click(videos, R.id.more);
        popupClick(R.id.tv_sort_by_time);
        // With sort by time, the later-dated trip.mp4 moves to the top.
        firstShown(list, "trip.mp4");
    }
}
