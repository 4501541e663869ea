/*
 * Splash screen that records the app's files directory as the image cache path, then waits one
 * second before moving on. The delayed message opens the user guide on first launch, setting the
 * "frist" flag, or the main screen when the flag is already set, and then finishes. isIn is
 * cleared when the screen is destroyed, so pressing Back during the wait stops the navigation.
 */
package com.welnoren.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.welnoren.android.bean.APIContants;
import com.welnoren.android.ui.MainActivity;
import com.welnoren.android.ui.UserGuideActivity;
import com.welnoren.android.util.SpUtil;

public class WelcomeActivity extends BaseActivity {
	boolean isIn=true;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);

		APIContants.imageCachePath = getFilesDir().getAbsolutePath() + "/";
		
		handler.sendEmptyMessageDelayed(0, 1000);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isIn=false;
	}
	
	// 首次启动进入用户引导，之后直接进入主界面
	Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			// True once the guide has been shown; the guide branch below stores it.
			boolean isNotFirst=SpUtil.readBoolean(WelcomeActivity.this, "frist");
			if(isIn) {
				if (isNotFirst) {
					startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
				}else {
					SpUtil.saveBoolean(WelcomeActivity.this, "frist", true);
					Intent intent= new Intent(WelcomeActivity.this, UserGuideActivity.class);
					// Lets the guide screen know it was opened from the splash.
					intent.putExtra("welcome", true);
					startActivity(intent);
				}
				// Finishing removes the splash, so Back on the next screen does not come back
				// here.
				finish();
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();

	}
	
	@Override
	public void onPause() {
		super.onPause();

	}
	

	private void getAbortEvent() {

	}
	
	/**
	 * 响应手机上返回键的监听。
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			getAbortEvent();
			finish();
			// Returning false after finish leaves the pending message with isIn false once
			// onDestroy has run.
			flag= false;

		} else {
			flag=super.onKeyDown(keyCode, event);

		}

		return flag;

	}
}
