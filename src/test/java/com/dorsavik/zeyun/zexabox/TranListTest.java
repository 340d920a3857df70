/*
 * Robolectric tests for the transfer list screen, covering its download page and its upload page.
 * Each test signs up a new user and puts a file on that account's NAS through the server. It then
 * starts a download or an upload through the app's own screens and opens the list from the main
 * screen or from a notification. pickReport and uploadPlan drive that setup, shown lays out a page
 * and gathers the texts it shows, and page reads the pager and checks that the matching radio
 * button agrees. JUnit makes a new instance for each test, so each test gets its own server field
 * from TestSupport.server().
 */
package com.dorsavik.zeyun.zexabox;

import static com.dorsavik.zeyun.zexabox.TestSupport.onPhone;
import static com.dorsavik.zeyun.zexabox.TestSupport.click;
import static com.dorsavik.zeyun.zexabox.TestSupport.downloaded;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.pick;
import static com.dorsavik.zeyun.zexabox.TestSupport.rows;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.DocumentActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.TranListActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadDocumentActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TranListTest {

    /**
     * Ten ASCII bytes, which is why the finished row reads "10 B".
     */
    private static final byte[] REPORT = "the report".getBytes();

    private final StandInServer server = TestSupport.server();

    /** Puts report.doc on the account's NAS and picks it on the documents screen. */
    private DocumentActivity pickReport(MainActivity main) {
        // No folder name is given, and the timestamp is the one the finished row later shows after
        // the size.
        server.putFile(phone(main), "text", null, "report.doc", REPORT, "2021-01-02 08:00:00");
        click(main, R.id.mViewDocument);
        DocumentActivity docs = next(DocumentActivity.class);
        // Row 0 is the only file on this account's NAS, so the later download clicks act on
        // report.doc.
        pick(docs, rows(docs, R.id.lv_music, 1), 0);
        return docs;
    }

    /** Uploads plan.txt from the phone's documents to the NAS through the upload menu. */
    private static void uploadPlan(MainActivity main) throws Exception {
        onPhone("Documents/plan.txt", "the plan".getBytes());
        // The search starts from the fragment container rather than the window root, so it finds
        // the upload button inside that container; the cloud tab has an rl_upload of its own.
        main.findViewById(R.id.fragment_container).findViewById(R.id.rl_upload).performClick();
        // The menu is a popup window, outside the activity's view tree, so it is reached through
        // Robolectric's record of the latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.ll_uploadDocument).performClick();
        UploadDocumentActivity docs = next(UploadDocumentActivity.class);
        AdapterView<?> list = docs.findViewById(R.id.lv_upload_document);
        // The list fills asynchronously, and waiting for exactly one entry makes position 0 mean
        // plan.txt.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        click(docs, R.id.more);
    }

    /** The visible texts of the page's rows, after a layout pass. */
    private static List<String> shown(TranListActivity list, int id) {
        RecyclerView rv = list.findViewById(id);
        // Robolectric does no layout on its own, and without this measure and layout the
        // RecyclerView has no child rows, so the result would be empty; 2000 pixels is tall enough
        // for every row these tests expect.
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        collect(rv, texts);
        return texts;
    }

    private static void collect(View v, List<String> texts) {
        // A view that is not visible is skipped with its whole subtree, and empty TextViews add
        // nothing, so the result is the depth-first order of visible non-empty texts.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).length() > 0) texts.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }

    /** The page the list shows, checked against its radio buttons. */
    private static int page(TranListActivity list) {
        int page = ((ViewPager) list.findViewById(R.id.vp_content)).getCurrentItem();
        // Page 0 must have the download radio button checked, and any other page the upload one.
        assertTrue(((RadioButton) list.findViewById(page == 0 ? R.id.rb_download_list : R.id.rb_upload_list)).isChecked());
        return page;
    }

    @Test
    public void finishedDownloadsAndUploadsShowOnTheirTabs() throws Exception {
        MainActivity main = newUser();
        // The download must finish with the report's bytes before the list is opened, so it shows
        // one finished row and no running ones.
        click(pickReport(main), R.id.rb_download);
        downloaded("report.doc", REPORT);
        uploadPlan(main);
        click(main, R.id.ll_tran_list);
        TranListActivity list = next(TranListActivity.class);
        assertEquals(0, page(list));
        // Expected order: the in-progress header with count 0, the finished header with count 1,
        // then the row's name, and its size followed by the timestamp given to putFile.
        assertEquals(Arrays.asList("正在下载(0)", "已完成(1)", "report.doc", "10 B 2021-01-02 08:00:00"), shown(list, R.id.rv_download));
        click(list, R.id.rb_upload_list);
        assertEquals(1, page(list));
        // The upload may still be running when this page opens, so the test polls until the
        // finished header shows a count of 1; the three-element sublist leaves the row's later
        // texts unchecked.
        waitFor(() -> shown(list, R.id.rv_upload).contains("已完成(1)"));
        assertEquals(Arrays.asList("正在上传(0)", "已完成(1)", "plan.txt"), shown(list, R.id.rv_upload).subList(0, 3));
    }

    @Test
    public void aDownloadIsPausedAndContinued() throws Exception {
        MainActivity main = newUser();
        DocumentActivity docs = pickReport(main);
        TranListActivity list;
        // While the monitor is held, the row stays in progress at 0 B of 0 B and 0 B/s, and the
        // first tap on its status icon must switch the speed text to the paused text.
        synchronized (server) { // the stand-in holds the file until the download is paused
            click(docs, R.id.rb_download);
            click(main, R.id.ll_tran_list);
            list = next(TranListActivity.class);
            assertEquals(Arrays.asList("正在下载(1)", "report.doc", "0 B/0 B", "0 B/s", "已完成(0)"), shown(list, R.id.rv_download));
            click(list, R.id.iv_status);
            assertEquals("已暂停", ((TextView) list.findViewById(R.id.tv_netSpeed)).getText().toString());
        }
        // A second tap resumes the download, and once the monitor is released the file is
        // delivered and the row moves under the finished header.
        click(list, R.id.iv_status);
        downloaded("report.doc", REPORT);
        waitFor(() -> shown(list, R.id.rv_download).contains("已完成(1)"));
    }

    @Test
    public void theNotificationsOpenTheListOnTheirTab() throws Exception {
        MainActivity main = newUser();
        click(pickReport(main), R.id.rb_download);
        uploadPlan(main);
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // As asserted here, the notification with id 3 opens a new list on the upload page and the
        // one with id 8 opens it on the download page; next picks up each newly started activity.
        shadowOf(manager).getNotification(3).contentIntent.send();
        assertEquals(1, page(next(TranListActivity.class)));
        shadowOf(manager).getNotification(8).contentIntent.send();
        assertEquals(0, page(next(TranListActivity.class)));
    }
}
