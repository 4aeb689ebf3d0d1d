/*
 * Checks app start, the main screen, the web page and the contact page against the stub server.
 * WelcomeActivity routes to MainActivity or LoginActivity depending on whether a phone number is
 * stored. MainActivity is steered by the "type" extra: 2 with an "orderid" opens the order list
 * and queries that order's status, and a later intent with 1 switches the same instance to the
 * upload list. The web page tests read the URL the WebView loaded and check that leaving the pay
 * page queries the order, waiting on toasts and fragments because the answers come back
 * asynchronously.
 */
package com.calrodex.woqucloud.shell;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.views.ConnectActivity;
import com.calrodex.woqucloud.views.LoginActivity;
import com.calrodex.woqucloud.views.MainActivity;
import com.calrodex.woqucloud.views.WebActivity;
import com.calrodex.woqucloud.views.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Start, the main screen and its extras, the web page, contact. */
public class ShellTest extends ShellTestBase {

    @Test
    public void startOpensMainWithStoredPhoneAndLoginWithout() {
        loggedIn();
        WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), next(w).getComponent().getClassName());
        // An empty stored phone counts as logged out, so the second start has to go to login.
        SPUtil.setTel(app(), "");
        w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), next(w).getComponent().getClassName());
    }

    @Test
    public void mainOpensOrdersWithOrderStatusThenUploadsOnSecondStart() throws Exception {
        String tel = loggedIn();
        // An order that has not been paid, so the status query below is expected to report it as
        // unpaid.
        String orderid = openOrderId(tel);
        Intent i = new Intent(app(), MainActivity.class).putExtra("type", 2).putExtra("orderid", orderid);
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, i).setup();
        final MainActivity main = c.get();
        waitToast("未支付");
        // The status toast comes first, then the order list is checked to be the visible tab with
        // its tab button selected.
        assertTrue(main.listFragment.isVisible());
        assertTrue(main.findViewById(R.id.tv_tab_list).isSelected());
        // 保存打印设置后再次启动：同一界面切到上传列表
        c.newIntent(new Intent(app(), MainActivity.class).putExtra("type", 1));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Fragment upload = main.getSupportFragmentManager().findFragmentByTag("tab1");
                return upload != null && upload.isVisible();
            }
        });
        // The upload fragment is found by its tag "tab1", and the order list has to be hidden once
        // it shows.
        assertEquals("上传列表", text(main.getSupportFragmentManager().findFragmentByTag("tab1").getView(), R.id.mTitle));
        assertTrue(main.findViewById(R.id.tv_tab_upload).isSelected());
        assertFalse(main.listFragment.isVisible());
        main.hideNav();
        assertEquals(View.GONE, main.findViewById(R.id.ll_nav).getVisibility());
        main.showNav();
        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_nav).getVisibility());
    }

    @Test
    public void webPageShowsUrlAndBackCloses() {
        String url = server.baseUrl() + "page/2";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(app(), WebActivity.class).putExtra("url", url)).setup().get();
        // The URL passed in the "url" extra is loaded as given, without any change.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
        web.findViewById(R.id.mBackView).performClick();
        assertTrue(web.isFinishing());
    }

    @Test
    public void leavingPayPageShowsOrderStatus() throws Exception {
        String orderid = openOrderId(loggedIn());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent(app(), WebActivity.class)
                .putExtra("url", server.baseUrl() + "pay/alipay?order=" + orderid)
                .putExtra("orderid", orderid)).setup().get();
        // Leaving the pay page through back checks the order's status before closing, so the toast
        // is awaited before isFinishing().
        web.onBackPressed();
        waitToast("未支付");
        assertTrue(web.isFinishing());
    }

    @Test
    public void contactOpensFromAccount() {
        loggedIn();
        // The account tab holds the contact entry, which opens ConnectActivity from the intent the
        // main screen started.
        MainActivity main = mainOn(R.id.tv_tab_user);
        main.findViewById(R.id.rl_connect).performClick();
        Intent i = next(main);
        ConnectActivity c = Robolectric.buildActivity(ConnectActivity.class, i).setup().get();
        assertEquals("联系客服", text(c.getWindow().getDecorView(), R.id.mTitle));
        c.findViewById(R.id.mBackView).performClick();
        assertTrue(c.isFinishing());
    }
}
