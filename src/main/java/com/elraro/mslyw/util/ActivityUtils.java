package com.elraro.mslyw.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理打开的Activity，退出程序
 * 
 */
public class ActivityUtils {

	/**
	 * Built eagerly; one activity list for the whole process.
	 */
	private static ActivityUtils instance = new ActivityUtils();

	private List<Activity> activities = new ArrayList<Activity>();

	private ActivityUtils() {
	}

	public static ActivityUtils getInstance() {
		return instance;
	}

	public void pushActivity(Activity activity) {
		// Only exitClient empties this list; pushed activities stay in it until then.
		activities.add(activity);
	}

	/**
	 * 确认后退出程序
	 */
	public void confirmExit(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("提示")
				.setMessage("确定退出程序?")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						exitClient(activity);
					}
				}).setNegativeButton("取消", null).show();
	}

	/**
	 * 结束所有Activity并结束进程
	 */
	public void exitClient(Context context) {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
		// finish() only requests closing; the process is killed right after, without waiting for
		// onDestroy.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

}
