/*
 * Backs up the phone's contacts to the NAS and restores them. Each button first checks its
 * permission, asking with request code 1 for reading (backup) or 2 for writing (restore), and
 * onRequestPermissionsResult resumes the matching action when it is granted. Backup reads every
 * phone number from the contacts provider into a JSON array and posts it with the user token.
 * Restore fetches the backup, writes the name and number pairs the phone lacks into the provider,
 * then lists every backed-up pair. Replies are JSON whose code 0 means success; any other code
 * toasts its message.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.Manifest;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.ContactInfo;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs up the phone's contacts to the NAS as [{name: {mNumber}}], and restores the backed-up ones that the phone
 * lacks, listing them all.
 */
public class ContactBackupActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_contact)
    ListView mLvContact;
    private ModelNAS mModelNAS;
    /**
     * Read once at creation and used for both backup and restore requests.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_backup);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.contact_backup);
        mModelNAS = new ModelNAS();
        token = ZeyunApplication.getInstance().getUserToken();
    }

    @OnClick({R.id.rl_back, R.id.bt_contact_backup, R.id.bt_contact_restore})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.bt_contact_backup:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Code 1 is what onRequestPermissionsResult maps back to backupContact.
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    backupContact();
                }
                break;
            case R.id.bt_contact_restore:
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_CONTACTS}, 2);
                } else {
                    getBackupContact();
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Each request asks for one permission, so only the first result is checked; a denial does
        // nothing, and any code other than 1 resumes restore.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 1) {
                backupContact();
            } else {
                getBackupContact();
            }
        }
    }

    /**
     * 读取手机通讯录，每个号码一项 {姓名: {mNumber: 号码}}
     */
    private JSONArray getPhoneContacts() {
        JSONArray jsonArray = new JSONArray();
        // The Phone table has one row per number, so a contact with two numbers yields two entries
        // under the same name.
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        // A null cursor gives an empty array, which backupContact answers with the contact_empty
        // toast.
        if (c == null) {
            return jsonArray;
        }
        while (c.moveToNext()) {
            try {
                JSONObject numberObject = new JSONObject();
                // Columns 1 and 0 follow the projection order: NUMBER, then DISPLAY_NAME.
                numberObject.put("mNumber", c.getString(1));
                JSONObject contactObject = new JSONObject();
                // The name is the key, e.g. Ann with 123 gives {"Ann":{"mNumber":"123"}}; a null
                // name makes put throw JSONException, so that row is skipped by the catch.
                contactObject.put(c.getString(0), numberObject);
                jsonArray.put(contactObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        c.close();
        return jsonArray;
    }

    private void backupContact() {
        JSONArray jsonArray = getPhoneContacts();
        // Nothing is posted when the phone has no numbers.
        if (jsonArray.length() == 0) {
            showToast(R.string.contact_empty);
            return;
        }
        mModelNAS.postBackupContact(token, jsonArray, new DialogCallback<String>(this, getString(R.string.loading_contact_backup)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        showToast(R.string.contact_backup_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    /**
     * 手机上没有的备份联系人写回通讯录, 同名的号码归入同一联系人
     */
    private void restoreContacts(List<ContactInfo> contactList) throws JSONException {
        List<String> onPhone = new ArrayList<>();
        // The phone's contacts are wrapped under "message" so the same parser that reads the
        // server reply turns them into ContactInfo.
        List<ContactInfo> phoneList = ResultUtil.getContactListFromJson(
                new JSONObject().put("message", getPhoneContacts()).toString());
        for (ContactInfo contactInfo : phoneList) {
            // A pair is keyed by name and number together: with Ann/123 on the phone, a backed-up
            // Ann/123 is skipped but Ann/456 is written.
            onPhone.add(contactInfo.getName() + "\n" + contactInfo.getNumber());
        }
        // Maps a name to the raw contact created in this run, so a second number of the same name
        // joins it; a name already on the phone with a new number still gets a new raw contact.
        Map<String, Long> rawContactIds = new HashMap<>();
        for (ContactInfo contactInfo : contactList) {
            if (onPhone.contains(contactInfo.getName() + "\n" + contactInfo.getNumber())) {
                continue;
            }
            ContentValues values = new ContentValues();
            Long rawContactId = rawContactIds.get(contactInfo.getName());
            if (rawContactId == null) {
                // Inserting empty values into RawContacts creates a blank raw contact; parseId
                // reads its id from the returned uri.
                rawContactId = ContentUris.parseId(getContentResolver().insert(ContactsContract.RawContacts.CONTENT_URI, values));
                rawContactIds.put(contactInfo.getName(), rawContactId);
                // values is reused for the phone row; StructuredName.DISPLAY_NAME and Phone.NUMBER
                // are both the DATA1 column, so putting the number overwrites the name.
                values.put(Data.RAW_CONTACT_ID, rawContactId);
                values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
                values.put(StructuredName.DISPLAY_NAME, contactInfo.getName());
                getContentResolver().insert(Data.CONTENT_URI, values);
            }
            // Put again because on a reused id values is still empty at this point.
            values.put(Data.RAW_CONTACT_ID, rawContactId);
            values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
            values.put(Phone.NUMBER, contactInfo.getNumber());
            values.put(Phone.TYPE, Phone.TYPE_MOBILE);
            getContentResolver().insert(Data.CONTENT_URI, values);
        }
    }

    /**
     * 获取已备份的通讯录, 恢复到手机并显示
     */
    private void getBackupContact() {
        mModelNAS.getBackupContact(token, new DialogCallback<String>(this, getString(R.string.loading_contact_list)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    if (code == 0) {
                        List<ContactInfo> contactList = ResultUtil.getContactListFromJson(response.body());
                        List<String> items = new ArrayList<>();
                        // Null or empty still sets an adapter with no items, clearing an earlier
                        // list.
                        if (contactList == null || contactList.isEmpty()) {
                            showToast(R.string.contact_empty);
                        } else {
                            // Restore runs before the list is built; a JSONException from it skips
                            // the list and the success toast and is caught below.
                            restoreContacts(contactList);
                            for (ContactInfo contactInfo : contactList) {
                                // Every backed-up pair is listed, including those already on the
                                // phone.
                                items.add(contactInfo.getName() + "  " + contactInfo.getNumber());
                            }
                            showToast(R.string.contact_restore_success);
                        }
                        mLvContact.setAdapter(new ArrayAdapter<String>(ContactBackupActivity.this,
                                android.R.layout.simple_list_item_1, items));
                    } else {
                        showToast(resultObject.getString("message"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }
}
