/*
 * Hosts a two-page transfer list, with downloads on page 0 and uploads on page 1, and keeps the
 * two radio buttons in the title in step with the ViewPager. The tag extra chooses the starting
 * page. Button clicks move the pager, and when a swipe settles, the page index decides which
 * button is checked. Back, from either the title row or the hardware key, goes to the main screen
 * through MFGT instead of simply finishing.
 */
package com.dorsavik.zeyun.zexabox.controller.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.dorsavik.zeyun.zexabox.R;
import com.dorsavik.zeyun.zexabox.controller.adapter.TranListViewPagerAdapter;
import com.dorsavik.zeyun.zexabox.model.utils.MFGT;

public class TranListActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener, ViewPager.OnPageChangeListener {

    @BindView(R.id.rl_back)
    RelativeLayout mRlBack;
    @BindView(R.id.rb_download_list)
    RadioButton mRbDownloadList;
    @BindView(R.id.rg_title)
    RadioGroup mRgTitle;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_title_right)
    TextView mTvTitleRight;
    @BindView(R.id.rb_upload_list)
    RadioButton mRbUploadList;
    @BindView(R.id.vp_content)
    ViewPager mVpContent;
    @BindView(R.id.more)
    RelativeLayout mMore;
    private TranListViewPagerAdapter mTranListViewPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tran_list);
        ButterKnife.bind(this);
        initView();
    }

    private void initView() {
        mTvTitle.setText(R.string.tran_list);
        mTranListViewPagerAdapter = new TranListViewPagerAdapter(getSupportFragmentManager());
        mVpContent.setAdapter(mTranListViewPagerAdapter);
        // Any non-zero tag checks the upload button, while 0 or a missing extra opens downloads.
        // The same value goes to setCurrentItem, so for tag 1 the button and the page both show
        // uploads.
        int current = getIntent().getIntExtra("tag", 0);
        if (current == 0) {
            mRbUploadList.setChecked(false);
            mRbDownloadList.setChecked(true);
        } else {
            mRbDownloadList.setChecked(false);
            mRbUploadList.setChecked(true);
        }
        mVpContent.setCurrentItem(current);
        // Registered after the first setCurrentItem, so opening on a page does not trigger the
        // listener.
        mVpContent.setOnPageChangeListener(this);
    }

    @OnClick(R.id.rl_back)
    public void onViewClicked() {
        MFGT.gotoMainActivity(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Only the settling state is handled; by then getCurrentItem already reports the page the
        // swipe lands on, so the buttons follow swipes. Page indexes other than 0 and 1 change
        // nothing.
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switch (mVpContent.getCurrentItem()) {
                case 0:
                    mRbUploadList.setChecked(false);
                    mRbDownloadList.setChecked(true);
                    break;
                case 1:
                    mRbDownloadList.setChecked(false);
                    mRbUploadList.setChecked(true);
                    break;
            }
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.rb_download_list:
                mVpContent.setCurrentItem(0);
                break;
            case R.id.rb_upload_list:
                mVpContent.setCurrentItem(1);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false after starting the main screen skips super.onKeyDown for the back key,
        // so the default back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            MFGT.gotoMainActivity(this);
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each button sets both check states explicitly, then moves the pager. The settle that follows
     * finds the matching page and sets the same states again.
     */
    @OnClick({R.id.rb_download_list, R.id.rb_upload_list})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rb_download_list:
                mRbUploadList.setChecked(false);
                mRbDownloadList.setChecked(true);
                mVpContent.setCurrentItem(0);
                break;
            case R.id.rb_upload_list:
                mRbDownloadList.setChecked(false);
                mRbUploadList.setChecked(true);
                mVpContent.setCurrentItem(1);
                break;
        }
    }
}
