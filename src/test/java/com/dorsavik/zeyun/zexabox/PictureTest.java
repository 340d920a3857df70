/*
 * Tests the picture screens for NAS folders, the shared space and the cloud. It covers listing,
 * creating and deleting folders, opening pictures, download, share, backup, delete, sorting, the
 * grid/list switch and touch handling on the folder grid. Pictures are put on the server with a
 * taken date before the screens open. Most checks pair what the grid shows with the per-category
 * counts the server reports. Selection goes through TestSupport's pick, then an action button and,
 * for share and backup, a popup entry. The last test drives real touch events and looper time
 * instead of direct clicks.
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
import static com.dorsavik.zeyun.zexabox.TestSupport.longPress;
import static com.dorsavik.zeyun.zexabox.TestSupport.newUser;
import static com.dorsavik.zeyun.zexabox.TestSupport.next;
import static com.dorsavik.zeyun.zexabox.TestSupport.phone;
import static com.dorsavik.zeyun.zexabox.TestSupport.pick;
import static com.dorsavik.zeyun.zexabox.TestSupport.popupClick;
import static com.dorsavik.zeyun.zexabox.TestSupport.reply;
import static com.dorsavik.zeyun.zexabox.TestSupport.rows;
import static com.dorsavik.zeyun.zexabox.TestSupport.sharedSpace;
import static com.dorsavik.zeyun.zexabox.TestSupport.shareAdd;
import static com.dorsavik.zeyun.zexabox.TestSupport.tap;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitFor;
import static com.dorsavik.zeyun.zexabox.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.ImageFolderActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.MainActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.SearchActivity;
import com.dorsavik.zeyun.zexabox.controller.activity.UploadImageFolderActivity;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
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
public class PictureTest {

    /**
     * Distinct contents let each downloaded or served copy be matched to its picture.
     */
    private static final byte[] SEA = "picture of the sea".getBytes(), HILL = "picture of a hill".getBytes();

    private final StandInServer server = TestSupport.server();

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static String name(AbsListView view, int index) {
        return file(view, index).getName();
    }

    private static int index(AbsListView view, String name) {
        // The scan stops only at a match, so the name must be present in the view.
        for (int i = 0; ; i++) if (name(view, i).equals(name)) return i;
    }

    private static void newFolder(ImageFolderActivity folders, String name) {
        // The more menu's upload entry opens a name dialog here; callers wait for whichever toast
        // the name brings.
        click(folders, R.id.more);
        popupClick(R.id.tv_upload);
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.et_dialog_edit)).setText(name);
        edit.findViewById(R.id.bt_dialog_yes).performClick();
    }

    /** The personal center's pictures: the NAS folders, then the folder with that name opened. */
    private static ImageActivity folder(MainActivity main, String name) {
        click(main, R.id.mViewPicture);
        ImageFolderActivity folders = next(ImageFolderActivity.class);
        // Two folders are expected before any are created, the ones a new user starts with.
        AbsListView grid = rows(folders, R.id.gv_image_folder, 2);
        tap(grid, index(grid, name));
        return next(ImageActivity.class);
    }

    @Test
    public void nasFoldersAreListedCreatedDeletedAndOpened() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // The picture goes into a named folder, which is opened further down.
        server.putFile(phone, "image", "我的相册", "sea.png", SEA, "2021-05-01 10:00:00");
        click(main, R.id.mViewPicture);
        ImageFolderActivity folders = next(ImageFolderActivity.class);
        rows(folders, R.id.gv_image_folder, 2);

        newFolder(folders, "旅行");
        waitForToast("创建文件夹成功");
        // A new folder must bring both the grid and the server's folder count to 3.
        AbsListView grid = rows(folders, R.id.gv_image_folder, 3);
        assertEquals(3, count(phone, "folders"));

        pick(folders, grid, index(grid, "旅行"));
        // Deleting a picked folder here takes no confirmation dialog, unlike deleting a picture in
        // emptyOrTakenNamesNothingPickedTwoToShareAndAFileGone.
        click(folders, R.id.rb_delete);
        waitForToast(text(R.string.delete_file_success));
        grid = rows(folders, R.id.gv_image_folder, 2);
        assertEquals(2, count(phone, "folders"));

        tap(grid, index(grid, "我的相册"));
        ImageActivity album = next(ImageActivity.class);
        assertEquals("我的相册", ((TextView) album.findViewById(R.id.tv_title)).getText().toString());
        AbsListView pictures = rows(album, R.id.gv_image, 1);
        assertEquals("sea.png", name(pictures, 0));
        tap(pictures, 0);
        // Tapping a picture shows the photo view over the grid; clicking the image hides it again.
        assertEquals(View.VISIBLE, album.findViewById(R.id.rl_photoview).getVisibility());
        click(album, R.id.img);
        assertEquals(View.GONE, album.findViewById(R.id.rl_photoview).getVisibility());

        // The folders screen stays beneath the album and still opens search.
        click(folders, R.id.search);
        next(SearchActivity.class);
    }

    @Test
    public void nasPicturesAreDownloadedSharedAndBackedUp() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        // A null folder leaves the pictures outside any named folder; both are listed in the
        // folder opened below.
        server.putFile(phone, "image", null, "sea.png", SEA, "2021-01-01 08:00:00");
        server.putFile(phone, "image", null, "hill.png", HILL, "2021-01-02 08:00:00");
        ImageActivity album = folder(main, "最近上传");
        AbsListView pictures = rows(album, R.id.gv_image, 2);

        // pick selects rows 0 and 1; after the download the bottom menu is gone, so each later
        // action picks again.
        pick(album, pictures, 0, 1);
        click(album, R.id.rb_download);
        waitForToast(text(R.string.seceret_tran));
        downloaded("sea.png", SEA);
        downloaded("hill.png", HILL);
        assertEquals(View.GONE, album.findViewById(R.id.file_list_bottom_menu).getVisibility());

        pick(album, pictures, index(pictures, "hill.png"));
        click(album, R.id.rb_share);
        // One picture is shared as a link, and linkServes checks it against the given host and
        // HILL's bytes.
        linkServes(album, "search.share-host.example", HILL);
        pick(album, pictures, 0);
        click(album, R.id.rb_share);
        popupClick(R.id.ll_share_qq);
        waitForToast("QQ未安装");

        pick(album, pictures, 0, 1);
        click(album, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(text(R.string.backup_success));
        // Backing both up to the cloud must leave 2 entries in the server's cloud list.
        waitFor(() -> count(phone, "cloud") == 2);

        pick(album, pictures, 0);
        click(album, R.id.rb_backup);
        // With one picture picked, no popup entry is chosen here; externalBackupSent checks the
        // backup against that picture's name.
        externalBackupSent(name(pictures, 0));
    }

    @Test
    public void sharedSpaceAndCloudPicturesAreListedBackedUpAndDeleted() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        int sea = server.putFile(phone, "image", null, "sea.png", SEA, "2021-01-01 08:00:00").getInt("id");
        int hill = server.putFile(phone, "image", null, "hill.png", HILL, "2021-01-02 08:00:00").getInt("id");
        // shareAdd puts both NAS pictures into the shared space opened next.
        shareAdd(sea, hill);

        sharedSpace(main, R.id.rl_image);
        ImageActivity shared = next(ImageActivity.class);
        AbsListView pictures = rows(shared, R.id.gv_image, 2);
        pick(shared, pictures, 0, 1);
        click(shared, R.id.rb_backup);
        popupClick(R.id.ll_backup2_external_devices);
        waitForToast(text(R.string.backup_success));
        // Backing the two shared pictures up to the external device adds copies: 2 originals + 2
        // backups = 4 NAS entries.
        waitFor(() -> count(phone, "nas") == 4);
        pick(shared, pictures, index(pictures, "sea.png"));
        click(shared, R.id.rb_backup);
        popupClick(R.id.ll_backup2_cloud);
        waitForToast(text(R.string.backup_success));
        assertEquals("sea.png", server.files(phone).getJSONArray("cloud").getJSONObject(0).getString("name"));
        pick(shared, pictures, index(pictures, "hill.png"));
        delete(shared);
        assertEquals("sea.png", name(rows(shared, R.id.gv_image, 1), 0));
        // Removing hill.png from the shared space leaves the NAS count at 4, so the shared entry
        // is removed and no NAS file is.
        assertEquals(4, count(phone, "nas"));

        // The cloud holds only sea.png, backed up above; deleting it empties both the grid and the
        // server's cloud list.
        cloudEntry(main, R.id.mViewPicture);
        ImageActivity cloud = next(ImageActivity.class);
        pictures = rows(cloud, R.id.gv_image, 1);
        assertEquals("sea.png", name(pictures, 0));
        pick(cloud, pictures, 0);
        delete(cloud);
        rows(cloud, R.id.gv_image, 0);
        assertEquals(0, count(phone, "cloud"));
    }

    @Test
    public void picturesSortAsStoredAndSwitchToTheList() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main);
        server.putFile(phone, "image", null, "sea.png", SEA, "2021-01-02 08:00:00");
        // Sleeping past a full second keeps the two upload times apart even where they are
        // compared to the second.
        Thread.sleep(1100); // uploaded a second later, though taken a day earlier
        server.putFile(phone, "image", null, "hill.png", HILL, "2021-01-01 08:00:00");
        ImageActivity album = folder(main, "最近上传");
        AbsListView grid = rows(album, R.id.gv_image, 2);
        // Before any sort tap, hill.png, the later upload, comes first.
        assertEquals("hill.png", name(grid, 0));
        // Parallel arrays: tap i must store sort type stored[i] and bring first[i] to the top.
        // Tapping upload time twice stores 2 and then 3 and flips the order from sea to hill;
        // sorting by taken time stores 1 and puts sea.png, taken on the later day, first.
        int[] taps = {R.id.tv_sort_by_upload_time, R.id.tv_sort_by_upload_time, R.id.tv_sort_by_time};
        String[] first = {"sea.png", "hill.png", "sea.png"};
        int[] stored = {2, 3, 1};
        for (int i = 0; i < taps.length; i++) {
            click(album, R.id.more);
            popupClick(taps[i]);
            assertEquals(stored[i], SharePreUtil.getSortType(album));
            assertEquals(first[i], name(grid, 0));
        }

        click(album, R.id.more);
        popupClick(R.id.tv_change_show_type);
        assertEquals(View.VISIBLE, album.findViewById(R.id.lv_picture).getVisibility());
        assertEquals(View.GONE, album.findViewById(R.id.gv_image).getVisibility());
        // A new ImageActivity built from the same intent keeps the list display and sort type 1,
        // so sea.png heads its list.
        ImageActivity again = Robolectric.buildActivity(ImageActivity.class, album.getIntent()).setup().get();
        AbsListView list = rows(again, R.id.lv_picture, 2);
        assertEquals(View.VISIBLE, again.findViewById(R.id.lv_picture).getVisibility());
        assertEquals("sea.png", name(list, 0));
        tap(list, 0);
        assertEquals(View.VISIBLE, again.findViewById(R.id.rl_photoview).getVisibility());

        click(again, R.id.more);
        popupClick(R.id.tv_upload);
        // The upload entry is checked through the started intent's class name rather than with
        // next.
        assertEquals(UploadImageFolderActivity.class.getName(),
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyOrTakenNamesNothingPickedTwoToShareAndAFileGone() throws Exception {
        MainActivity main = newUser();
        String phone = phone(main), token = SharePreUtil.getUserToken(main);
        int sea = server.putFile(phone, "image", null, "sea.png", SEA, "2021-01-01 08:00:00").getInt("id");
        server.putFile(phone, "image", null, "hill.png", HILL, "2021-01-02 08:00:00");
        click(main, R.id.mViewPicture);
        ImageFolderActivity folders = next(ImageFolderActivity.class);
        AbsListView grid = rows(folders, R.id.gv_image_folder, 2);
        // Both names are submitted before either toast is awaited; the blank one is refused as
        // empty, the existing one as already there, and the server keeps 2 folders.
        newFolder(folders, "  ");
        newFolder(folders, "我的相册");
        waitForToast(text(R.string.folder_name_empty));
        waitForToast("文件夹已存在");
        assertEquals(2, count(phone, "folders"));

        tap(grid, index(grid, "最近上传"));
        ImageActivity album = next(ImageActivity.class);
        AbsListView pictures = rows(album, R.id.gv_image, 2);
        // The long press enters pick mode without picking anything, so each action answers with
        // plz_choose_file.
        longPress(pictures, 0);
        for (int id : new int[]{R.id.rb_download, R.id.rb_share, R.id.rb_delete, R.id.rb_backup}) {
            click(album, id);
            waitForToast(text(R.string.plz_choose_file));
        }
        pick(album, pictures, 0, 1);
        click(album, R.id.rb_share);
        // With two pictures picked, the private-link share is refused with share_once_one.
        popupClick(R.id.ll_copy_private_link);
        waitForToast(text(R.string.share_once_one));

        JSONObject gone = new JSONObject().put("file_id", sea);
        // The picture is deleted on the server directly through ModelNAS with the user's token
        // while the album still lists it; reply returns once the callback has answered.
        reply(cb -> new ModelNAS().postDeleteFile(token, gone, cb));
        pick(album, pictures, index(pictures, "sea.png"));
        click(album, R.id.rb_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_yes).performClick();
        // Confirming the delete of the stale row reports the file as missing, and the recycle list
        // then holds exactly one entry.
        waitForToast("文件不存在");
        assertEquals(1, count(phone, "recycle"));
    }

    /** The grid's cells once laid out, that many of them. */
    private static void laidOut(AbsListView grid, int cells) {
        waitFor(() -> {
            // Each poll advances the main looper by 20 ms so layout can run, since cells become
            // children of the grid only once laid out.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return grid.getChildCount() == cells;
        });
    }

    /** A long press by touch on the cell at that index: down, held past the long-press time, up. */
    private static void hold(AbsListView grid, int index) {
        View cell = grid.getChildAt(index);
        // The touch lands on the centre of the cell, in the grid's coordinates.
        float x = cell.getLeft() + cell.getWidth() / 2f, y = cell.getTop() + cell.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idling twice the long-press timeout between down and up lets the pending long-press run
        // before the up arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // The last idle runs whatever the up event posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aHeldFolderOnlySwitchesEditModeAndAReusedCellDropsTheOldThumbnail() throws Exception {
        MainActivity main = newUser();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 8x8 PNG is stored so the folder thumbnail has an image it can decode.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        server.putFile(phone(main), "image", "我的相册", "sea.png", png.toByteArray(), "2021-05-01 10:00:00");
        click(main, R.id.mViewPicture);
        ImageFolderActivity folders = next(ImageFolderActivity.class);
        AbsListView grid = rows(folders, R.id.gv_image_folder, 2);
        laidOut(grid, 2);
        View menu = folders.findViewById(R.id.file_list_bottom_menu);
        // Holding the same folder twice turns edit mode on and then off, as the bottom menu shows,
        // and must not open a picture screen.
        hold(grid, 0);
        assertEquals(View.VISIBLE, menu.getVisibility());
        hold(grid, 0);
        assertEquals(View.GONE, menu.getVisibility());
        android.content.Intent top = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertTrue(top == null || top.getComponent() == null); // no picture screen opened

        newFolder(folders, "旅行");
        grid = rows(folders, R.id.gv_image_folder, 3);
        laidOut(grid, 3);
        View cell = grid.getChildAt(index(grid, "我的相册"));
        ImageView thumb = cell.findViewById(R.id.iv_image_folder);
        // The loaded thumbnail is awaited as a drawable that is not a BitmapDrawable.
        waitFor(() -> thumb.getDrawable() != null && !(thumb.getDrawable() instanceof BitmapDrawable));
        // Rebinding that same cell for the empty new folder must replace the loaded thumbnail.
        grid.getAdapter().getView(index(grid, "旅行"), cell, grid);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable); // the placeholder, not the sea
    }
}
