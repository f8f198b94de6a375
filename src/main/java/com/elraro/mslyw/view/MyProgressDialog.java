package com.elraro.mslyw.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.elraro.mslyw.R;

/**
 * 加载数据时的等待框
 * 
 */
public class MyProgressDialog extends Dialog {

	private MyProgressDialog(Context context) {
		super(context, R.style.DialogTheme);
		setContentView(R.layout.progress_dialog);
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText("正在加载数据...");
		findViewById(R.id.confirm).setVisibility(View.GONE);
		// The back key cannot dismiss it; the caller must call dismiss().
		setCancelable(false);
	}

	public static MyProgressDialog getInstance(Context context) {
		// Each call builds a new dialog; no instance is shared.
		return new MyProgressDialog(context);
	}

}
