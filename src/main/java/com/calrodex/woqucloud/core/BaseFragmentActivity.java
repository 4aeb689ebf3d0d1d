/*
 * Base class for FragmentActivity screens. onCreate sets the layout from getLayoutId, binds
 * ButterKnife and sets up an optional swipe-refresh layout. On API 19 and above it also makes the
 * status bar translucent, pads the header and applies AndroidBug5497Workaround for the soft
 * keyboard. It then calls initViews, initData and initListeners in that order. onResume and
 * onPause report to the Umeng MobclickAgent, so each visible period is recorded as a pair of
 * calls. The toast, title and back-button helpers match BaseFragment's but search the activity's
 * content.
 */
package com.calrodex.woqucloud.core;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.umeng.analytics.MobclickAgent;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.AndroidBug5497Workaround;
import com.calrodex.woqucloud.utils.DeviceInfo;
import com.calrodex.woqucloud.utils.ToastUtils;

import rx.Subscriber;

/**
 * BaseFragmentActivity基类，所有继承FragmentActivity的Activity需要继承此类
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements SwipeRefreshLayout.OnRefreshListener{
    public Subscriber subscriber;
    /**
     * Null when the layout has no view with id swipe_refresh_layout.
     */
    public SwipeRefreshLayout swLay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before ButterKnife.bind and every findViewById below, since those search the
        // content set here.
        setContentView(getLayoutId());
        //初始化View注解框架
        ButterKnife.bind(this);

        //初始化swipeRefresh向下刷新
        swLay = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
        if(swLay!=null){
            swLay.setColorSchemeResources(R.color.black_head);
            // The spinner's end position is 24dp below the top, converted to pixels for this
            // activity.
            swLay.setProgressViewOffset(false, 0, DeviceInfo.dip2px(this, 24));
            swLay.setOnRefreshListener(this);
        }

        //判断是否是4.4及以上版本
        if(Build.VERSION.SDK_INT>=19){
          //  透明状态栏
          getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
          //动态设置标题栏高度
          int statusHeight = DeviceInfo.getStatusBarHeight(this);
          //通过java代码设置高度
          if(findViewById(R.id.rl_head_common)!=null) {
              // Only with the translucent status bar does content draw under the status bar, so
              // the header gets padding equal to its height; below API 19 no padding is added,
              // whereas BaseFragment always pads.
              findViewById(R.id.rl_head_common).setPadding(0, statusHeight, 0, 0);
          }

          //修复有输入键盘被挡住的BUG
          AndroidBug5497Workaround.assistActivity(this);
        }

        //初始化views
        initViews(savedInstanceState);
        // 初始化数据
        initData();
        // 初始化监听器
        initListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause; the two calls bound each session the
        // analytics agent measures.
        MobclickAgent.onResume(this);
    }

    /**
     * Default does nothing; a subclass that wants pull-to-refresh must override this and stop
     * swLay's spinner itself.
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
        // Unchecked cast, so the caller's target type decides V; a wrong type fails with
        // ClassCastException at the assignment, and a missing id returns null.
        return (V) findViewById(id);
    }

    /**
     * 跳转页面
     */
    @Override
    public void startActivity(android.content.Intent intent) {
        // This and the other startActivity, startActivityForResult, finish and onDestroy overrides
        // only delegate to FragmentActivity and add no behavior.
        super.startActivity(intent);
    }

    /**
     * 跳转页面
     */
    @Override
    public void startActivity(android.content.Intent intent, Bundle options) {
        super.startActivity(intent, options);
    }

    /**
     * 跳转页面
     */
    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode,
                                       Bundle options) {
        super.startActivityForResult(intent, requestCode, options);
    }

    /**
     * 跳转页面
     */
    @Override
    public void startActivityForResult(android.content.Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * 结束当前Activity
     */
    @Override
    public void finish() {
        super.finish();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 初始化监听器
     */
    protected abstract void initListeners();

    /**
     * 初始化View
     */
    protected abstract void initViews(Bundle savedInstanceState);

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 获取布局ID
     *
     * @return 布局ID
     */
    protected abstract int getLayoutId();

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
            // Durations other than the two Toast constants fall back to short; for example, 5000
            // shows a short toast.
            if (length == Toast.LENGTH_SHORT || length == Toast.LENGTH_LONG) {
                ToastUtils.show(this, msg, length);
            } else {
                ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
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
        // No null check is needed for a resource id, but the same short fallback applies.
        if (length == Toast.LENGTH_SHORT || length == Toast.LENGTH_LONG) {
            ToastUtils.show(this, msg, length);
        } else {
            ToastUtils.show(this, msg, Toast.LENGTH_SHORT);
        }
    }

    /**
     * The title is parsed as HTML, so "<b>A</b>" shows a bold A and literal < or & must be
     * escaped; a layout without mTitle throws NullPointerException when the title is non-null.
     */
    protected void setTitle(String title){
        TextView mTitle = (TextView) findViewById(R.id.mTitle);
        if (title != null) {
            mTitle.setText(Html.fromHtml(title));
        }
    }

    /**
     * 允许返回键
     */
    protected void enableBackBtn(){
        // Skipped when the layout has no mBackView; clicks call backOption, which does nothing
        // unless a subclass overrides it.
        View backV = findViewById(R.id.mBackView);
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
     * 返回键的处理，默认不做任何操作，由子类覆盖
     */
    public void backOption(){
    }


    @Override
    public void onPause() {
        super.onPause();
        // Closes the analytics session opened by MobclickAgent.onResume in onResume.
        MobclickAgent.onPause(this);
    }
}
