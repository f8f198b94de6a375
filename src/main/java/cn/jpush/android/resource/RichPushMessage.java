package cn.jpush.android.resource;

import android.content.Context;

import org.json.JSONObject;

/**
 * A notification whose page (HTML) PushActivity shows.
 */
public class RichPushMessage extends NotificationMessage {

	public String richContent = "";

	@Override
	protected boolean parseFields(Context context, JSONObject contentJson) {
		// The page is read first. The parent's text is still required for the message to parse.
		richContent = contentJson.optString("rich", "");
		return super.parseFields(context, contentJson);
	}
}
