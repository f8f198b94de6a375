package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;

// What BatchCallback, ActionCallback and DialogCallback share: the message they open.
abstract class MessageCallback {

	private final PushReceiver receiver;
	private final Context context;
	final PushMessage message;

	MessageCallback(PushReceiver receiver, Context context, PushMessage message) {
		this.receiver = receiver;
		this.context = context;
		this.message = message;
	}

	final void open() {
		// Opens with the context given at construction, not the one a dialog passes.
		receiver.openMessage(context, message);
	}
}
