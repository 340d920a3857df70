/*
 * Lets the user pick a share cap as a percentage of 5G on a slider and save it. initView sets the
 * title and save label, prepares the custom slider layout, mirrors its progress into a "size/5G
 * percent" label and starts it at 20. Saving runs setCap, which rejects values below 20 with a
 * dialog. Otherwise it posts the value to the server and closes the screen on success.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;
import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.application.ZeyunApplication;
import com.dorsavik.zeyun.zexabox.model.net.ModelUser;
import com.dorsavik.zeyun.zexabox.model.net.callback.DialogCallback;
import com.dorsavik.zeyun.zexabox.view.CustomDialog;
import com.dorsavik.zeyun.zexabox.view.SeekBarRelativeLayout;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingSpaceSizeActivity extends BaseActivity {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_share_space)
    TextView mTvShareSpace;
    @BindView(R.id.seek_bar_relative_layout_seek_bar)
    SeekBar mSeekBarRelativeLayoutSeekBar;
    @BindView(R.id.seek_bar_relative_layout_text_view)
    TextView mSeekBarRelativeLayoutTextView;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.more)
    RelativeLayout mMore;
    /**
     * Custom slider wrapper found by id; its progress is the value setCap reads and saves.
     */
    private SeekBarRelativeLayout seekBarRelativeLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_space_size);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTitle.setText(R.string.setting_space_size_title);
        mTvTitleRight.setText(R.string.save);
        seekBarRelativeLayout = (SeekBarRelativeLayout) findViewById(R.id.seek_bar);
        seekBarRelativeLayout.initSeekBar();
        seekBarRelativeLayout.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            //进度发生改变
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is a percentage of 5G. The product is cast to float before dividing, so
                // fractions survive: progress 33 gives 165.0/100 = 1.65 and the text "1.65G/5G
                // 33%", while progress 40 gives "2.0G/5G 40%".
                mTvShareSpace.setText((float) (progress * 5) / 100 + "G" + "/5G " + progress + "%");
            }

            //开始拖动
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            //拖动结束
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Starts at 20, the lowest value setCap saves without the warning dialog.
        seekBarRelativeLayout.setProgress(20);
    }

    @OnClick({R.id.rl_back, R.id.more})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.more:
                setCap();
                break;
        }
    }

    private void setCap() {
        int progress = seekBarRelativeLayout.getProcess();
        // Below 20 the dialog offers two ways out. Cancel closes the dialog and leaves the screen
        // without saving. Re-set only closes the dialog, so the slider can be moved again.
        if (progress < 20) {
            final CustomDialog dialog = new CustomDialog(SettingSpaceSizeActivity.this);
            dialog.setMessage(getString(R.string.set_cap_no_20));
            dialog.setNegativeButton(getString(R.string.cancel), new CustomDialog.onNoOnclickListener() {
                @Override
                public void onNoClick() {
                    dialog.dismiss();
                    finish();
                }
            });
            dialog.setPositiveButton(getString(R.string.re_set_cap), new CustomDialog.onPositiveOnclickListener() {
                @Override
                public void onYesClick() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            setCapTo(progress);
        }
    }

    private void setCapTo(int progress) {
        // Request body is {"cap": progress}, the raw percentage rather than a size in G.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cap", progress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        ModelUser modelUser = new ModelUser();
        // Only success is handled here. With no onError override, failures get DialogCallback's
        // own handling.
        modelUser.postSettingCap(ZeyunApplication.getInstance().getUserToken(), jsonObject, new DialogCallback<String>(SettingSpaceSizeActivity.this, getString(R.string.setting_cap)) {
            @Override
            public void onSuccess(Response<String> response) {
                try {
                    JSONObject resultObject = new JSONObject(response.body());
                    int code = resultObject.optInt("code");
                    String msg = resultObject.getString("message");
                    // On code 0 the screen finishes first and the toast is shown after. A non-zero
                    // code keeps the screen open and shows the server message.
                    if (code == 0) {
                        finish();
                        showToast(R.string.setting_success);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


}
