package cn.jpush.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import cn.jpush.android.service.ServiceHelper;

/**
 * The app's push settings, read from its manifest.
 */
public final class AppConstants {

	// The key the app's manifest configures (meta-data "push_appkey")
	public static String configKey = "";
	public static String appKey = "";
	// Title of a message that has none: the app's label
	public static String defaultTitle = "";

	// Reads the app's settings; false when the context's package can't be read
	public static boolean isValid(Context context) {
		// On a missing package nothing is changed: the title and both keys keep their earlier
		// values.
		try {
			PackageManager pm = context.getPackageManager();
			ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
			defaultTitle = String.valueOf(info.loadLabel(pm));
			configKey = ServiceHelper.getProperty(context, "push_appkey", "");
			// appKey starts as the manifest's key, or "" when the manifest sets none.
			appKey = configKey;
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
