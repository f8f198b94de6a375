package cn.jpush.android.service;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;

/**
 * MessageBatch's end: the message opens once its files are ready.
 */
public class BatchCallback extends MessageCallback {

	public BatchCallback(PushReceiver receiver, Context context, PushMessage message) {
		super(receiver, context, message);
	}

	public void onFinished(boolean success) {
		// A failed expansion leaves the message unopened, and nothing reports it.
		if (success) {
			open();
		}
	}
}
