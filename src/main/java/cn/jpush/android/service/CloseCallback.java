package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.ui.PushDialog;

/**
 * Set on a floating dialog that was closed down: a tap still opens the message it holds.
 */
public class CloseCallback implements PushDialog.Listener {

	private final PushReceiver receiver;

	public CloseCallback(PushReceiver receiver) {
		this.receiver = receiver;
	}

	public void onClick(Context context, PushMessage message) {
		// Opens the message the dialog hands over, not one fixed when the callback was made.
		receiver.openMessage(context, message);
	}
}
