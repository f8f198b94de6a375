package cn.jpush.android.resource;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;

import cn.jpush.android.util.DeviceUtils;

import org.json.JSONObject;

/**
 * A message shown in the status bar; a tap opens it in the app.
 */
public class NotificationMessage extends PushMessage {

	public String text = "";
	public String subText = "";
	public String extraText = "";

	public NotificationMessage() {
		messageType = 1;
	}

	@Override
	protected boolean parseFields(Context context, JSONObject contentJson) {
		text = contentJson.optString("text", "");
		subText = contentJson.optString("sub_text", "");
		extraText = contentJson.optString("extra_text", "");
		// A message without text fails to parse, so subclasses that call this need text too.
		return text.length() > 0;
	}

	@Override
	public void display(Context context) {
		PendingIntent open = PendingIntent.getActivity(context, 0,
				DeviceUtils.createActionIntent(context, this, false), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(getText())
				.setSubText(getSubText())
				.setContentIntent(open)
				.setAutoCancel(true)
				.getNotification();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The id comes from the message id, so showing the same message again replaces its
		// notification.
		manager.notify(String.valueOf(messageId).hashCode(), notification);
		isShown = true;
	}
}
