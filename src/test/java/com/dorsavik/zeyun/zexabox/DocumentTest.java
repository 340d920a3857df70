/*
 * Tests DocumentActivity in its NAS, shared-space and cloud modes, plus AudioActivity. Files are
 * first put on the server for the user's phone. They are then listed, sorted, opened, downloaded,
 * shared, backed up and deleted through the screens. Each action is confirmed by counting the
 * server's per-phone groups such as "cloud", "recycle" and "shared". The last test makes eleven
 * cloud files, so the list needs a second page, then drags up at the list's bottom to load it.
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
import static com.dorsavik.zeyun.zexabox.TestSupport.reply;
import static com.dorsavik.zeyun.zexabox.TestSupport.rows;
import static com.dorsavik.zeyun.zexabox.TestSupport.sharedSpace;
import static com.dorsavik.zeyun.zexabox.TestSupport.shareAdd;
import static com.dorsavik.zeyun.zexabox.TestSupport.succeeds;
import static com.dorsavik.zeyun.zexabox.TestSupport.tap;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.AudioActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.DocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.VideoPlayerActivity;
import com.dorsavik.zeyun.zexabox.model.net.ModelShare;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import java.time.Duration;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DocumentTest {

    /**
     * The contents are fixed bytes so that downloaded and linkServes can compare what arrives with
     * what was put on the server.
     */
    private static final byte[] REPORT = "the yearly report".getBytes(), NOTES = "some notes".getBytes(),
        SONG = "a song".getBytes();

    private final StandInServer server = TestSupport.server();

    @Test
    public void nasDocumentsSortOpenDownloadShareBackUpAndDelete() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // report.doc gets the later time (January 2) and notes.txt the earlier one. Sorting by
        // name puts notes.txt first; sorting by time puts report.doc first.
        server.putFile(phone, "text", null, "report.doc", REPORT, "2021-01-02 08:00:00");
        server.putFile(phone, "text", null, "notes.txt", NOTES, "2021-01-01 08:00:00");
        click(main, R.id.mViewDocument);
        DocumentActivity docs = next(DocumentActivity.class);
        // Only the two text files exist, so the document list must reach exactly two rows.
        AbsListView list = rows(docs, R.id.lv_music, 2);
        assertEquals("notes.txt", file(list, 0).getName());
        click(docs, R.id.more);
        popupClick(R.id.tv_sort_by_time);
        // The chosen sort is kept in preferences as 1, and the list is redrawn with report.doc at
        // the top.
        assertEquals(1, SharePreUtil.getSortType(docs));
        assertEquals("report.doc", file(list, 0).getName());

        // After the time sort, row 0 is report.doc.
        tap(list, 0);
        WebView web = docs.findViewById(R.id.web);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals("report.doc", ((TextView) docs.findViewById(R.id.tv_title)).getText().toString());
        // The document opens in the WebView through the Office online viewer, with the file's URL
        // encoded into the src parameter.
        assertEquals("https://view.officeapps.live.com/op/view.aspx?src=" + android.net.Uri.encode(file(list, 0).getUrl()), shadowOf(web).getLastLoadedUrl());
        click(docs, R.id.rl_back);
        // Going back hides the WebView and leaves the list in place.
        assertEquals(View.GONE, web.getVisibility());

        // Both rows are picked, so one download must deliver both files with their own bytes.
        pick(docs, list, 0, 1);
        click(docs, R.id.rb_download);
        downloaded("report.doc", REPORT);
        downloaded("notes.txt", NOTES);
        // Row 1 is notes.txt after the time sort, so the share link must serve its bytes.
        pick(docs, list, 1);
        click(docs, R.id.rb_share);
        linkServes(docs, "share-host.example", NOTES);
        pick(docs, list, 0, 1);
        click(docs, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(docs.getString(R.string.backup_success));
        // The count is polled because the server's cloud group may change after the toast appears.
        waitFor(() -> count(phone, "cloud") == 2);
        // With one file picked, the backup button is checked on its other route, the external
        // backup, inside externalBackupSent.
        pick(docs, list, 0);
        click(docs, R.id.rb_backup);
        externalBackupSent("report.doc");

        pick(docs, list, 0);
        // Deleting row 0 removes report.doc; on the server it moves to the recycle group rather
        // than simply disappearing.
        delete(docs);
        assertEquals("notes.txt", file(rows(docs, R.id.lv_music, 1), 0).getName());
        assertEquals(1, count(phone, "recycle"));
    }

    @Test
    public void musicIsPlayedAndDownloadedAndMovesThroughSharedSpaceAndCloud() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // putFile returns the stored file's record, whose id is needed later to add the song to
        // the shared space.
        int song = server.putFile(phone, "audio", null, "song.mp3", SONG, "2021-01-01 08:00:00").getInt("id");
        // A text file is put on the server too, so that the music list showing only one row proves
        // it filters to audio.
        server.putFile(phone, "text", null, "notes.txt", NOTES, "2021-01-01 08:00:00");
        click(main, R.id.mViewMusic);
        DocumentActivity music = next(DocumentActivity.class);
        AbsListView list = rows(music, R.id.lv_music, 1);
        assertEquals(music.getString(R.string.music), ((TextView) music.findViewById(R.id.tv_title)).getText().toString());
        tap(list, 0);
        // Tapping a song opens the video player screen, titled with the file's name.
        VideoPlayerActivity player = next(VideoPlayerActivity.class);
        assertEquals("song.mp3", ((TextView) player.findViewById(R.id.tv_title)).getText().toString());
        pick(music, list, 0);
        click(music, R.id.rb_download);
        downloaded("song.mp3", SONG);

        shareAdd(song);
        sharedSpace(main, R.id.rl_audio);
        DocumentActivity shared = next(DocumentActivity.class);
        list = rows(shared, R.id.lv_music, 1);
        // The song in the shared space is backed up to the cloud before it is deleted there, so
        // the cloud part below still finds it.
        pick(shared, list, 0);
        click(shared, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(shared.getString(R.string.backup_success));
        pick(shared, list, 0);
        delete(shared);
        rows(shared, R.id.lv_music, 0);
        // Deleting from the shared space empties the server's shared group.
        assertEquals(0, count(phone, "shared"));

        cloudEntry(main, R.id.mViewMusic);
        DocumentActivity cloud = next(DocumentActivity.class);
        list = rows(cloud, R.id.lv_music, 1);
        // The cloud copy made from the shared space keeps the song's name.
        assertEquals("song.mp3", file(list, 0).getName());
        pick(cloud, list, 0);
        delete(cloud);
        rows(cloud, R.id.lv_music, 0);
        assertEquals(0, count(phone, "cloud"));
    }

    @Test
    public void theNasAudioScreenListsTheMusic() throws Exception {
        MainActivity main = newUser();
        server.putFile(phone(main), "audio", null, "song.mp3", SONG, "2021-01-01 08:00:00");
        // The flag passed here is what makes this call open the AudioActivity screen, which lists
        // the same NAS music.
        MFGT.gotoAudioActivity(main, true);
        AudioActivity audio = next(AudioActivity.class);
        assertEquals("song.mp3", file(rows(audio, R.id.lv_music, 1), 0).getName());
    }

    @Test
    public void aPullUpLoadsTheNextPageOfCloudDocuments() throws Exception {
        MainActivity main = newUser();
        // The token comes from preferences, so the direct model calls below act as the logged-in
        // user.
        String phone = phone(main), token = SharePreUtil.getUserToken(main);
        int[] ids = new int[11];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = server.putFile(phone, "text", null, "note" + i + ".txt", NOTES, "2021-01-01 08:00:00").getInt("id");
        }
        // All eleven files are added to the shared space; the cloud backups are made from those
        // shared entries.
        shareAdd(ids);
        JSONArray shared = server.files(phone).getJSONArray("shared");
        for (int i = 0; i < shared.length(); i++) {
            // The id sent is the id of the shared entry, not of the original NAS file.
            JSONObject copy = new JSONObject().put("file_id", shared.getJSONObject(i).getInt("id"));
            // Each backup is made straight through the model call and must succeed, so the cloud
            // holds eleven files before the screen opens.
            succeeds(reply(cb -> new ModelShare().postShareBackup2Clound(token, copy, cb)));
        }
        cloudEntry(main, R.id.mViewDocument);
        DocumentActivity cloud = next(DocumentActivity.class);
        // Only ten of the eleven files arrive on the first load, so the list must hold exactly ten
        // rows before the pull.
        AbsListView list = rows(cloud, R.id.lv_music, 10);
        list.setSelection(list.getCount() - 1);
        // The main looper is advanced in 20 ms steps until the list can't scroll further down, so
        // the drag begins at the real bottom.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return list.getChildCount() > 0 && !list.canScrollVertically(1);
        });
        View pull = cloud.findViewById(R.id.lv_music);
        // The drag starts 10 pixels above the list's bottom edge, halfway across.
        float x = pull.getWidth() / 2f, y = pull.getHeight() - 10;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // The finger goes down, moves up 20 and then 200 pixels, and lifts at the last point: an
        // upward drag made at the bottom.
        float[] at = {y, y - 20, y - 200, y - 200};
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i < actions.length; i++) {
            // Every event shares one down time and is 50 ms after the last, so together they form
            // a single gesture.
            pull.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 50, actions[i], x, at[i], 0));
        }
        // The second page adds the eleventh file.
        rows(cloud, R.id.lv_music, 11);
    }
}
