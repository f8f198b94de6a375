package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.ui.PushDialog;

/**
 * A tap on a message's dialog: the message is clicked and opens.
 */
public class ActionCallback extends MessageCallback implements PushDialog.Listener {

	public ActionCallback(PushReceiver receiver, Context context, PushMessage message) {
		super(receiver, context, message);
	}

	public void onClick(Context dialogContext, PushMessage dialogMessage) {
		// Marked before open, so openMessage gets the message already marked as clicked.
		message.isClicked = true;
		open();
	}
}
