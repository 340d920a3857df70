/*
 * Lets the signed-in user view and edit their nickname, birthday and gender, and replace their
 * avatar. onCreate runs initView to load cached profile values from SharePreUtil. initData then
 * shows those values, or, when the stored update flag is set, fetches the profile from the server,
 * caches it, clears the flag and runs initView and initData again. Saving reads the form in
 * updateUserInfoInit and posts it in updateUserInfo; on success the cache is overwritten and the
 * app moves to the main activity. Tapping the avatar opens a choice dialog that starts the image
 * picker, and onActivityResult passes the first picked image to updateAvatar for upload.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.bean.UserInfo;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.model.utils.AndroidUtil;
import com.dorsavik.zeyun.zexabox.model.utils.GlideUtils;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;
import com.dorsavik.zeyun.zexabox.model.utils.ResultUtil;
import com.dorsavik.zeyun.zexabox.model.utils.SharePreUtil;
import com.dorsavik.zeyun.zexabox.view.CustomDatePicker;
import com.dorsavik.zeyun.zexabox.view.GlideImageLoader;
import com.dorsavik.zeyun.zexabox.view.SelectDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity
{
    @BindView(R.id.user_nick)
    EditText mUserNick;
    @BindView(R.id.user_birth)
    TextView mUserBirth;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.rb_man)
    RadioButton mRbMan;
    @BindView(R.id.rb_woman)
    RadioButton mRbWoman;
    @BindView(R.id.rg_gender)
    RadioGroup mRgGender;
    @BindView(R.id.user_id)
    TextView mUserId;
    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    @BindView(R.id.tv_choose_bir)
    TextView mTvChooseBir;
    @BindView(R.id.rl_choose_bir)
    RelativeLayout mRlChooseBir;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    /**
     * Picker results from the last selection; updateAvatar uploads only the first item.
     */
    private List<ImageItem> mImageItems;
    private ModelUser mModelUser;
    private String token;
    /**
     * Working copies of the profile: loaded from the cache in initView, overwritten from the form
     * on save, and written back to the cache after a successful update; gender is kept as the
     * string "1" or "0".
     */
    private String name, birthday, gender, email, avatar;
    /**
     * Request code used by both picker entries; onActivityResult acts only on this code.
     */
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int REQUEST_CODE_PREVIEW = 101;
    /**
     * Extra key set to true on the intent built for the camera entry.
     */
    public static final String EXTRAS_TAKE_PICKERS = "TAKE";
    public static final String EXTRAS_IMAGES = "IMAGES";
    private CustomDatePicker customDatePicker;
    /**
     * Today's date and time as "yyyy-MM-dd HH:mm", set in initView and used as the latest date the
     * birthday picker allows.
     */
    private String currentDate;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_info);
        ButterKnife.bind(this);
        initView();
        initData();
        // Built after initView because currentDate is only set there; selectable dates run from
        // 1900-01-01 00:00 up to now.
        customDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler()
        {
            @Override
            public void handle(String time)
            {
                // The picker returns "yyyy-MM-dd HH:mm"; only the date part before the space is
                // kept, e.g. "1990-05-12 00:00" becomes "1990-05-12".
                mUserBirth.setText(time.split(" ")[0]);
            }
        }, "1900-01-01 00:00", currentDate);
        customDatePicker.showSpecificTime(false);
        customDatePicker.setIsLoop(false);
    }

    /**
     * 初始化界面
     */
    private void initView()
    {
        mTvTitle.setText(R.string.personal_info_change);
        mTvTitleRight.setText(R.string.save);
        // Values come from the cache, so rerunning initView after a server fetch picks up the
        // freshly stored profile.
        birthday = SharePreUtil.getBirthday(this);
        name = SharePreUtil.getUserName(this);
        gender = SharePreUtil.getGender(this);
        email = SharePreUtil.getEmail(this);
        avatar = SharePreUtil.getUserAvatar(this);
        token = ZeyunApplication.getInstance().getUserToken();
        SharePreUtil.getAccountId(this);
        mUserId.setText(SharePreUtil.getAccountId(this));
        mModelUser = new ModelUser();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        currentDate = sdf.format(new Date());
        // With no cached birthday the label shows the prompt, and the field defaults to the date
        // part of currentDate.
        if (AndroidUtil.strIsEmpty(birthday)) {
            mUserBirth.setText(R.string.plz_choose_bir);
            birthday = currentDate.split(" ")[0];
        }
    }

    @OnClick({R.id.rl_back, R.id.tv_title_right, R.id.iv_avatar, R.id.rl_choose_bir})
    public void onViewClicked(View view)
    {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.iv_avatar:
                showChoosePhotoPop();
                break;
            case R.id.tv_title_right:
                updateUserInfoInit();
                break;
            case R.id.rl_choose_bir:
                // Opens the picker seeded with whatever the birthday label currently shows.
                customDatePicker.show(mUserBirth.getText().toString());
                break;
        }
    }

    private SelectDialog showDialog(SelectDialog.SelectDialogListener listener, List<String> names)
    {
        SelectDialog dialog = new SelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // A dialog cannot be shown over an activity that is finishing, so it is only built in that
        // case; it is still returned.
        if (!this.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    private void showChoosePhotoPop()
    {
        List<String> names = new ArrayList<>();
        names.add(getString(R.string.take_camera));
        names.add(getString(R.string.open_album));
        // ImagePicker is a shared singleton, so it is configured again before each dialog.
        initImagePicker();
        showDialog(new SelectDialog.SelectDialogListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Positions follow the order of names: 0 is the camera label and 1 is the album
                // label, and both open ImageGridActivity; only the camera entry adds the TAKE
                // extra.
                switch (position) {
                    case 0:
                        ImagePicker.getInstance().setSelectLimit(8);
                        Intent intent = new Intent(PersonalInfoActivity.this, ImageGridActivity.class);
                        intent.putExtra(EXTRAS_TAKE_PICKERS, true);
                        startActivityForResult(intent, REQUEST_CODE_SELECT);
                        break;
                    case 1:
                        ImagePicker.getInstance().setSelectLimit(1);
                        Intent intent1 = new Intent(PersonalInfoActivity.this, ImageGridActivity.class);
                        startActivityForResult(intent1, REQUEST_CODE_SELECT);
                        break;
                }
            }
        }, names);
    }

    /**
     * 初始化图片选择器
     */
    private void initImagePicker()
    {
        // Configures a single-image pick with a circular crop, an 800x800 focus area and a
        // 1000x1000 saved output.
        ImagePicker imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());
        imagePicker.setShowCamera(true);
        imagePicker.setCrop(true);
        imagePicker.setMultiMode(false);
        imagePicker.setSaveRectangle(true);
        imagePicker.setSelectLimit(1);
        imagePicker.setStyle(CropImageView.Style.CIRCLE);
        imagePicker.setFocusWidth(800);
        imagePicker.setFocusHeight(800);
        imagePicker.setOutPutX(1000);
        imagePicker.setOutPutY(1000);
    }

    /**
     * 加载用户信息，需要更新时从服务器获取
     */
    private void initData()
    {
        // When the flag is set, the cache is treated as stale and the profile is fetched; the
        // success path clears the flag before calling initData again, so the fetch does not
        // repeat.
        if (SharePreUtil.getIsUpdateUser(this)) {
            getUserInfo();
        } else {
            // Checks the cached birthday rather than the field, because initView may have set the
            // field to today; an empty cache therefore shows a hint instead of today's date.
            if (!AndroidUtil.strIsEmpty(SharePreUtil.getBirthday(this))) {
                mUserBirth.setText(birthday);
            } else {
                mUserBirth.setHint(R.string.plz_choose_bir);
            }
            if (!AndroidUtil.strIsEmpty(name)) {
                mUserNick.setText(name);
            } else {
                mUserNick.setHint(R.string.user_nick_empty);
            }
            GlideUtils.getInstance().LoadContextCircleBitmap(this, avatar, mIvAvatar);
            // An empty gender or "1" selects man, and any other value selects woman, matching the
            // "1"/"0" encoding used on save.
            if (AndroidUtil.strIsEmpty(gender) || gender.equals("1")) {
                mRbMan.setChecked(true);
                mRbWoman.setChecked(false);
            } else {
                mRbMan.setChecked(false);
                mRbWoman.setChecked(true);
            }
        }
    }

    private void getUserInfo()
    {
        mModelUser.getUser(token, new DialogCallback<String>(this, getString(R.string.loading_personalInfo))
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    // optInt returns 0 when "code" is absent, and 0 means success; getString
                    // throws when "message" is missing, which lands in the catch below.
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    if (code == 0) {
                        resultObject.getJSONObject("data");
                        UserInfo userInfo = ResultUtil.getUserInfoFromJson(response.body());
                        SharePreUtil.putBirthday(PersonalInfoActivity.this, userInfo.getBirthdat());
                        SharePreUtil.putEmail(PersonalInfoActivity.this, userInfo.getEmail());
                        SharePreUtil.putUserName(PersonalInfoActivity.this, userInfo.getName());
                        SharePreUtil.putGender(PersonalInfoActivity.this, userInfo.getGender());
                        SharePreUtil.putUserAvatar(PersonalInfoActivity.this, userInfo.getAvatar());
                        // Clears the flag first so that the following initData renders the new
                        // values instead of fetching again.
                        SharePreUtil.putIsUpdateUser(PersonalInfoActivity.this, false);
                        initView();
                        initData();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });

    }

    /**
     * 更新用户信息
     */
    private void updateUserInfoInit()
    {
        name = mUserNick.getText().toString().trim();
        // Reads the label text, which may still be the prompt rather than a date.
        birthday = mUserBirth.getText().toString().trim();
        if (mRbWoman.isChecked()) {
            gender = "0";
        } else {
            gender = "1";
        }
        // A valid birthday splits into exactly three dash parts, e.g. "1990-05-12" gives three and
        // is kept; anything else, such as prompt text, is sent as an empty string.
        String[] split = birthday.split("-");
        if (split.length != 3) {
            birthday = "";
        }
        updateUserInfo();
    }

    /**
     * 更新旧用户信息
     */
    private void updateUserInfo()
    {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("name", name);
            jsonObject.put("birthday", birthday);
            // Gender goes out as a number; updateUserInfoInit only ever sets "0" or "1". Email is
            // always sent empty, while the cached email is written back unchanged on success.
            jsonObject.put("gender", Integer.valueOf(gender));
            jsonObject.put("email", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mModelUser.postUpdateUser(token, jsonObject, new DialogCallback<String>(this, getString(R.string.loading_personalInfo))
        {
            @Override
            public void onSuccess(Response<String> response)
            {
                String result = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 0) {
                        // Stores the values that were just sent, along with the unchanged email
                        // and the current avatar, which updateAvatar may already have replaced.
                        SharePreUtil.putBirthday(PersonalInfoActivity.this, birthday);
                        SharePreUtil.putEmail(PersonalInfoActivity.this, email);
                        SharePreUtil.putUserName(PersonalInfoActivity.this, name);
                        SharePreUtil.putGender(PersonalInfoActivity.this, gender);
                        SharePreUtil.putUserAvatar(PersonalInfoActivity.this, avatar);
                        SharePreUtil.putIsUpdateUser(PersonalInfoActivity.this, false);
                        showToast(R.string.update_success);
                        MFGT.gotoMainActivity(PersonalInfoActivity.this);
                        finish();
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only results where the picker returned items for REQUEST_CODE_SELECT; cancelled
        // picks and other codes are ignored.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == REQUEST_CODE_SELECT) {
                mImageItems = (List<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                if (mImageItems != null && mImageItems.size() > 0) {
                    updateAvatar();
                }
            }
        }
    }

    private void updateAvatar()
    {
        // Uploads the file at the path of the first picked image, using the same token as the
        // other calls.
        mModelUser.postUpdateAvatar(token, new File(mImageItems.get(0).path), new DialogCallback<String>(this,
                getString(R.string.loading_updata_avatar))
        {
            @Override
            public void onSuccess(Response<String> response)
            {

                String result = response.body();
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.optInt("code");
                    String msg = jsonObject.getString("message");
                    if (code == 0) {
                        // The response nests the stored path as data.data; a null value leaves the
                        // current avatar unchanged.
                        JSONObject data = jsonObject.getJSONObject("data");

                        if (!data.isNull("data")) {
                            // The returned path is relative, so the server base is prepended to
                            // form the full avatar URL, which is then cached.
                            avatar="http://nas-server.example:8010"+data.getString("data");
                            SharePreUtil.putUserAvatar(PersonalInfoActivity.this, avatar);
                            // The upload can finish after the screen is gone; the cache is still
                            // updated, but the image is only loaded into a live activity.
                            if (!isDestroyed()) {
                                GlideUtils.getInstance()
                                        .LoadContextCircleBitmap(PersonalInfoActivity.this, avatar, mIvAvatar);
                            }
                        }

                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Response<String> response)
            {
                showToast(getString(R.string.connect_error) + response.toString());
            }
        });
    }
}
