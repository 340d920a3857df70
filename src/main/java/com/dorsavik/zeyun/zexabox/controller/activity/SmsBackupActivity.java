/*
 * Backs up the phone's SMS messages to a remote service and restores them into the device's SMS
 * store. A backup runs getSms, which fills the shared smsInfoList from the SMS content provider,
 * and then backupSms, which turns that list into a JSON array keyed mNumber, sBody, sTime and
 * nType and posts it with the token captured in onCreate. A restore asks ModelNAS for the stored
 * messages and inserts each one back through the content resolver under the same four keys.
 * onCreate first prompts the user to make this app the default SMS handler.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.SmsInfo;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SmsBackupActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.backup)
    LinearLayout mBackup;
    @BindView(R.id.restore_backup)
    LinearLayout mRestoreBackup;
    /**
     * Read once in onCreate and used by backupSms; getServiceSms reads the token afresh from the
     * application instead.
     */
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sms_backup);
        ButterKnife.bind(this);
        mTvTitle.setText(R.string.sms_backup);

        checkSmsPermission();
        token = ZeyunApplication.getInstance().getUserToken();
    }

    // Writing to the SMS provider requires this app to be the default SMS app
    private void checkSmsPermission() {
        String defaultSmsApp = null;
        final String currentPn = getPackageName();
        // Telephony.Sms.getDefaultSmsPackage exists only from KitKat on; on older releases
        // defaultSmsApp stays null and no prompt is shown.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(this);
        }
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT
                && !currentPn.equals(defaultSmsApp)) {
            // The system dialog asks the user to approve this package as the default SMS app. Its
            // result is not awaited, so the screen carries on whether or not the user agrees.
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME,
                    currentPn);
            startActivity(intent);
        }
    }

    @OnClick({R.id.rl_back, R.id.backup,
            R.id.restore_backup})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.backup:
                // getSms must run first because backupSms reads the list it builds. Both run
                // synchronously up to the upload, whose result arrives later through the callback.
                getSms();
                backupSms();
                break;
            case R.id.restore_backup:
                getServiceSms();
                break;
        }
    }

    private void getServiceSms() {
        ModelNAS modelNAS = new ModelNAS();
        modelNAS.getBackupSms(ZeyunApplication.getInstance().getUserToken(), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    // A code of 0 marks success; any other code shows the generic failure toast
                    // and inserts nothing.
                    if (code == 0) {
                        ContentResolver cr = getContentResolver();
                        // One ContentValues object is reused for every message. Each pass puts the
                        // same four keys, so the previous message's values are replaced rather
                        // than mixed in.
                        ContentValues cv = new ContentValues();

                        JSONArray array = resultObject.getJSONArray("message");
                        if (array != null) {
                            // Each message is inserted as soon as it is read. If a later element
                            // fails to parse, the earlier ones stay inserted and the failure toast
                            // appears instead of the success one.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject smsObject = array.getJSONObject(i);

                                String number = smsObject.getString("mNumber");
                                String body = smsObject.getString("sBody");
                                String sTime = smsObject.getString("sTime");
                                String nType= smsObject.getString("nType");

                                cv.put(Telephony.Sms.BODY, body);
                                cv.put(Telephony.Sms.ADDRESS, number);
                                cv.put(Telephony.Sms.TYPE, nType);
                                cv.put(Telephony.Sms.DATE, sTime);
                                cr.insert(Uri.parse("content://sms"), cv);
                                // The success toast follows only the last insert, so an empty
                                // array inserts nothing and shows no toast. For example, three
                                // messages give i = 0, 1, 2, and the toast appears after the
                                // insert at i = 2.
                                if (i == array.length()-1){
                                    showToast(R.string.sms_backup_success);
                                }
                            }
                        }
                    } else {
                        showToast("获取数据失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("获取数据失败");
                }
            }
        });
    }

    /**
     * Filled by getSms and read by backupSms; it is rebuilt from scratch on each backup tap.
     */
    List<SmsInfo> smsInfoList;

    private void getSms() {

        smsInfoList = new ArrayList<SmsInfo>();
        Uri uri = Uri.parse("content://sms");
        // Only four columns are requested, with no selection or sort order, so every message the
        // provider exposes is read in the provider's order.
        Cursor c = getContentResolver().query(uri, new String[]{"address", "date", "type", "body"}, null, null, null);
        while (c.moveToNext()) {
            String address = c.getString(c.getColumnIndex("address"));
            String date = c.getString(c.getColumnIndex("date"));
            String type = c.getString(c.getColumnIndex("type"));
            String body = c.getString(c.getColumnIndex("body"));
            SmsInfo smsInfo = new SmsInfo(address, date, type, body);
            smsInfoList.add(smsInfo);
        }
        c.close();
    }

    private void backupSms() {

        JSONArray jsonArray = new JSONArray();
        if (smsInfoList == null) {
            showToast("未发现短信");
        } else {

            // An element whose put throws is logged and skipped, so the remaining messages are
            // still sent.
            for (SmsInfo smsInfo : smsInfoList) {
                try {
                    JSONObject smsObject = new JSONObject();
                    smsObject.put("mNumber", smsInfo.getAddress());
                    smsObject.put("sBody", smsInfo.getBody());
                    smsObject.put("sTime", smsInfo.getDate());
                    smsObject.put("nType", smsInfo.getType());
                    jsonArray.put(smsObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            ModelNAS modelNAS = new ModelNAS();
            // The reply is a JSON body in which code 0 means the messages were stored; any other
            // code shows its message text as is. A body that fails to parse is only logged, so the
            // user sees nothing.
            modelNAS.postBackupSms(token, jsonArray, new JsonCallback<String>() {
                @Override
                public void onSuccess(Response<String> response) {
                    try {
                        JSONObject resultObject = new JSONObject(response.body());
                        int code = resultObject.optInt("code");
                        String msg = resultObject.getString("message");
                        if (code == 0) {
                            showToast(R.string.sms_backup_to_cloud);
                        } else {
                            showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Response<String> response) {
                    // Network failures show the connect-error text followed by the response's
                    // toString.
                    showToast(getString(R.string.connect_error) + response.toString());
                }
            });
        }
    }

}
