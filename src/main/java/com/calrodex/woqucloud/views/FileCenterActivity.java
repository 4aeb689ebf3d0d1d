/*
 * Shows three tabbed pages, recent files, cloud files and common apps, in a ViewPager linked to a
 * TabLayout, plus an icon that opens the local file list. initViews must find the pager and tab
 * views before initData builds the fragments and the adapter that use them.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.adapter.FileCenterTabAdapter;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.views.fragment.AppFileFragment;
import com.calrodex.woqucloud.views.fragment.CloudFileFragment;
import com.calrodex.woqucloud.views.fragment.RecentFileFragment;

import java.util.ArrayList;
import java.util.List;

public class FileCenterActivity extends BaseFragmentActivity implements View.OnClickListener {
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private FileCenterTabAdapter adapter;
    private Fragment recentFragment, appFragment, cloudFragment;
    private List<Fragment> list_fragment; // fragment列表
    private List<String> list_title; //tab名的列表

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_center;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        setTitle("打印文件");
        tabLayout = (TabLayout) findViewById(R.id.mTablayout);
        viewPager = (ViewPager) findViewById(R.id.mViewpager);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.iv_file).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        //初始化fragment
        recentFragment = new RecentFileFragment();
        cloudFragment = new CloudFileFragment();
        appFragment = new AppFileFragment();
        //将fragment装进列表中
        list_fragment = new ArrayList<>();
        // Fragment order must match list_title index by index, since the adapter gets both lists
        // and pairs them by position.
        list_fragment.add(recentFragment);
        list_fragment.add(cloudFragment);
        list_fragment.add(appFragment);
        //将名称加载tab名字列表
        list_title = new ArrayList<>();
        list_title.add("最近打开");
        list_title.add("云盘文件");
        list_title.add("常用软件");
        //为TabLayout添加tab
        for (String title : list_title) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        // The adapter receives the same title list; setupWithViewPager below recreates the tabs
        // from the adapter's page titles, so the shown titles come through it.
        adapter = new FileCenterTabAdapter(getSupportFragmentManager(), list_fragment, list_title);
        viewPager.setAdapter(adapter);
        //  将TabLayout和ViewPager关联起来。
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void backOption() {
        // Only finishes, without calling the base back handling.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_file:
                Intent intent = new Intent(this,FileActivity.class);
                // An empty path makes FileActivity scan from the storage root and show its cached
                // list first.
                intent.putExtra("path","");
                startActivity(intent);
                break;
        }
    }
}
