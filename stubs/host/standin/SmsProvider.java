// Stand-in for Android's SMS provider (authority "sms"), the host's part that Robolectric lacks: an in-memory
// table of messages answering queries with the columns asked for, and inserts; as on a phone, inserts are kept only
// while the app is the default SMS app (Host.acceptDefaultSms). Test scope only; not part of the app.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.Telephony;

import java.util.ArrayList;
import java.util.List;

public class SmsProvider extends ContentProvider {
    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    /** A message arriving on the phone (any app may read it then). */
    public synchronized void receive(String address, String body, long date, int type) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        v.put(Telephony.Sms.TYPE, type);
        add(v);
    }

    private Uri add(ContentValues v) {
        v.put(Telephony.Sms._ID, rows.size() + 1);
        rows.add(v);
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, rows.size());
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection
                : new String[]{Telephony.Sms._ID, Telephony.Sms.ADDRESS, Telephony.Sms.BODY, Telephony.Sms.DATE, Telephony.Sms.TYPE});
        for (ContentValues v : rows) {
            Object[] row = new Object[cursor.getColumnCount()];
            for (int i = 0; i < row.length; i++) row[i] = v.get(cursor.getColumnName(i));
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String app = getContext().getPackageName();
        if (!app.equals(Telephony.Sms.getDefaultSmsPackage(getContext()))) return null; // not the default SMS app: dropped
        return add(new ContentValues(values));
    }

    @Override
    public String getType(Uri uri) {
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
