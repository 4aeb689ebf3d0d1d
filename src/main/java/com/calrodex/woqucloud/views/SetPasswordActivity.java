/*
 * Runs the last step of registration or password reset, reusing the login layout with only the
 * password field visible. initData reads the type and phone that RegisterActivity put in the
 * intent. A confirmed click calls register for TYPE_REGISTER and setNewPassword for any other
 * type. On success either path stores the phone through SPUtil, opens MainActivity and returns 102
 * so RegisterActivity closes too.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.bean.UserInfo;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

public class SetPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText phoneEt;
	private EditText passWordEt;
	private TextView loginTv;
	private int type;
	/**
	 * The phone number checked on the previous screen. This screen has no phone field of its own.
	 */
	private String phone;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		enableBackBtn();
		setTitle("设置密码");
		((TextView)findViewById(R.id.tv_verify)).setText("");
		phoneEt= (EditText) findViewById(R.id.et_account);
		// The phone field and the code button are hidden, so only the password field and the
		// confirm button remain.
		phoneEt.setVisibility(View.GONE);
		passWordEt= (EditText) findViewById(R.id.et_password);
		loginTv= (TextView) findViewById(R.id.tv_login_button);
		loginTv.setText("确定");
		findViewById(R.id.tv_register_button).setVisibility(View.GONE);
		((TextView)findViewById(R.id.tv_verify)).setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		TextWatcher watcher=new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The confirm button counts as enabled, through its selected state, only while the
				// password is non-empty.
				if (!StringUtil.isEmpty(passWordEt.getText().toString()) ){
					loginTv.setSelected(true);
				}else{
					loginTv.setSelected(false);
				}
			}
		};
		passWordEt.addTextChangedListener(watcher);
		loginTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// A missing type falls back to TYPE_REGISTER.
		type=getIntent().getIntExtra("type",RegisterActivity.TYPE_REGISTER);
		phone=getIntent().getStringExtra("phone");
	}

	@Override
	public void backOption() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_login_button:
				if (loginTv.isSelected()){
					// Any type other than TYPE_REGISTER takes the password-reset path.
					if (type==RegisterActivity.TYPE_REGISTER)
						register();
					else
						setNewPassword();
				}
				break;
		}
	}

	private void setNewPassword(){
		subscriber=new Subscriber<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				showToast(e.getMessage());
			}

			@Override
			public void onNext(String s) {
				// The stored phone is what WelcomeActivity checks to skip the login screen, and
				// RecordActivity uses it for its queries.
				SPUtil.setTel(SetPasswordActivity.this,phone);
				showToast("新密码设置成功！");
				Intent intent=new Intent(SetPasswordActivity.this,MainActivity.class);
				startActivity(intent);
				// RegisterActivity's onActivityResult sees 102 and finishes as well, removing both
				// steps from the back stack.
				setResult(102);
				finish();
			}
		};
		HttpMethods.getInstance().setNewPassword(subscriber, phone,passWordEt.getText().toString());
	}

	private void register(){
		subscriber=new Subscriber<UserInfo>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				// Failures only show the error message. The screen stays open so the user can
				// retry.
				showToast(e.getMessage());
			}

			@Override
			public void onNext(UserInfo s) {
				SPUtil.setTel(SetPasswordActivity.this,phone);
				showToast("注册成功！");
				Intent intent=new Intent(SetPasswordActivity.this,MainActivity.class);
				startActivity(intent);
				setResult(102);
				finish();
			}
		};
		HttpMethods.getInstance().register(subscriber, phone,passWordEt.getText().toString());
	}
}
