/*
 * Prepares every screen that extends it: it starts the push service, registers the activity in the
 * ActivityUtils stack, removes the title bar, locks portrait and sets the soft keyboard to start
 * hidden and to resize the window. It also offers helpers that hide the keyboard and switch the
 * window brightness.
 */
package com.elraro.mslyw.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import cn.jpush.android.api.JPushInterface;

import com.elraro.mslyw.util.ActivityUtils;

/**
 * 父类Activity，隐藏title与设置不能横屏
 * 
 */
public class BaseActivity extends Activity {
	
	public static final String Version_Check_Date="Version_Check_Date";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JPushInterface.init(this);
		ActivityUtils.getInstance().pushActivity(this);
		// 无title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);  
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 收起键盘
	 */
	public void hideKeyBoard(View edit) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
	}
	
	/**
	 * 夜间模式
	 * 
	 */
	public void nightMode(){
		WindowManager.LayoutParams attributes=getWindow().getAttributes();
		// Overrides only this window's brightness, at 4 percent of full, leaving the system
		// setting as it is.
		attributes.screenBrightness = 0.04f;
		getWindow().setAttributes(attributes);
	}
	
	/**
	 * 白天模式
	 * 
	 */
	public void dayTimeMode(){
		WindowManager.LayoutParams attributes=getWindow().getAttributes();
		// -1 removes the override, so the window follows the system brightness again.
		attributes.screenBrightness = -1.0f;
		getWindow().setAttributes(attributes);
	}
	
}
