package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.ui.PushDialog;
import cn.jpush.android.util.DialogManager;

/**
 * A tap on the floating dialog: it is done with, and its message opens.
 */
public class DialogCallback extends MessageCallback implements PushDialog.Listener {

	public DialogCallback(PushReceiver receiver, Context context, PushMessage message) {
		super(receiver, context, message);
	}

	public void onClick(Context dialogContext, PushMessage dialogMessage) {
		// Cleared first: once tapped, the dialog is no longer DialogManager's current one.
		DialogManager.dialog = null;
		open();
	}
}
