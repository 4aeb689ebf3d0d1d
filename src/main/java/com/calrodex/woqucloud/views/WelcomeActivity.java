/*
 * Shows a splash screen for two seconds on a background thread. It then opens MainActivity, or
 * LoginActivity when no phone is stored, and closes itself either way.
 */
package com.calrodex.woqucloud.views;

import android.content.Intent;
import android.os.Bundle;

import com.calrodex.woqucloud.R;
import com.calrodex.woqucloud.core.BaseFragmentActivity;
import com.calrodex.woqucloud.utils.SPUtil;
import com.calrodex.woqucloud.utils.StringUtil;

public class WelcomeActivity extends BaseFragmentActivity {
	@Override
	protected int getLayoutId() {
		return R.layout.activity_welcome;
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		new Thread(){
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// When this screen is not the task's root, it only closes and reveals what is
				// underneath without starting anything.
				if (isTaskRoot()){
					Intent intent=new Intent(WelcomeActivity.this,MainActivity.class);
					if (StringUtil.isEmpty(SPUtil.getTel(WelcomeActivity.this))){
						intent.setClass(WelcomeActivity.this,LoginActivity.class);
					}
					startActivity(intent);
				}
				finish();
			}
		}.start();
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void initData() {

	}
}
