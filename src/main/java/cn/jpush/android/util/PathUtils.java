package cn.jpush.android.util;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps downloaded message files: under the app's files dir.
 */
public final class PathUtils {

	/**
	 * Makes both kind dirs up front; the returned paths are not needed here.
	 */
	public static void prepare(Context context) {
		dir(context, "download", null);
		dir(context, "rich", null);
	}

	public static String getDownloadDir(Context context, String messageId) {
		return dir(context, "download", messageId);
	}

	public static String getRichDownloadDir(Context context, String messageId) {
		return dir(context, "rich", messageId);
	}

	// files/jpush/<kind>/<id>/, made if missing
	private static String dir(Context context, String kind, String id) {
		File dir = new File(new File(context.getFilesDir(), "jpush"), kind);
		if (id != null) {
			dir = new File(dir, id);
		}
		dir.mkdirs();
		// The trailing separator lets callers append a file name directly, e.g.
		// ".../files/jpush/rich/42/".
		return dir.getPath() + File.separator;
	}
}
