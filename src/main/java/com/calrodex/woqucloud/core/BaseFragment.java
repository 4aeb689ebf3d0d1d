/*
 * Base class for the app's fragments. onCreateView inflates the layout from getLayoutId only once
 * and keeps it in self, detaches it from any previous parent so it can be shown again, and binds
 * ButterKnife to it. It then sets up an optional swipe-refresh layout and pads an optional header
 * by the status bar height. Finally it calls initViews, initData and initListeners in that order.
 * The findView, setTitle and back-button helpers all search inside self, so they work only after
 * onCreateView has run.
 */
package com.calrodex.woqucloud.core;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.DeviceInfo;
import com.calrodex.woqucloud.utils.ToastUtils;

import rx.Subscriber;

/**
 * Fragment基类，所有Fragment需要继承此类
 */
public abstract class BaseFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener{
    /**
     * Cached root view; it is not cleared, so later onCreateView calls return this same tree with
     * whatever state it already holds.
     */
    protected View self = null;
    public Subscriber subscriber;
    public String authCode;
    /**
     * Null when the layout has no view with id swipe_refresh_layout.
     */
    public SwipeRefreshLayout swLay;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater,container,savedInstanceState);
        // Inflate only on the first call; later calls reuse the cached tree instead of building a
        // new one.
        if ( self == null ) {
            self = inflater.inflate(getLayoutId(), container, false);
        }

        /*Fragment重用后出现 java.lang.IllegalStateException: The specified child
         * already has a parent. You must call removeView() on the child's parent
         *  first. 在fragment切换的时候，不要每次都重新 inflater.
         **/

        if ( self.getParent() != null ) {
            ViewGroup parent = (ViewGroup) self.getParent();
            parent.removeView(self);
        }

        // 初始化所有View
        ButterKnife.bind(this,self);

        //初始化sw向下刷新
        swLay = (SwipeRefreshLayout) self.findViewById(R.id.swipe_refresh_layout);
        // Refresh setup applies only to layouts that contain this id; the spinner's end position
        // is 24dp, converted to pixels by DeviceInfo.dip2px, below the top.
        if(swLay!=null){
            swLay.setColorSchemeResources(R.color.black_head);
            swLay.setProgressViewOffset(false, 0, DeviceInfo.dip2px(getActivity(), 24));
            swLay.setOnRefreshListener(this);
        }

        //动态设置标题栏高度
        int statusHeight = DeviceInfo.getStatusBarHeight(getActivity());
        //通过java代码设置高度
        if(self.findViewById(R.id.rl_head_common)!=null) {
            // Top padding equal to the status bar height keeps header content out from under the
            // status bar; because it sets rather than adds padding, running again on a reused view
            // does not make it grow.
            self.findViewById(R.id.rl_head_common).setPadding(0, statusHeight, 0, 0);
        }

        // 初始化所有View
        initViews(self,savedInstanceState);
        // 初始化数据
        initData();
        // 初始化监听器
        initListeners();
        // The three init hooks run on every onCreateView call, including those that reuse the
        // cached view, so their work must be safe to repeat.
        return self;
    }



    /**
     * 初始化所有View
     */
    protected abstract void initViews(View self, Bundle savedInstanceState);
    /**
     * 初始化数据
     */
    protected abstract void initData();
    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

    /**
     * Default does nothing, and nothing here calls setRefreshing(false), so a pull on swLay leaves
     * the spinner showing unless a subclass handles it.
     */
    @Override
    public void onRefresh() {

    }
    /**
     * 查找View
     *
     * @param id    控件ID
     *
     */
    @SuppressWarnings("unchecked")
    protected <V extends View> V findView(int id) {
        // The cast is unchecked, so the caller's target type decides V and a wrong type fails with
        // ClassCastException at the caller's assignment; returns null if self has no view with
        // this id.
        return (V) self.findViewById(id);
    }

    /**
     * 吐司显示_默认短时显示
     */
    public void showToast(String msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 吐司显示_系统显示长度
     */
    public void showToast(String msg, int length) {
        // A null message shows nothing.
        if (msg != null) {
            // Any duration other than the two Toast constants falls back to short; for example,
            // passing 5000 shows a short toast.
            if (length == Toast.LENGTH_SHORT || length == Toast.LENGTH_LONG) {
                ToastUtils.show(getActivity(), msg, length);
            } else {
                ToastUtils.show(getActivity(), msg, Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * 吐司显示_资源ID，默认短时显示
     */
    public void showToast(int msg) {
        showToast(msg, Toast.LENGTH_SHORT);
    }

    /**
     * 吐司显示_系统显示长度
     */
    public void showToast(int msg, int length) {
        if (length == Toast.LENGTH_SHORT || length == Toast.LENGTH_LONG) {
            ToastUtils.show(getActivity(), msg, length);
        } else {
            ToastUtils.show(getActivity(), msg, Toast.LENGTH_SHORT);
        }
    }
    /**
     * Sets plain text with no HTML parsing, unlike the activity version; a null title leaves the
     * text unchanged, and a layout without mTitle throws NullPointerException when the title is
     * non-null.
     */
    public void setTitle(String title){
        TextView mTitle = (TextView) self.findViewById(R.id.mTitle);
        if (title != null) {
            mTitle.setText(title);
        }
    }

    /**
     * 允许返回键
     */
    protected void enableBackBtn(){
        // Layouts without mBackView are skipped; clicks go to backOption, which does nothing by
        // default, so the button shows but has no effect until a subclass overrides backOption.
        View backV = self.findViewById(R.id.mBackView);
        if(backV!=null){
            backV.setVisibility(View.VISIBLE);
            backV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                  backOption();
                }
            });
        }
    }

    /**
     * 不允许返回键
     */
    protected void disableBackBtn(){
        View backV = self.findViewById(R.id.mBackView);
        if(backV!=null){
            backV.setVisibility(View.GONE);
        }
    }

    /**
     * 返回键的处理，默认不做任何操作，由子类覆盖
     */
    public void backOption(){
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
