package cn.jpush.android.resource;

import android.content.Context;

/**
 * A message shown in the app at once rather than in the status bar.
 */
public class InAppMessage extends NotificationMessage {

	public InAppMessage() {
		messageType = 2;
	}

	@Override
	public void display(Context context) {
		// Opens in the app. It is marked shown only after launch returns.
		launch(context, this);
		isShown = true;
	}
}
