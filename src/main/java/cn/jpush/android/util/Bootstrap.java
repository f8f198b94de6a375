package cn.jpush.android.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.jpush.android.AppConstants;

/**
 * The SDK's start: the app's settings, and the SDK's own settings kept in SharedPreferences.
 */
public final class Bootstrap {

	/**
	 * All reads and writes below go to this one private preferences file, whatever key is used.
	 */
	private static final String SETTINGS = "cn.jpush.android.settings";

	public static void init(Context context) {
		AppConstants.isValid(context.getApplicationContext());
	}

	public static String getString(Context context, String key, String defaultValue) {
		return settings(context).getString(key, defaultValue);
	}

	public static void putString(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread before returning.
		settings(context).edit().putString(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		return settings(context).getInt(key, defaultValue);
	}

	private static SharedPreferences settings(Context context) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE);
	}
}
