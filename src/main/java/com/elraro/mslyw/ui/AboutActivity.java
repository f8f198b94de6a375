/*
 * Shows the about screen. The shared title bar switches from the logo to the about text and gains
 * a back button that only finishes the screen, and the more button is hidden. The end date kept in
 * ResourcePool is displayed.
 */
package com.elraro.mslyw.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.util.ResourcePool;

/**
 * 关于界面 Activity
 * 
 */
public class AboutActivity extends BaseActivity {
	ImageView title_logo;
	TextView about;
	Button mBtnMore;
	Button back_btn;
	//软件授权时间文本框
	TextView empireDate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		// 修改标题
		title_logo = (ImageView) this.findViewById(R.id.title_logo);
		title_logo.setVisibility(View.GONE);
		about = (TextView) this.findViewById(R.id.about);
		about.setVisibility(View.VISIBLE);
		mBtnMore = (Button) this.findViewById(R.id.more_btn);
		back_btn = (Button) this.findViewById(R.id.back_btn);
		back_btn.setVisibility(View.VISIBLE);
		//设置截至起始时间
		empireDate=(TextView)this.findViewById(R.id.empireDate);
		// Shows the first ten characters of the end date that DataProcess.getInfo stored, so that
		// value must hold at least ten characters.
		empireDate.setText(ResourcePool.getInstance().getEmpireDate().substring(0, 10));
		// 返回
		back_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnMore.setVisibility(View.GONE);
	}

}
