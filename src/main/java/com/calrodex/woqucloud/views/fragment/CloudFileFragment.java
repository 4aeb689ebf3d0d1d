/*
 * Shows the cloud-files tab as an always-empty list: initData only makes the no-data image
 * visible, and no request is made.
 */
package com.calrodex.woqucloud.views.fragment;

import android.os.Bundle;
import android.view.View;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragment;

/**
 * 云盘文件：接口里没有云盘的调用，所以和其他空列表一样显示无数据的占位图
 */
public class CloudFileFragment extends BaseFragment {

    /**
     * The placeholder image, looked up in initViews and shown in initData.
     */
    private View nodataV;

    @Override
    protected int getLayoutId() {
        return R.layout.cloud_file_fragment;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        nodataV = view.findViewById(R.id.iv_no_data);
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        // 没有云盘文件，显示占位图
        nodataV.setVisibility(View.VISIBLE);
    }
}
