/*
 * Robolectric tests for the real-time camera flow, run against the test server set up through
 * TestSupport. Each test starts on the main screen, opens the scanned list of available cameras,
 * taps a row and fills in the login popup. One test then checks that the camera screen starts a
 * video whose URL really answers with MP4 bytes. The other checks that each bad login is refused
 * with a toast and starts no screen. The helper available must run before connect, because connect
 * reads the adapter that available waits for.
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;
import com.dorsavik.zeyun.zexabox.controller.activity.AvailableCameraActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.CameraActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.RealTimeCameraActivity;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVideoView;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CameraTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own server from
     * TestSupport.
     */
    private final StandInServer server = TestSupport.server();

    /**
     * Expected texts are read from the app's resources, so the assertions follow the app's strings
     * rather than copies of them.
     */
    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** From the main screen's real-time camera entry to the scanned list of available cameras. */
    private static ListView available() {
        // Starts on the main screen that newUser returns; the real-time camera entry is clicked on
        // it.
        MainActivity main = newUser();
        click(main, R.id.mViewRealTimeCarmer);
        RealTimeCameraActivity cameras = next(RealTimeCameraActivity.class);
        // The title check confirms the camera screen, not some other screen, is the one that
        // started.
        assertEquals(text(R.string.real_time_carmer), ((TextView) cameras.findViewById(R.id.tv_title)).getText().toString());
        click(cameras, R.id.bt_add_camera);
        ListView list = next(AvailableCameraActivity.class).findViewById(R.id.lv_binding_phonenum);
        // The adapter is set only once the scan finishes, so rows can't be read before this wait
        // ends.
        waitFor(() -> list.getAdapter() != null);
        // Without this, the leftover permission intent would be the next started activity, and the
        // assertNull in emptyFieldsAndWrongPasswordAreRefused would fail.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // the main screen's permission request
        return list;
    }

    /** Taps the camera's row and logs in on the popup with that user and password. */
    private static void connect(ListView list, int position, String user, String password) {
        // performItemClick needs a row view, so a fresh row is built through getView with no view
        // to reuse.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The popup is looked up again on every call, so a test that calls connect several times
        // fills in the newest popup each time.
        View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) pop.findViewById(R.id.et_account)).setText(user);
        ((TextView) pop.findViewById(R.id.et_pwd)).setText(password);
        pop.findViewById(R.id.bt_pop_login).performClick();
        // Running the main looper's pending work lets the login handler show its toast or start
        // its screen before the caller checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectCameraAndWatchItsStream() throws Exception {
        ListView list = available();
        // The scan finds two cameras; the test uses the one at index 1, checked here by the name
        // its row shows.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("门口摄像头", ((TextView) row.findViewById(R.id.tv_camera_name)).getText().toString());

        // These are the right credentials for row 1, so the camera screen opens.
        connect(list, 1, "admin", "door5678");
        VideoView video = next(CameraActivity.class).findViewById(R.id.vv_camera);
        // START means the camera screen called start() on the VideoView, not just set its URI.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        String url = shadowOf(video).getVideoURIString();
        assertTrue(url, url.startsWith("http://media.example"));
        // Opening the URL with a plain HttpURLConnection shows that the stream is reachable and
        // typed as MP4, not merely that a URL was set.
        HttpURLConnection stream = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("video/mp4", stream.getContentType());
        try (InputStream in = stream.getInputStream()) {
            // The test expects a full eight bytes back, so the stream must already hold at least
            // that much data.
            assertTrue(in.read(new byte[8]) == 8);
        }
    }

    @Test
    public void emptyFieldsAndWrongPasswordAreRefused() {
        ListView list = available();
        // The cases are an empty account, then a password of only a space, then a wrong password.
        // The second case shows that a blank password counts as empty.
        connect(list, 1, "", "door5678");
        waitForToast(text(R.string.uAccount_empty));
        connect(list, 1, "admin", " ");
        waitForToast(text(R.string.password_empty));
        connect(list, 1, "admin", "cam1234");
        // The wrong-password case is refused by the server, so its toast text comes from the reply
        // rather than from a string resource.
        waitForToast("摄像头用户名或密码错误");
        // None of the three refused logins started a screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
