package cn.jpush.android.resource;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The notices, kept in SharedPreferences by token.
 */
public final class NoticeStore {

	public static PushNotice find(Context context, String token, String action, String version) {
		String saved = notices(context).getString(token, null);
		if (saved == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(saved);
			// A saved notice with another action or version counts as absent. Null matches only a
			// missing field.
			if (!TextUtils.equals(action, json.optString("action", null))
					|| !TextUtils.equals(version, json.optString("version", null))) {
				return null;
			}
			PushNotice notice = new PushNotice();
			notice.token = token;
			notice.action = action;
			notice.version = version;
			notice.pending = json.optBoolean("pending");
			notice.delivered = json.optBoolean("delivered");
			return notice;
		} catch (JSONException e) {
			// Saved text that can't be read counts as absent.
			return null;
		}
	}

	public static void save(Context context, PushNotice notice) {
		JSONObject json = new JSONObject();
		try {
			json.put("action", notice.action);
			json.put("version", notice.version);
			json.put("pending", notice.pending);
			json.put("delivered", notice.delivered);
		} catch (JSONException e) {
		}
		// commit writes at once and replaces any earlier notice under the same token.
		notices(context).edit().putString(notice.token, json.toString()).commit();
	}

	private static SharedPreferences notices(Context context) {
		return context.getSharedPreferences("cn.jpush.android.notices", Context.MODE_PRIVATE);
	}
}
