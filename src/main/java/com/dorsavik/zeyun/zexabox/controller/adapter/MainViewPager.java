/*
 * Supplies the two pages of a ViewPager: position 0 is a PersonalCenterFragment and position 1 a
 * CloudFragment. Both are created once in the constructor and returned again on each getItem call,
 * and any other position gives null.
 */
package com.dorsavik.zeyun.zexabox.controller.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorsavik.zeyun.zexabox.controller.fragment.CloudFragment;
import com.dorsavik.zeyun.zexabox.controller.fragment.PersonalCenterFragment;

public class MainViewPager extends FragmentPagerAdapter {

    /**
     * Matches the two cases in getItem; a larger count would ask for positions that return null.
     */
    private final int PAGER_COUNT = 2;
    private CloudFragment mCloudFragment = null;
    private PersonalCenterFragment mPersonalCenterFragment = null;

    public MainViewPager(FragmentManager fm) {
        super(fm);
        mCloudFragment = new CloudFragment();
        mPersonalCenterFragment = new PersonalCenterFragment();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        switch (position) {
            case 0:
                fragment = mPersonalCenterFragment;
                break;
            case 1:
                fragment = mCloudFragment;
                break;
        }
        return fragment;
    }

    @Override
    public int getCount() {
        return PAGER_COUNT;
    }

}
