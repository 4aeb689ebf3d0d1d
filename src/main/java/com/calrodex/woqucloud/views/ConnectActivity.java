/*
 * Shows the contact-support screen with a back button and title. The overridden listener, data and
 * click hooks do nothing.
 */
package com.calrodex.woqucloud.views;

import android.os.Bundle;
import android.view.View;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;

public class ConnectActivity extends BaseFragmentActivity implements View.OnClickListener{
    @Override
    protected int getLayoutId() {
        return R.layout.activity_connect;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        enableBackBtn();
        setTitle("联系客服");
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void initData() {

    }

    @Override
    public void backOption() {
        // Back simply closes this screen.
        finish();
    }

    @Override
    public void onClick(View v) {

    }
}
