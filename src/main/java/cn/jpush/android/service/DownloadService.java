package cn.jpush.android.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import cn.jpush.android.resource.FilePushMessage;
import cn.jpush.android.util.DownloadCallback;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.PathUtils;

import java.util.ArrayList;

/**
 * Downloads a file message's file, then shows the message; a failed download waits for the
 * network to come back (PushReceiver).
 */
public class DownloadService extends Service {

	private static final String EXTRA_MESSAGE = "message";
	/**
	 * Failed downloads are kept in memory only and are lost when the process ends.
	 */
	private static final ArrayList<FilePushMessage> pending = new ArrayList<FilePushMessage>();

	public static void download(Context context, FilePushMessage message) {
		context.startService(new Intent(context, DownloadService.class).putExtra(EXTRA_MESSAGE, message));
	}

	public static boolean hasPendingTasks() {
		synchronized (pending) {
			return !pending.isEmpty();
		}
	}

	public static void resumeDownloads(Context context) {
		// Each is started again and the list is cleared under the lock. A retry that fails adds
		// its message back later.
		synchronized (pending) {
			for (FilePushMessage message : pending) {
				download(context, message);
			}
			pending.clear();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		final FilePushMessage message = intent == null ? null
				: (FilePushMessage) intent.getSerializableExtra(EXTRA_MESSAGE);
		if (message != null) {
			HttpUtils.downloadFile(message.targetUrl, PathUtils.getDownloadDir(this, message.messageId),
					new DownloadCallback() {
						public void onResult(boolean result, String path) {
							if (result) {
								message.filePath = path;
								message.display(DownloadService.this);
							} else {
								synchronized (pending) {
									pending.add(message);
								}
							}
						}
					});
		}
		// The system doesn't restart it after a kill. Failed messages wait in pending instead.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
