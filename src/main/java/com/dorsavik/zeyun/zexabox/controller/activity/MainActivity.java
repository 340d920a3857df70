/*
 * Hosts the main screen: a left drawer of account shortcuts and two tabs, personal center and
 * cloud, whose fragments are shown and hidden inside one container. On creation it binds views,
 * adds the personal center fragment and asks for location permissions on Android O and above. It
 * then starts two network calls: one caches the user's profile in shared preferences and draws the
 * avatar, the other sends the user to device binding when the reply code is 19. Tab clicks move
 * through index, currentIndex, rbs and mFragments, and each resume refreshes the drawer header
 * from preferences. Pressing Back twice within two seconds ends the process.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.lzy.okgo.model.Response;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.OkUpload;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.controller.fragment.CloudFragment;
import com.dorsavik.zeyun.zexabox.controller.fragment.IOnBackPressed;
import com.dorsavik.zeyun.zexabox.controller.fragment.PersonalCenterFragment;
import com.dorsavik.zeyun.zexabox.model.bean.UserInfo;
import com.dorsavik.zeyun.zexabox.model.net.ModelNAS;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.JsonCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.GlideUtils;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {

    @BindView(R.id.ll_recycle_bin)
    LinearLayout llRecycleBin;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.tv_phone)
    TextView tvPhone;
    @BindView(R.id.ll_integral_manage)
    LinearLayout llIntegralManage;
    @BindView(R.id.ll_personal_info)
    LinearLayout llPersonalInfo;
    @BindView(R.id.ll_tran_list)
    LinearLayout mLlTranList;
    @BindView(R.id.ll_device_manage)
    LinearLayout mLlDeviceManage;
    @BindView(R.id.ll_account_manage)
    LinearLayout llAccountManage;
    @BindView(R.id.ll_setting)
    LinearLayout llSetting;
    /**
     * index is the tab slot a click asks for and currentIndex the slot now shown; both index rbs
     * and mFragments, where 0 is personal center and 1 is cloud.
     */
    private int index;
    private int currentIndex;
    @BindView(R.id.fragment_container)
    FrameLayout mFrameLayout;
    @BindView(R.id.id_left_menu)
    LinearLayout mIdLeftMenu;
    @BindView(R.id.drawerLayout)
    DrawerLayout mDrawerLayout;
    @BindView(R.id.rb_personal_center)
    RadioButton mRbPersonalCenter;
    @BindView(R.id.rb_cloud)
    RadioButton mRbCloud;
    @BindView(R.id.activity_main)
    RelativeLayout mActivityMain;
    private IOnBackPressed mOnBackPressed = null;
    private PersonalCenterFragment mPersonalCenterFragment;
    private CloudFragment mCloudFragment;
    private long[] mHits = new long[2];
    Unbinder unbinder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreen();
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        init();
        getImageFolder();
        getUserInfo();
        // Every download and upload task in OkDownload and OkUpload is removed when no previous
        // phone is stored or it differs from the current login phone; only an equal stored phone
        // keeps the queues.
        String oldPhone = SharePreUtil.getOldPhone(MainActivity.this);
        if (!AndroidUtil.strIsEmpty(oldPhone)) {
            if (!oldPhone.equals(SharePreUtil.getPhone(MainActivity.this))) {
                OkDownload.getInstance().removeAll();
                OkUpload.getInstance().removeAll();
            }
        } else {
            OkDownload.getInstance().removeAll();
            OkUpload.getInstance().removeAll();
        }
    }

    private void getUserInfo() {
        // 获取用户信息
        ModelUser mModelUser = new ModelUser();
        mModelUser.getUser(ZeyunApplication.getInstance().getUserToken(), new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(response.body());
                    // optInt yields 0 when "code" is absent, which takes the success branch, while
                    // getString throws when "message" is absent, so such a reply lands in the
                    // catch and only prints its stack trace.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        // 获取成功
                        UserInfo userInfo = ResultUtil.getUserInfoFromJson(response.body());
                        SharePreUtil.putBirthday(MainActivity.this, userInfo.getBirthdat());
                        SharePreUtil.putEmail(MainActivity.this, userInfo.getEmail());
                        SharePreUtil.putUserName(MainActivity.this, userInfo.getName());
                        SharePreUtil.putGender(MainActivity.this, userInfo.getGender());
                        SharePreUtil.putUserAvatar(MainActivity.this, userInfo.getAvatar());
                        // The update flag is written as false only after the profile fields above
                        // are stored.
                        SharePreUtil.putIsUpdateUser(MainActivity.this, false);
                        SharePreUtil.putAccountId(MainActivity.this, userInfo.getAccount_id());
                        // Glide refuses a destroyed activity (one recreated while this reply was on its way).
                        if (!isDestroyed()) {
                            GlideUtils.getInstance().LoadContextCircleBitmap(MainActivity.this, userInfo.getAvatar(), ivAvatar);
                        }
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });
    }

    private void getImageFolder() {
        ModelNAS modelNAS = new ModelNAS();
        modelNAS.getNASImage(ZeyunApplication.getInstance().getUserToken(), "0", new JsonCallback<String>() {
            @Override
            public void onSuccess(Response<String> response) {
                JSONObject resultObject;
                try {
                    resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    // Only code 19 is acted on; every other code, success included, leaves the
                    // screen as it is.
                    if (code == 19) {
                        showToast(R.string.bind_no_device);
                        MFGT.gotoBindDeviceActivity(MainActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response) {
                // Unlike getUserInfo, which appends response.toString(), this error toast appends
                // the response body.
                showToast(getString(R.string.connect_error) + response.body());
            }
        });
    }

    private void init() {

        mRbPersonalCenter.setChecked(true);
        rbs[0] = mRbPersonalCenter;
        rbs[1] = mRbCloud;
        // The personal center is put in at start-up as slot 0, to match currentIndex starting at 0.
        // setFragment can then always hide mFragments[currentIndex]. replace drops the copies that
        // a recreated activity restores into the container.
        if (mPersonalCenterFragment == null) {
            mPersonalCenterFragment = new PersonalCenterFragment();
            mFragments[0] = mPersonalCenterFragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, mPersonalCenterFragment).commit();
        }

        // Location permissions are requested only on API 26 and above, and only while fine
        // location is not yet granted; the request code 0xCD is what Android hands back to
        // onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int hasLocationPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION);
            if (hasLocationPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE}, 0xCD);
            }
        }
    }


    /**
     * Opens the left drawer and unlocks it, so after this call the user can also swipe it open and
     * closed.
     */
    public void showLeft() {
        mDrawerLayout.openDrawer(Gravity.LEFT);
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, Gravity.LEFT);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once in onCreate, so the header shows whatever is
        // stored in preferences each time the screen comes back into view.
        String phone = SharePreUtil.getPhone(MainActivity.this);
        tvPhone.setText(phone);
        avatar = SharePreUtil.getUserAvatar(MainActivity.this);
        // An empty stored avatar leaves the image view as it was, for example the avatar already
        // drawn by getUserInfo.
        if (!AndroidUtil.strIsEmpty(avatar)) {
            GlideUtils.getInstance().LoadContextCircleBitmap(MainActivity.this, avatar, ivAvatar);
        }
        // Only role 1 shows account management and any other number hides it; an empty role leaves
        // the visibility unchanged, and a non-numeric role makes Integer.valueOf throw
        // NumberFormatException.
        String role = SharePreUtil.getRole(MainActivity.this);
        if (!AndroidUtil.strIsEmpty(role)) {
            if (Integer.valueOf(role) != 1) {
                llAccountManage.setVisibility(View.GONE);
            } else {
                llAccountManage.setVisibility(View.VISIBLE);
            }
        }

    }

    private String avatar;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000 is the request code the ll_setting click passes to startActivityForResult; a
        // "close" extra equal to "Y" opens password login and finishes this screen, while a
        // missing or different value does nothing.
        if (requestCode == 1000) {
            if (data != null) {
                String result_value = data.getStringExtra("close");
                if (result_value != null) {
                    if (result_value.equals("Y")) {
                        MFGT.gotoPwdLoginActivity(MainActivity.this);
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Time of the Back press that last showed the exit toast; starting at 0 means the first press
     * always shows it, since the current time is far above 2000 ms.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Example: a press at 10000 ms with firstTime 0 differs by 10000 > 2000, so it toasts and
        // stores 10000; a press at 11500 differs by 1500 and exits; one at 13000 instead differs
        // by 3000 and toasts again.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            long secondTime = System.currentTimeMillis();
            if (secondTime - firstTime > 2000) {
                showToast(R.string.exit);
                firstTime = secondTime;
                return true;
            }
            // System.exit stops the whole process, not just this activity, so no further lifecycle
            // callbacks run.
            System.exit(0);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Slot 1 of mFragments stays null until the cloud tab is first clicked; rbs is filled in init.
     */
    RadioButton[] rbs = new RadioButton[2];
    Fragment[] mFragments = new Fragment[2];

    /**
     * id_left_menu has no case below; binding a click listener still makes the panel clickable, so
     * taps on its empty space stop there instead of reaching the views behind the drawer.
     */
    @OnClick({R.id.ll_personal_info, R.id.ll_integral_manage, R.id.ll_tran_list, R.id.ll_device_manage, R.id.ll_recycle_bin, R.id.ll_account_manage, R.id.rb_personal_center, R.id.rb_cloud, R.id.ll_setting, R.id.id_left_menu})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Clicking the tab already shown makes setFragment hide and show the same fragment in
            // one transaction, and setRadioStatus is skipped because index equals currentIndex.
            case R.id.rb_personal_center:
                index = 0;
                mRbCloud.setChecked(false);
                mRbPersonalCenter.setChecked(true);
                setFragment();
                if (index != currentIndex) {
                    setRadioStatus();
                }
                break;
            case R.id.rb_cloud:
                mRbPersonalCenter.setChecked(false);
                mRbCloud.setChecked(true);
                //如果fragment实例是空的，那么创建一个实例并且显示
                if (mCloudFragment == null) {
                    mCloudFragment = new CloudFragment();
                    mFragments[1] = mCloudFragment;
                    getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, mCloudFragment).commit();
                }
                index = 1;
                setFragment();
                if (index != currentIndex) {
                    setRadioStatus();
                }
                break;
            case R.id.ll_recycle_bin:
                MFGT.gotoRecycleBinActivity(MainActivity.this);
                break;
            case R.id.ll_integral_manage:
                MFGT.gotoIntegralManageActivity(MainActivity.this);
                break;
            case R.id.ll_personal_info:
                MFGT.gotoPersonalInfoActivity(MainActivity.this);
                break;
            case R.id.ll_tran_list:
                MFGT.gotoTranListActivity(MainActivity.this);
                break;
            case R.id.ll_setting:
                Intent mIntent = new Intent();
                mIntent.setClass(MainActivity.this, SettingActivity.class);
                startActivityForResult(mIntent, 1000);
                break;
            case R.id.ll_account_manage:
                MFGT.gotoSharingPersonalCenter(MainActivity.this);
                break;
            case R.id.ll_device_manage:
                MFGT.gotoBindDeviceActivity(MainActivity.this);
                break;
        }
    }

    /**
     * Must run before setRadioStatus, which overwrites currentIndex; e.g. going from cloud to
     * personal center hides slot 1 and shows slot 0. Both slots must be non-null, which holds
     * because slot 1 is filled before index is ever set to 1.
     */
    private void setFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.hide(mFragments[currentIndex]);
        ft.show(mFragments[index]).commit();
    }

    /**
     * Checks only the button at index, unchecks the other, and records index as currentIndex so
     * the next switch knows which fragment to hide.
     */
    private void setRadioStatus() {

        for (int i = 0; i < rbs.length; i++) {
            if (index != i) {
                rbs[i].setChecked(false);
            } else {
                rbs[i].setChecked(true);
            }
        }
        currentIndex = index;
    }

}
