package com.dorsavik.zeyun.zexabox.controller.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Backs up the phone's contacts to the NAS as [{name: {mNumber}}] and lists the backed-up ones.
 */
public class ContactBackupActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.lv_contact)
    ListView mLvContact;
    private ModelNAS mModelNAS;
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
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, 1);
                } else {
                    backupContact();
                }
                break;
            case R.id.bt_contact_restore:
                getBackupContact();
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            backupContact();
        }
    }

    /**
     * 读取手机通讯录，每个号码一项 {姓名: {mNumber: 号码}}
     */
    private JSONArray getPhoneContacts() {
        JSONArray jsonArray = new JSONArray();
        Cursor c = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (c == null) {
            return jsonArray;
        }
        while (c.moveToNext()) {
            try {
                JSONObject numberObject = new JSONObject();
                numberObject.put("mNumber", c.getString(1));
                JSONObject contactObject = new JSONObject();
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
     * 获取已备份的通讯录并显示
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
                        if (contactList != null) {
                            for (ContactInfo contactInfo : contactList) {
                                items.add(contactInfo.getName() + "  " + contactInfo.getNumber());
                            }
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
