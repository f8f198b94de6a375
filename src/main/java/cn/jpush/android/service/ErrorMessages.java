package cn.jpush.android.service;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports of apps installed and removed on the device.
 */
public final class ErrorMessages {

	public static String packageAdded(String packageName) {
		return report("package_added", packageName);
	}

	public static String packageRemoved(String packageName) {
		return report("package_removed", packageName);
	}

	/**
	 * For example {"type":"package_added","package":"com.example"}. A null package leaves that key
	 * out.
	 */
	private static String report(String type, String packageName) {
		JSONObject report = new JSONObject();
		try {
			report.put("type", type);
			report.put("package", packageName);
		} catch (JSONException e) {
		}
		return report.toString();
	}
}
