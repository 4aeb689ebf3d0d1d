/*
 * Shows the page named by the url extra in a WebView, and the page's title becomes the screen
 * title. When an orderid extra is present, both the toolbar back button and a back press with no
 * page history go through leave. leave asks the server for the order status, shows it as a toast
 * and then finishes. isLeaving keeps that request from being sent twice.
 */
package com.calrodex.woqucloud.views;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

/**
 * 网页：显示 extra "url"。带 "orderid" 打开时是支付页，离开时查询订单状态并提示。
 */
public class WebActivity extends BaseFragmentActivity {
    private WebView webView;
    private String orderid;
    /**
     * Set on the first status request and never cleared; the screen finishes once that request
     * answers, whether it succeeds or fails.
     */
    private boolean isLeaving = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 页内链接仍在本页打开
                view.loadUrl(url);
                return true;
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                setTitle(title);
            }
        });
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {
        orderid = getIntent().getStringExtra("orderid");
        String url = getIntent().getStringExtra("url");
        // With no url nothing is loaded and the page stays blank.
        if (!StringUtil.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void backOption() {
        leave();
    }

    @Override
    public void onBackPressed() {
        // Back first walks the page history; only at the first page does it leave.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            leave();
        }
    }

    /**
     * 支付页离开时先问服务器订单状态
     */
    private void leave() {
        // Without an order id this is an ordinary page and closes at once.
        if (StringUtil.isEmpty(orderid)) {
            finish();
            return;
        }
        if (isLeaving) {
            return;
        }
        isLeaving = true;
        subscriber = new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            // A failed query still closes the page, after showing the error's message.
            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
                finish();
            }

            @Override
            public void onNext(String status) {
                showToast(status);
                finish();
            }
        };
        HttpMethods.getInstance().getOrderStatus(subscriber, orderid);
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
