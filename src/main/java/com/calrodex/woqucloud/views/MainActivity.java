/*
 * Hosts four tab fragments in one container and switches between them with hide and show, so each
 * tab keeps its state once created. getTab creates fragments lazily, and each is added with the
 * tag tab plus its index, which lets initViews find them again after recreation. readExtras runs
 * on first start and on every new intent; it chooses the tab and may refresh lists. An order id
 * triggers a status request whose answer appears as a toast.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragment;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.StringUtil;
import com.calrodex.woqucloud.views.fragment.ListFragment;
import com.calrodex.woqucloud.views.fragment.PrintFragment;
import com.calrodex.woqucloud.views.fragment.UploadFragment;
import com.calrodex.woqucloud.views.fragment.UserFragment;

import rx.Subscriber;

/**
 * 主界面：首页、上传列表、订单、个人中心四个标签，底部导航切换。
 * extra "type" 1 打开上传列表，2 打开订单；"orderid" 查询订单状态并提示。
 */
public class MainActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Each index is also the position in tabTvs and the suffix of the fragment tag, so all three
     * must stay in this order.
     */
    private static final int TAB_PRINT = 0;
    private static final int TAB_UPLOAD = 1;
    private static final int TAB_LIST = 2;
    private static final int TAB_USER = 3;

    private PrintFragment printFragment;
    private UploadFragment uploadFragment;
    public ListFragment listFragment;
    private UserFragment userFragment;
    private View navLay;
    /**
     * The selected state of these views marks the current tab.
     */
    private TextView[] tabTvs;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        navLay = findViewById(R.id.ll_nav);
        tabTvs = new TextView[]{(TextView) findViewById(R.id.tv_tab_print),
                (TextView) findViewById(R.id.tv_tab_upload),
                (TextView) findViewById(R.id.tv_tab_list),
                (TextView) findViewById(R.id.tv_tab_user)};
        // 重建时取回已有的Fragment，不重复添加
        FragmentManager fm = getSupportFragmentManager();
        // On first start all four are null. After recreation the framework has already re-added
        // the fragments, and without these lookups getTab would create and add duplicates.
        printFragment = (PrintFragment) fm.findFragmentByTag("tab" + TAB_PRINT);
        uploadFragment = (UploadFragment) fm.findFragmentByTag("tab" + TAB_UPLOAD);
        listFragment = (ListFragment) fm.findFragmentByTag("tab" + TAB_LIST);
        userFragment = (UserFragment) fm.findFragmentByTag("tab" + TAB_USER);
    }

    @Override
    protected void initListeners() {
        for (TextView tv : tabTvs) {
            tv.setOnClickListener(this);
        }
    }

    @Override
    protected void initData() {
        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the new extras instead of the launching
        // ones.
        setIntent(intent);
        readExtras(intent);
    }

    /**
     * type 1：保存打印设置后到上传列表；type 2：余额支付后到订单；orderid：提示订单状态
     */
    private void readExtras(Intent intent) {
        // A missing type, or any value other than 1 and 2, shows the home tab without reloading.
        int type = intent.getIntExtra("type", 0);
        if (type == 1) {
            selectTab(TAB_UPLOAD, true);
        } else if (type == 2) {
            // 余额支付后：上传列表的订单已提交，一并刷新
            if (uploadFragment != null && uploadFragment.isAdded()) {
                // Only an upload fragment that is already added gets refreshed.
                uploadFragment.onRefresh();
            }
            selectTab(TAB_LIST, true);
        } else {
            selectTab(TAB_PRINT, false);
        }
        String orderid = intent.getStringExtra("orderid");
        // For example, a type 2 intent with an orderid switches to the orders tab and also shows
        // the order's status as a toast.
        if (!StringUtil.isEmpty(orderid)) {
            getOrderStatus(orderid);
        }
    }

    private void getOrderStatus(String orderid) {
        // Kept in the subscriber field rather than a local variable, so a second request replaces
        // the reference to the first.
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // For a status other than 1, this is the server's info text, which ResultFunc in
                // HttpMethods passes on as the message.
                showToast(e.getMessage());
            }

            @Override
            public void onNext(String status) {
                // The server's status string is shown as is.
                showToast(status);
            }
        };
        HttpMethods.getInstance().getOrderStatus(subscriber, orderid);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_print:
                selectTab(TAB_PRINT, false);
                break;
            case R.id.tv_tab_upload:
                selectTab(TAB_UPLOAD, false);
                break;
            case R.id.tv_tab_list:
                selectTab(TAB_LIST, false);
                break;
            case R.id.tv_tab_user:
                selectTab(TAB_USER, false);
                break;
        }
    }

    /**
     * Creates each fragment on first use and keeps it in its field, so later selections reuse the
     * same instance.
     */
    private Fragment getTab(int index) {
        switch (index) {
            case TAB_UPLOAD:
                if (uploadFragment == null) uploadFragment = new UploadFragment();
                return uploadFragment;
            case TAB_LIST:
                if (listFragment == null) listFragment = new ListFragment();
                return listFragment;
            case TAB_USER:
                if (userFragment == null) userFragment = new UserFragment();
                return userFragment;
            default:
                if (printFragment == null) printFragment = new PrintFragment();
                return printFragment;
        }
    }

    /**
     * 显示第index个标签，其余隐藏；reload 时已加载过的列表重新请求
     */
    private void selectTab(int index, boolean reload) {
        Fragment target = getTab(index);
        // Built after getTab, so a fragment created just now is in the array and is skipped as the
        // target.
        Fragment[] all = {printFragment, uploadFragment, listFragment, userFragment};
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        for (Fragment f : all) {
            if (f != null && f != target && f.isAdded()) {
                ft.hide(f);
            }
        }
        // Captured before the transaction is committed. reload below therefore applies only to a
        // fragment that was already added, never to one added in this call.
        boolean added = target.isAdded();
        if (added) {
            ft.show(target);
        } else {
            // This tag must match the one initViews looks up.
            ft.add(R.id.fl_content, target, "tab" + index);
        }
        // Allows the switch even after state has been saved, as can happen from onNewIntent. The
        // change may then be lost if the activity is restored.
        ft.commitAllowingStateLoss();
        for (int i = 0; i < tabTvs.length; i++) {
            tabTvs[i].setSelected(i == index);
        }
        // target is cast to BaseFragment here, so every tab fragment must be one.
        if (reload && added) {
            ((BaseFragment) target).onRefresh();
        }
    }

    /**
     * 隐藏底部导航（上传列表编辑时）
     */
    public void hideNav() {
        // GONE removes the bar from layout entirely, unlike INVISIBLE.
        navLay.setVisibility(View.GONE);
    }

    /**
     * 显示底部导航
     */
    public void showNav() {
        navLay.setVisibility(View.VISIBLE);
    }
}
