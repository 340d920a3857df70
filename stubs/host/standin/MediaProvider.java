// Stand-in for Android's media store (authority "media"), the host's part that Robolectric lacks: it answers
// queries on the images, audio, video and files tables from the files on the phone's storage
// (Environment.getExternalStorageDirectory()), found by their extension. It makes no video thumbnails (Robolectric's
// image decoder cannot read one from a provider), so MediaStore's getThumbnail answers null, as for a video the
// store has no thumbnail of. Test scope only; not part of the app.
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MediaProvider extends ContentProvider {
    private static final String[] COLUMNS = {MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATA,
            MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DATE_MODIFIED,
            MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.TITLE};
    private final Map<String, Long> ids = new HashMap<>(); // path -> _ID, kept while the provider lives

    @Override
    public boolean onCreate() {
        return true;
    }

    /** content://media/external/{images,audio,video}/media[/id] or content://media/external/file[/id] */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<String> segments = uri.getPathSegments();
        String table = segments.size() > 1 ? segments.get(1) : "file";
        String id = segments.size() > ("file".equals(table) ? 2 : 3) ? uri.getLastPathSegment() : null;
        MatrixCursor cursor = new MatrixCursor(projection == null ? COLUMNS : projection);
        List<File> files = new ArrayList<>();
        walk(Environment.getExternalStorageDirectory(), files);
        for (File f : files) {
            String mime = mimeType(f);
            if (!"file".equals(table) && !mime.startsWith(table.replaceFirst("s$", "") + "/")) continue;
            long fileId = id(f);
            if (id != null && !id.equals(String.valueOf(fileId))) continue;
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = value(cursor.getColumnName(i), f, fileId, mime);
            cursor.addRow(row);
        }
        return cursor;
    }

    private synchronized long id(File f) {
        Long id = ids.get(f.getAbsolutePath());
        if (id == null) ids.put(f.getAbsolutePath(), id = (long) ids.size() + 1);
        return id;
    }

    private static Object value(String column, File f, long id, String mime) {
        switch (column) {
            case MediaStore.MediaColumns._ID: return id;
            case MediaStore.MediaColumns.DATA: return f.getAbsolutePath();
            case MediaStore.MediaColumns.DISPLAY_NAME: return f.getName();
            case MediaStore.MediaColumns.TITLE: return f.getName().replaceFirst("\\.[^.]*$", "");
            case MediaStore.MediaColumns.SIZE: return f.length();
            case MediaStore.MediaColumns.DATE_MODIFIED: return f.lastModified() / 1000;
            case MediaStore.MediaColumns.MIME_TYPE: return mime;
            default: return null;
        }
    }

    static String mimeType(File f) {
        String name = f.getName();
        String ext = name.lastIndexOf('.') < 0 ? "" : name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        return mime == null ? "application/octet-stream" : mime;
    }

    private static void walk(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File c : children) {
            if (c.isDirectory()) walk(c, out);
            else out.add(c);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
