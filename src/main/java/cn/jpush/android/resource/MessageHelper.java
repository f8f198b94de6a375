package cn.jpush.android.resource;

import android.content.Context;
import android.webkit.URLUtil;

import cn.jpush.android.service.ServiceInterface;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageHelper {

	// The object under key, also when it comes as text; a broken one is reported (996)
	public static JSONObject getJsonObject(Context context, String messageId, JSONObject json, String key) {
		JSONObject object = json.optJSONObject(key);
		String text = json.optString(key, "");
		// An object is returned as it is. A missing key or empty text gives null without a report.
		if (object != null || text.length() == 0) {
			return object;
		}
		try {
			return new JSONObject(text);
		} catch (JSONException e) {
			// Text that isn't JSON is reported with code 996, and null is returned.
			ServiceInterface.reportStatus(messageId, 996, context);
			return null;
		}
	}

	public static boolean isValidUrl(String url) {
		return URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url);
	}
}
