/*
 * Runs the home screen. onCreate shows a progress dialog and loads Content on a background thread,
 * then hands the results to the UI thread through handler messages. Message 0 builds the ad
 * flipper and column rows, 1 reports missing data, 2 advances the flipper and 3 shows the expiry
 * dialog. The loader thread fills advertisementInfos, columnInfos, mColumnNum and empire before it
 * sends message 0, and initContent reads them there. The flipper is driven by a scheduled executor
 * created in onResume and shut down in onDestroy.
 */
package com.elraro.mslyw.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.elraro.mslyw.R;
import com.elraro.mslyw.bll.DataProcess;
import com.elraro.mslyw.entity.AdvertisementInfo;
import com.elraro.mslyw.entity.ColumnInfo;
import com.elraro.mslyw.entity.Content;
import com.elraro.mslyw.util.ActivityUtils;
import com.elraro.mslyw.util.AsynImageLoader;
import com.elraro.mslyw.util.ResourcePool;
import com.elraro.mslyw.util.VersionUtil;
import com.elraro.mslyw.view.DateTipDialog;
import com.elraro.mslyw.view.MyProgressDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 主界面Activity
 * 
 */

@SuppressLint("HandlerLeak")
public class MainActivity extends BaseActivity {
	
	private ArrayList<AdvertisementInfo> advertisementInfos;
	private ArrayList<ColumnInfo> columnInfos;
	private ViewFlipper picFlipper;
	/**
	 * Upper bound on the columns shown; onCreate lowers it to the number of columns received.
	 */
	private int mColumnNum = 5;
	
