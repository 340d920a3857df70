// Stand-in for Android's contacts provider (authority "com.android.contacts"), the host's part that Robolectric
// lacks: in-memory raw contacts and their data rows (name, phone numbers), answering inserts into raw_contacts and
// data and queries on data/phones (one row per number, with the contact's display name). Test scope only.
package standin;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import java.util.ArrayList;
import java.util.List;

public class ContactsProvider extends ContentProvider {
    private int rawContacts;
    private final List<ContentValues> data = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        String table = uri.getPathSegments().get(0);
        if ("raw_contacts".equals(table)) return ContentUris.withAppendedId(RawContacts.CONTENT_URI, ++rawContacts);
        if (!"data".equals(table)) return null;
        ContentValues v = new ContentValues(values);
        v.put(Data._ID, data.size() + 1);
        data.add(v);
        return ContentUris.withAppendedId(Data.CONTENT_URI, data.size());
    }

    /** content://com.android.contacts/data/phones: display_name, data1 (the number), raw_contact_id, contact_id. */
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
        if (!uri.getPath().equals(Phone.CONTENT_URI.getPath())) return cursor;
        for (ContentValues v : data) {
            if (!Phone.CONTENT_ITEM_TYPE.equals(v.getAsString(Data.MIMETYPE))) continue;
            ContentValues row = new ContentValues(v);
            row.put(Phone.DISPLAY_NAME, name(v.getAsLong(Data.RAW_CONTACT_ID)));
            row.put(Data.CONTACT_ID, v.getAsLong(Data.RAW_CONTACT_ID));
            Object[] values = new Object[cursor.getColumnCount()];
            for (int i = 0; i < values.length; i++) values[i] = row.get(cursor.getColumnName(i));
            cursor.addRow(values);
        }
        return cursor;
    }

    private String name(Long rawContactId) {
        for (ContentValues v : data) {
            if (StructuredName.CONTENT_ITEM_TYPE.equals(v.getAsString(Data.MIMETYPE))
                    && rawContactId.equals(v.getAsLong(Data.RAW_CONTACT_ID))) return v.getAsString(StructuredName.DISPLAY_NAME);
        }
        return null;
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
