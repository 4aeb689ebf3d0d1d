/*
 * Handles the phone-and-SMS-code step of either new registration or password reset, chosen by the
 * "type" extra, and reuses the login layout with the second field holding the code. sendSMS asks
 * the server to text a code and starts a 60-second countdown through mHandler. checkSMSCode
 * verifies the code and opens SetPasswordActivity with the same type and phone. When that screen
 * returns result 102, this screen passes it on and closes.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.network.HttpMethods;
import com.calrodex.woqucloud.utils.StringUtil;

import rx.Subscriber;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {
	private EditText phoneEt;
	private EditText passWordEt;
	private TextView loginTv;
	/**
	 * 60 means no countdown is running. Each handler message lowers it and shows the seconds left,
	 * and on reaching 1 it is reset to 60.
	 */
	private int countDown=60;
	private TextView verifyTv;
	private int type;
	/**
	 * These values travel as the "type" extra to this screen and to SetPasswordActivity. A missing
	 * extra means TYPE_REGISTER.
	 */
	public static final int TYPE_REGISTER=1;
	public static final int TYPE_VERIFY=2;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_login;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		type=getIntent().getIntExtra("type",TYPE_REGISTER);
		switch (type){
			case TYPE_REGISTER:
				setTitle("新用户注册");
				break;
			case TYPE_VERIFY:
				setTitle("输入验证码");
				break;
		}
		enableBackBtn();
		phoneEt= (EditText) findViewById(R.id.et_account);
		passWordEt= (EditText) findViewById(R.id.et_password);
		loginTv= (TextView) findViewById(R.id.tv_login_button);
		loginTv.setText("下一步");
		findViewById(R.id.tv_register_button).setVisibility(View.GONE);
		verifyTv= (TextView) findViewById(R.id.tv_verify);
		verifyTv.setText("发送验证码");
	}

	@Override
	protected void initListeners() {
		findViewById(R.id.tv_verify).setOnClickListener(this);
		TextWatcher watcher=new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!StringUtil.isEmpty(phoneEt.getText().toString())&&
						!StringUtil.isEmpty(passWordEt.getText().toString()) ){
					loginTv.setSelected(true);
				}else{
					loginTv.setSelected(false);
				}
			}
		};
		phoneEt.addTextChangedListener(watcher);
		passWordEt.addTextChangedListener(watcher);
		loginTv.setOnClickListener(this);
	}

	@Override
	protected void initData() {

	}

	@Override
	public void backOption() {
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.tv_verify:
				// A disabled button is waiting for the server's answer to the last send.
				if (countDown==60 && verifyTv.isEnabled())
					sendSMS();
				break;
			case R.id.tv_login_button:
				if (loginTv.isSelected())
					checkSMSCode();
				break;
		}
	}

	private void checkSMSCode(){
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
				Intent intent=new Intent(RegisterActivity.this,SetPasswordActivity.class);
				intent.putExtra("type",type);
				intent.putExtra("phone",phoneEt.getText().toString());
				// Request code 101. The result comes back through onActivityResult, which reacts
				// only to resultCode 102.
				startActivityForResult(intent,101);
			}
		};
		HttpMethods.getInstance().checkSMSCode(subscriber,phoneEt.getText().toString()
				,passWordEt.getText().toString());
	}


	private void sendSMS(){
		// An empty phone number returns before the button is disabled, so the button stays usable.
		if (StringUtil.isEmpty(phoneEt.getText().toString())){
			showToast("手机号不能为空");
			return;
		}
		subscriber=new Subscriber<String>() {
			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				verifyTv.setEnabled(true);
				showToast(e.getMessage());
			}

			@Override
			public void onNext(String s) {
				verifyTv.setEnabled(true);
				// Message 1 starts the countdown. Each tick then schedules the next one a second
				// later.
				mHandler.sendEmptyMessage(1);
				showToast("验证码已发送");
			}
		};
		// TYPE_REGISTER sends "register". Every other type sends "findpwd".
		String smsType=(type==TYPE_REGISTER ? "register" : "findpwd");
		// Disabled until the server answers, and both callbacks re-enable it. Together with the
		// countDown check in onClick, this prevents overlapping sends.
		verifyTv.setEnabled(false);
		HttpMethods.getInstance().sendSMS(subscriber,phoneEt.getText().toString()
				,smsType);
	}

	private Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// From 60 the first tick shows 59, and ticks keep going down to 1. The tick that finds
			// 1 restores 60 and the send label and schedules nothing more.
			if (countDown>1){
				countDown--;
				verifyTv.setText(countDown+"秒后重发");
				verifyTv.setTextColor(getResources().getColor(R.color.light_gray_text));
				mHandler.sendEmptyMessageDelayed(1, 1000);
			}else if (countDown==1){
				countDown=60;
				verifyTv.setText("发送验证码");
				verifyTv.setTextColor(getResources().getColor(R.color.black_text));
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode==102){
			setResult(102);
			finish();
		}
	}

	@Override
	public void finish() {
		// Pending ticks are dropped so the handler stops posting to a closing screen.
		mHandler.removeMessages(1);
		super.finish();
	}
}
