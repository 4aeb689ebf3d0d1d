/*
 * Collects a phone number and password, treats the login button as enabled only while both fields
 * are non-empty, and sends them through HttpMethods.checkLogin. When that request completes, the
 * phone is saved with SPUtil, and a second request fetches the user info for that saved phone and
 * stores it as JSON. MainActivity is then opened and this screen closes. The register and verify
 * links both open RegisterActivity for a result, and a returned result code of 102 also closes
 * this screen. isLoad blocks a second login request while one is running.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {
    private EditText phoneEt, passWordEt;
    private TextView loginTv;
    /**
     * True from the start of checkLogin until its request completes or fails; onClick ignores
     * login taps in that window.
     */
    private boolean isLoad;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        setTitle("登录");
        phoneEt = (EditText) findViewById(R.id.et_account);
        passWordEt = (EditText) findViewById(R.id.et_password);
        loginTv = (TextView) findViewById(R.id.tv_login_button);

    }

    @Override
    protected void initListeners() {
        findViewById(R.id.tv_register_button).setOnClickListener(this);
        findViewById(R.id.tv_verify).setOnClickListener(this);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit in either field, and the selected state stands in for an
                // enabled flag that onClick checks; for example, phone "138" with an empty
                // password leaves the button unselected, so a tap does nothing.
                if (StringUtil.isEmpty(phoneEt.getText().toString())
                        || StringUtil.isEmpty(passWordEt.getText().toString())) {
                    loginTv.setSelected(false);
                } else {
                    loginTv.setSelected(true);
                }
            }
        };
        // One watcher is shared, so an edit in either field rechecks both.
        phoneEt.addTextChangedListener(textWatcher);
        passWordEt.addTextChangedListener(textWatcher);
        loginTv.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onClick(View v) {
        // Built for every click but only used by the register and verify branches.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_verify:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                // Opens the same RegisterActivity as the register button, but with extra "type"
                // set to TYPE_VERIFY. Both use request code 101.
                intent.putExtra("type", RegisterActivity.TYPE_VERIFY);
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_login_button:
                // A tap is dropped when a field is empty or a login request is already running.
                if (loginTv.isSelected() && !isLoad)
                    checkLogin();
                break;
            case R.id.tv_register_button:
                intent.setClass(LoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 101);
                break;
        }
    }

    private void checkLogin() {
        // Set before the request goes out, so taps during the request are dropped.
        isLoad = true;
        subscriber = new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {
                isLoad = false;
                // Saved before getUserInfo runs, because getUserInfo reads the phone back through
                // SPUtil.getTel.
                SPUtil.setTel(LoginActivity.this, phoneEt.getText().toString());
                // Only starts the user-info request; MainActivity is opened and this activity
                // finished without waiting for its result.
                getUserInfo();
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                LoginActivity.this.finish();
            }

            @Override
            public void onError(Throwable e) {
                isLoad = false;
                showToast(e.getMessage());
            }

            @Override
            public void onNext(UserInfo userInfo) {
            }
        };
        HttpMethods.getInstance().checkLogin(subscriber, phoneEt.getText().toString(), passWordEt.getText().toString());
    }

    private void getUserInfo() {
        subscriber = new Subscriber<UserInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                showToast(e.getMessage());
            }

            @Override
            public void onNext(UserInfo userInfo) {
                // The fetched user is kept as a fastjson string in SPUtil.
                SPUtil.setInfo(LoginActivity.this, JSON.toJSONString(userInfo));
            }
        };
        HttpMethods.getInstance().getUserInfo(subscriber, SPUtil.getTel(this));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so any activity started for
        // result here that returns 102 closes the login screen.
        if (resultCode == 102) {
            Log.i("wenzi", "finish");
            finish();
        }
    }
}
