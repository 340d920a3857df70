/*
 * Drives the face-to-face transfer screens end to end under Robolectric. A new user reaches the
 * face-to-face screen from the personal center. One side opens a waiting receiver, and the other
 * chooses files by kind and sends them to the receiver it finds. The helpers share no state, and
 * each test puts its files on the phone before opening any screen. transfer needs the receiver
 * started before the sender so that exactly one receiver is listed, and the checks cover both
 * transfer screens, the bytes in the receive directory, the recent-files list and the refusals
 * when nothing is chosen or nobody waits.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.onPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.ChooseFileActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ChooseReceiverActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FaceToFacePassActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FileReceiverActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.FileSenderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ReceiverWaitingActivity;
import com.dorsavik.zeyun.zexabox.core.FileReceiver;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Random;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FaceToFaceTest {

    /** A file of that size on the phone's storage, which the media store lists. */
    private static byte[] phoneFile(String path, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the content repeatable and gives files of different sizes
        // different bytes; the returned array is what the received copies are compared with.
        new Random(size).nextBytes(data);
        onPhone(path, data);
        return data;
    }

    /** The face-to-face screen, opened from the personal center of a new user's main screen. */
    private static FaceToFacePassActivity faceToFace() {
        // The server call comes first, before the new user is made, and its return value is not
        // kept here.
        TestSupport.server();
        MainActivity main = newUser();
        click(main, R.id.rb_personal_center);
        click(main, R.id.mViewFace2Face);
        return next(FaceToFacePassActivity.class);
    }

    /** Waits for that many rows in the list. */
    private static ListView rows(Activity screen, int id, int count) {
        ListView list = screen.findViewById(id);
        // Checking the adapter for null first lets a count of 0 be awaited too, which then means
        // an attached, empty adapter rather than none yet.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
        return list;
    }

    private static String shown(ListView list, int position, int id) {
        // Passing null as the recycled view makes the adapter build a new row, so the text read is
        // what it binds for that position now, without touching rows on screen.
        View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static String shown(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void tap(ListView list, int position) {
        // The row built by getView stands as the clicked view, and the position doubles as the row
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Starts the receiver waiting, chooses the files at those rows of the current kind and sends them to it. */
    private static Activity[] transfer(FaceToFacePassActivity f2f, int kind, int count, int... positions) {
        // The receiver is opened first so it is already waiting when the sender looks for
        // receivers, and its description must include the loopback host address.
        click(f2f, R.id.rl_rev_file);
        ReceiverWaitingActivity waiting = next(ReceiverWaitingActivity.class);
        assertTrue(shown(waiting, R.id.tv_wait_desc).contains(InetAddress.getLoopbackAddress().getHostAddress()));
        // The sender starts from the same face-to-face screen, which is still usable beneath the
        // waiting screen.
        click(f2f, R.id.rl_send_file);
        ChooseFileActivity choose = next(ChooseFileActivity.class);
        ((RadioButton) choose.findViewById(kind)).setChecked(true);
        ListView files = rows(choose, R.id.lv_choose_file, count);
        for (int position : positions) {
            tap(files, position);
        }
        click(choose, R.id.tv_title_right);
        // Exactly one receiver row is expected, the one opened above.
        ListView receivers = rows(next(ChooseReceiverActivity.class), R.id.lv_receiver, 1);
        tap(receivers, 0);
        // next must give the sender screen before the receiver screen, and the waiting screen must
        // be finishing once the receiver has taken over.
        FileSenderActivity sender = next(FileSenderActivity.class);
        FileReceiverActivity receiver = next(FileReceiverActivity.class);
        assertTrue(waiting.isFinishing());
        return new Activity[] {sender, receiver};
    }

    @Test
    public void sendsChosenFilesToWaitingReceiver() throws Exception {
        phoneFile("Documents/a.txt", 100);
        byte[] report = phoneFile("Documents/report.pdf", 3 * 1024 * 1024 + 5);
        byte[] notes = phoneFile("Documents/notes.txt", 10);
        FaceToFacePassActivity f2f = faceToFace();
        // Rows 1 and 2 of the three documents are chosen; row 0 is a.txt, which the last check
        // shows was never written. Both screens of the pair get the same checks.
        for (Activity screen : transfer(f2f, R.id.rb_document, 3, 1, 2)) {
            ListView result = rows(screen, R.id.lv_result, 2);
            waitFor(() -> ((ProgressBar) screen.findViewById(R.id.pb_total)).getProgress() == 100);
            // The chosen files total 3*1024*1024+5+10 = 3,145,743 bytes; divided by 1024*1024 that
            // is 3.00001, shown as "3.00".
            assertEquals("3.00", shown(screen, R.id.tv_value_storage));
            for (int i = 0; i < 2; i++) {
                // Result rows list notes.txt first, then report.pdf.
                assertEquals(i == 0 ? "notes.txt" : "report.pdf", shown(result, i, R.id.tv_audio_name));
                assertEquals(text(R.string.transfer_success), shown(result, i, R.id.tv_audio_time));
            }
        }
        assertArrayEquals(report, Files.readAllBytes(new File(FileReceiver.getReceiveDir(), "report.pdf").toPath()));
        assertArrayEquals(notes, Files.readAllBytes(new File(FileReceiver.getReceiveDir(), "notes.txt").toPath()));
        assertFalse(new File(FileReceiver.getReceiveDir(), "a.txt").exists());
    }

    @Test
    public void recentFilesListWhatWasReceived() throws Exception {
        phoneFile("Documents/plan.txt", 10);
        byte[] song = phoneFile("Music/song.mp3", 2000);
        FaceToFacePassActivity f2f = faceToFace();
        // Before anything is received, the recent list opens with its title set and no rows.
        click(f2f, R.id.tv_title_right);
        ChooseFileActivity recent = next(ChooseFileActivity.class);
        assertEquals(text(R.string.recent_file), shown(recent, R.id.tv_title));
        rows(recent, R.id.lv_choose_file, 0);

        transfer(f2f, R.id.rb_music, 1, 0);
        // Waiting for the full length on the receiving side lets the transfer finish before the
        // recent list is reopened.
        waitFor(() -> new File(FileReceiver.getReceiveDir(), "song.mp3").length() == song.length);
        click(f2f, R.id.tv_title_right);
        recent = next(ChooseFileActivity.class);
        ListView files = rows(recent, R.id.lv_choose_file, 1);
        assertEquals("song.mp3", shown(files, 0, R.id.tv_audio_name));
        // The recent view hides the file-kind radio group.
        assertEquals(View.GONE, recent.findViewById(R.id.rg_file_type).getVisibility());
    }

    @Test
    public void nothingChosenOrNoReceiverGoesNoFurther() throws Exception {
        phoneFile("Documents/plan.txt", 10);
        FaceToFacePassActivity f2f = faceToFace();
        click(f2f, R.id.rl_send_file);
        ChooseFileActivity choose = next(ChooseFileActivity.class);
        click(choose, R.id.tv_title_right);
        waitForToast(text(R.string.plz_choose_file));
        ListView files = rows(choose, R.id.lv_choose_file, 1);
        // Tapping the same row twice chooses and then unchooses it, so the second confirm meets an
        // empty choice again.
        tap(files, 0);
        tap(files, 0);
        click(choose, R.id.tv_title_right);
        waitForToast(text(R.string.plz_choose_file));
        Intent started;
        // Draining every started intent checks that neither refused confirm started an explicit
        // screen.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertNull(started.getComponent());
        }

        tap(files, 0);
        click(choose, R.id.tv_title_right);
        ChooseReceiverActivity receivers = next(ChooseReceiverActivity.class);
        // No receiver is waiting in this test, so the receiver screen settles on the no-receiver
        // text with an empty list.
        waitFor(() -> shown(receivers, R.id.tv_wait_desc).equals(text(R.string.no_receiver)));
        assertEquals(0, ((ListView) receivers.findViewById(R.id.lv_receiver)).getAdapter().getCount());
    }
}
