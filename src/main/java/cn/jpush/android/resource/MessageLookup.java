package cn.jpush.android.resource;

import android.content.Context;

/**
 * The message that asked for a package to be installed, kept by package name.
 */
public final class MessageLookup {

	public static String find(Context context, String packageName) {
		// Null when no message asked for this package.
		return context.getSharedPreferences("cn.jpush.android.packages", Context.MODE_PRIVATE)
				.getString(packageName, null);
	}
}