	private RelativeLayout title;
	private Animation leftInAnimation, rightOutAnimation, rightInAnimation;
	private int currentWidthLength;
	private int INITIAL_WIDTH_LENGTH = 110;
	private int LENGTH = 30;
	private MyProgressDialog progressDialog;
	/**
	 * Maps a column type string to its icon, filled by initHashtable; the empty type maps to the
	 * generic column icon.
	 */
	Hashtable<String, Integer> table = new Hashtable<String, Integer>();
	private HashMap<String, Integer> map = new HashMap<String, Integer>();
	private LinearLayout columnLayout;
	private AsynImageLoader imageLoader;
	/**
	 * Day-only format, so today can be compared as a string with the content end date.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			super.handleMessage(message);
			// Runs on the main thread, so view work asked for by the loader thread and by
			// scrollTask passes through here.
			switch (message.what) {
			case 0:
				if (!empire) { // 只有在没过授权日期的情况下，才进行版本检查
					VersionUtil.getInstance(MainActivity.this).versionCheck();
				}
				initContent();
				progressDialog.cancel();
				break;
			case 1:
				Toast.makeText(MainActivity.this, "未获得数据", Toast.LENGTH_SHORT)
						.show();
				progressDialog.cancel();
				break;
			case 2:
				picFlipper.setInAnimation(rightInAnimation);
				picFlipper.setOutAnimation(rightOutAnimation);
				// Each tick slides in the next ad image; ViewFlipper wraps back to the first after
				// the last.
				picFlipper.showNext();
				break;
			case 3:
				// A new dialog is created for each message 3; the loader thread sends that message
				// at most once per onCreate.
				tipDialog = new DateTipDialog(MainActivity.this);
				tipDialog.show();// 显示提示框
				break;
			}
		}
	};

	private void initContent() {
		for (int i = 0; i < advertisementInfos.size(); i++) {
			final AdvertisementInfo advertisementInfo = advertisementInfos
					.get(i);
			ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			String imgUrl = advertisementInfo.getImg();
			// An http URL loads asynchronously with the default background as placeholder, an
			// empty value uses that background, and any other value is treated as a bundled
			// drawable name.
			if (imgUrl.startsWith("http://")) {
				imageLoader.showImageAsyn(imageView, advertisementInfo.getImg(),
						R.drawable.activity_main_bg, false);
			} else {
				if ("".equals(imgUrl)) {
					imageView.setImageResource(R.drawable.activity_main_bg);
				} else {
					// Drops the extension, so "logo.png" becomes "logo", which is then looked up
					// as a drawable in this app's package.
					String[] split = advertisementInfos.get(i).getImg()
							.split("\\.");
					imageView.setImageResource(getResources().getIdentifier(
							split[0], "drawable", "com.elraro.mslyw"));
				}
			}

			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", advertisementInfo.getUrl());
					intent.putExtra("title", advertisementInfo.getName());
					startActivity(intent);
				}
			});

			picFlipper.addView(imageView);
		}

		// Advances the flipper every 3 seconds after a 3 second delay; relies on onResume having
		// created the executor, and skips it once onDestroy has shut it down.
		if (!scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.scheduleAtFixedRate(scrollTask, 3, 3,
					TimeUnit.SECONDS);
		}

		// Runs mColumnNum times, and onCreate capped that at columnInfos.size(), so get(i) stays
		// in range: 8 columns show 5, 3 columns show 3.
		for (int i = 0; i < mColumnNum; i++) {
			final ColumnInfo columnInfo = columnInfos.get(i);
			LayoutInflater inflater = LayoutInflater.from(this);
			View view = inflater.inflate(R.layout.listview_item,
					null);
			ImageView columnImg = (ImageView) view
					.findViewById(R.id.Template_5_item_img);
			TextView columnText = (TextView) view
					.findViewById(R.id.Template_5_item_text);

			// 178 of 255 makes each column row about 70 percent opaque.
			view.getBackground().setAlpha(178);
			// Types missing from the table keep the icon from the item layout.
			if (table.containsKey(columnInfo.getType())) {
				columnImg.setImageResource(table.get(columnInfo
						.getType()));
			}
			columnText.setText(columnInfo.getName());
			columnLayout.addView(view);
			// The last row hides its divider, so no line is drawn below the list.
			if (i == (mColumnNum - 1)) {
				View divider = view.findViewById(R.id.divider);
				divider.setVisibility(View.GONE);
			}

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MainActivity.this,
							WebViewActivity.class);
					intent.putExtra("url", columnInfo.getUrl());
					intent.putExtra("title", columnInfo.getName());
					startActivity(intent);
				}
			});
		}
	}

	private void initHashtable() {
		table.put("sitemember", R.drawable.home_sitemember);
		table.put("product", R.drawable.home_product);
		table.put("news", R.drawable.home_news);
		table.put("adlink", R.drawable.home_adlink);
		table.put("industryshop", R.drawable.home_industryshop);
		table.put("jobs", R.drawable.home_jobs);
		table.put("microblog", R.drawable.home_microblog);
		table.put("uploaddata", R.drawable.home_uploaddata);
		table.put("sdinfo", R.drawable.home_sdinfo);
		table.put("guestMessage", R.drawable.home_guestmessage);
		table.put("productnav", R.drawable.home_productnav);
		table.put("vproduct", R.drawable.home_vproduct);
		table.put("enterprise", R.drawable.home_enterprise);
		table.put("friendlink", R.drawable.home_friendlink);
		table.put("contactus", R.drawable.home_contactus);
		table.put("aboutus", R.drawable.home_aboutus);
		table.put("", R.drawable.home_self_column);
	}

	private void initView() {
		columnLayout = (LinearLayout) this.findViewById(R.id.columnLayout);
		picFlipper = (ViewFlipper) findViewById(R.id.backPicFlipper);
		progressDialog = MyProgressDialog.getInstance(this);
		title = (RelativeLayout) this.findViewById(R.id.title);
		title.getBackground().setAlpha(180);
		leftInAnimation = AnimationUtils.loadAnimation(this, R.anim.left_in);
		rightOutAnimation = AnimationUtils
				.loadAnimation(this, R.anim.right_out);
		rightInAnimation = AnimationUtils.loadAnimation(this, R.anim.right_in);
		map.put("baidu.png", R.drawable.activity_main_bg);
		map.put("elraro.jpg", R.drawable.activity_main_bg);
		map.put("logo.png", R.drawable.activity_main_bg);
	}

	/**
	 * Half the column count rounded down, except that a single column gives 1: 5 gives 2, 4 gives
	 * 2, 1 gives 1, 0 gives 0.
	 */
	public int getReduceColumn() {
		return mColumnNum == 1 ? 1 : mColumnNum / 2;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		initView();
		initHashtable();
		imageLoader = new AsynImageLoader(this);
		progressDialog.show();
		// Network and file access run off the main thread; results return only through handler
		// messages.
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				Content content = DataProcess.getInfo(
						getResources().getString(R.string.data_url),
						MainActivity.this);
				String now = sdf.format(new Date());
				String endTime = content != null ? content.getEnddate() : null;
				// A missing or empty end date falls back to the enddate string resource.
				endTime = (endTime == null || "".equals(endTime)) ? getString(R.string.enddate)
						: endTime;
				// Both strings begin year-month-day, so string order follows date order. A later
				// today marks the content as expired: the dialog is requested through message 3,
				// and empire is set before message 0 goes out, which skips the version check.
				if (now.compareTo(endTime) > 0) {
					Message message = new Message();
					message.what = 3;
					handler.sendMessage(message);
					empire = true;
				}
				Message message = new Message();
				if (content != null) { // 从网络上获取数据
					if (content.getDatas() != null) {
						columnInfos = content.getDatas();
						ResourcePool.getInstance()
								.setColumnInfos(columnInfos);
					} else {
						columnInfos = new ArrayList<ColumnInfo>();
					}
					// 设置全局的columnInfo 以指定更多的 栏目
					ResourcePool.getInstance().setColumnInfos(columnInfos);
					if (content.getAds() != null) {
						advertisementInfos = content.getAds();
					} else {
						advertisementInfos = new ArrayList<AdvertisementInfo>();
					}
					// Caps the column count at the number received; with 2 columns, mColumnNum
					// becomes 2.
					mColumnNum = columnInfos.size() > mColumnNum ? mColumnNum
							: columnInfos.size();
					message.what = 0;
				} else {
					// Reached when getInfo returned null; the handler then only shows a toast and
					// closes the progress dialog.
					message.what = 1;
				}
				handler.sendMessage(message);
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Stops the ad rotation, so scrollTask no longer posts to the handler once the screen is
		// destroyed.
		if (!scheduledExecutorService.isShutdown()) {
			scheduledExecutorService.shutdown();
		}
		super.onDestroy();
	}

	public void showMore(View view) {
		startActivity(new Intent(this, MoreActivity.class));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back only goes through the exit confirmation; other keys keep their usual handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.getInstance().confirmExit(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 层级自动轮换
	 */
	private ScheduledExecutorService scheduledExecutorService;

	/**
	 * Posts message 2 instead of touching views, because it runs on the executor thread.
	 */
	Runnable scrollTask = new Runnable() {
		@Override
		public void run() {
			Message message = new Message();
			message.what = 2;
			handler.sendMessage(message);
		}
	};

	DateTipDialog tipDialog;

	/**
	 * Set by the loader thread when today is past the end date, and read when message 0 is
	 * handled.
	 */
	boolean empire;

	@Override
	protected void onResume() {
		// Created once per activity instance; it must exist before message 0 is handled, because
		// initContent schedules scrollTask on it.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors
					.newSingleThreadScheduledExecutor();
		}
		super.onResume();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

}
