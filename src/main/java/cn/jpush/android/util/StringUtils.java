package cn.jpush.android.util;

public final class StringUtils {

	public static boolean isEmpty(String text) {
		// Null counts as empty; whitespace-only text does not.
		return text == null || text.length() == 0;
	}

	// An id without the dashes of the UUID form
	public static String formatId(String id) {
		return id.replace("-", "");
	}
}
