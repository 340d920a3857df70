/*
 * Supplies a two-page fragment pager where page 0 is a download fragment and page 1 an upload
 * fragment; both are created once in the constructor and handed back on every request.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsavik.zeyun.zexabox.controller.fragment.DownloadFragment;
import com.dorsavik.zeyun.zexabox.controller.fragment.UploadFragment;

public class TranListViewPagerAdapter extends FragmentPagerAdapter {
    private final int PAGER_COUNT = 2;
    private DownloadFragment mDownloadFragment = null;
    private UploadFragment mUploadFragment = null;
    public TranListViewPagerAdapter(FragmentManager fm){
        super(fm);
        mDownloadFragment = new DownloadFragment();
        mUploadFragment = new UploadFragment();
    }
    @Override
    public Fragment getItem(int i) {
        // Positions other than 0 and 1 fall through the switch and return null; getCount limits
        // the pager to those two.
        Fragment fragment = null;
        switch(i){
            case 0:
                fragment = mDownloadFragment;
                break;
            case 1:
                fragment = mUploadFragment;
                break;
        }
        return fragment;

    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }
}
