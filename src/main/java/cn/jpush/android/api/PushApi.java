package cn.jpush.android.api;

import android.content.Context;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.service.PushReceiver;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Messages received but not yet acknowledged to the server: saved under files/jpush/messages.
 */
public final class PushApi {

	/**
	 * The status code a received message is acknowledged with.
	 */
	private static final int RECEIVED = 1000;

	public static void saveMessage(Context context, PushMessage message) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					new File(messagesDir(context), message.messageId)));
			try {
				out.writeObject(message);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed save is only logged, and that message is then never reported by
			// reportPending.
			Logger.failure();
		}
	}

	// Acknowledges the saved messages of appKey, and forgets them
	public static void reportPending(Context context, String appKey) {
		File[] files = messagesDir(context).listFiles();
		// listFiles gives null when the directory can't be read, and the loop then does nothing.
		for (int i = 0; files != null && i < files.length; i++) {
			try {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(files[i]));
				PushMessage message;
				try {
					message = (PushMessage) in.readObject();
				} finally {
					in.close();
				}
				// Messages of other app keys stay on disk. A file that can't be read is logged and
				// left in place.
				if (appKey.equals(message.appKey)) {
					ServiceInterface.reportStatus(message.messageId, RECEIVED, context);
					files[i].delete();
				}
			} catch (Exception e) {
				Logger.failure();
			}
		}
	}

	// Acknowledges the message that waited for the network
	public static void sendAck(Context context, PushMessage message) {
		ServiceInterface.reportStatus(message.messageId, RECEIVED, context);
		// Clears PushReceiver's waiting message whatever message was passed in.
		PushReceiver.pendingMessage = null;
	}

	private static File messagesDir(Context context) {
		File dir = new File(new File(context.getFilesDir(), "jpush"), "messages");
		// mkdirs does nothing when the directory exists.
		dir.mkdirs();
		return dir;
	}
}
