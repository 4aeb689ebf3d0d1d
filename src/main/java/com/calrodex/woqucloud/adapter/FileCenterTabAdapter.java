/*
 * Feeds a ViewPager from two parallel lists: page i shows fragment i of list_fragment, and its tab
 * shows title i of list_title.
 */
package com.calrodex.woqucloud.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 文件中心的页面适配器：每一页一个fragment，标题给TabLayout显示
 */
public class FileCenterTabAdapter extends FragmentPagerAdapter {
    private List<Fragment> list_fragment; // fragment列表
    private List<String> list_title; // tab名的列表

    /**
     * Both lists are stored as given and must have the same length and order. The page count comes
     * from the fragment list alone, so a shorter title list makes getPageTitle throw.
     */
    public FileCenterTabAdapter(FragmentManager fm, List<Fragment> list_fragment, List<String> list_title) {
        super(fm);
        this.list_fragment = list_fragment;
        this.list_title = list_title;
    }

    @Override
    public Fragment getItem(int position) {
        return list_fragment.get(position);
    }

    @Override
    public int getCount() {
        return list_fragment.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return list_title.get(position);
    }
}
