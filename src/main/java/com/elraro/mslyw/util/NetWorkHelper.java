package com.elraro.mslyw.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络检测
 * 
 */
public class NetWorkHelper {

	/**
	 * @return 有可用网络返回true
	 */
	public static boolean detectNetWork(Activity activity) {
		ConnectivityManager manager = (ConnectivityManager) activity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null; a network still connecting counts as unavailable.
		return info != null && info.isConnected();
	}

}
