package cn.jpush.android.resource;

import android.content.Context;

import cn.jpush.android.util.DeviceUtils;

import org.json.JSONObject;

/**
 * A message for the app itself: handed to it by broadcast, not shown.
 */
public class CustomMessage extends NotificationMessage {

	public CustomMessage() {
		messageType = 3;
	}

	@Override
	protected boolean parseFields(Context context, JSONObject contentJson) {
		// The parent's text check is ignored, so a custom message without text still parses.
		super.parseFields(context, contentJson);
		subject = contentJson.optString("subject", "");
		// Without "package", the message is for this app.
		packageName = contentJson.optString("package", context.getPackageName());
		return true;
	}

	@Override
	public void display(Context context) {
		DeviceUtils.sendMessageBroadcast(context, this);
	}
}
