/*
 * Dispatches broadcast intents by comparing each action against entries of a static string table
 * filled once at class load, so every branch is keyed by a table index rather than a literal. The
 * branches do several jobs: start the push service, report package installs and removals, send
 * heartbeats, launch a file installer, and mark stored notices delivered. Others forward messages
 * to the application, start batch processing of message paths, track network state and drive a
 * shared dialog. State is shared through static fields: pendingMessage here,
 * ConnectivityState.connected, and DialogManager's dialog and offsets. openMessage either starts
 * an activity or sends a broadcast that the batch branch of onReceive matches.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.AppConstants;
import cn.jpush.android.api.PushApi;
import cn.jpush.android.resource.FilePushMessage;
import cn.jpush.android.resource.MessageBatch;
import cn.jpush.android.resource.MessageLookup;
import cn.jpush.android.resource.NoticeStore;
import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.resource.PushNotice;
import cn.jpush.android.resource.RichPushMessage;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.ui.PushDialog;
import cn.jpush.android.util.Bootstrap;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.DialogManager;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtils;
import cn.jpush.android.util.StringUtils;

import java.io.File;
import java.util.Set;

/**
 * JPush's Message Receiver
 * 
 */
public class PushReceiver extends BroadcastReceiver {
	/**
	 * Static, so it outlives a single onReceive call; while non-null, each later CONNECTED network
	 * event sends an acknowledgement for it.
	 */
	public static PushMessage pendingMessage = null;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Logger.debug();
        // Returns before the action is examined whenever AppConstants rejects the application
        // context.
        if(!AppConstants.isValid(context.getApplicationContext())){
			return;
		}
        
		if (action == null) {
			return;
		}

		// Branches match by exact equals, by startsWith prefix, or case-insensitively; the first
		// match wins and the rest are skipped.
		if (action.equals(s(17))) {
			Bootstrap.init(context);
			PathUtils.prepare(context);

			if (PushService.getAlarmEnabled()) {
				Intent serviceIntent = new Intent(context, PushService.class);
				Bundle bundle = new Bundle();
				// The same table entry serves as both the extra's key and its value.
				bundle.putString(s(10), s(10));
				serviceIntent.putExtras(bundle);
				context.startService(serviceIntent);
			} else {
				Logger.info();
			}

		} else if (action.equals(s(8))) {
			String dataString = intent.getDataString();
			// Removing the table prefix from the data URI string leaves the bare package name.
			String packageName = dataString.replace(s(33), "");

			String appKey = MessageLookup.find(context, packageName);
			ServiceInterface.execute(context, ErrorMessages.packageAdded(packageName));

			if (!TextUtils.isEmpty(appKey)) {
				String[] parts = appKey.split("");
				appKey = parts[0];
				String messageType = "";
				// Only the first part is kept as the app key; a second part, when present, becomes
				// the message type checked below.
				if (parts.length >= 2) {
					messageType = parts[1];
				}

				// Status 1002 is reported for every matched key, and 1100 is reported as well when
				// package verification fails. Verification is skipped for one message type.
				ServiceInterface.reportStatus(appKey, 1002, context);
				if (!messageType.equals(s(20))
						&& !DeviceUtils.verifyPackage(context, packageName, messageType)) {
					Logger.debug();
					ServiceInterface.reportStatus(appKey, 1100, context);
				}

				PushApi.reportPending(context, appKey);
			}

		} else if (action.equals(s(9))) {
			String dataString = intent.getDataString();
			String packageName = dataString.replace(s(33), "");
			ServiceInterface.execute(context, ErrorMessages.packageRemoved(packageName));
		} else if (action.equals(s(16))) { // Heartbeat
			// Heartbeats are dropped while push is disabled, and are sent only when alarms are
			// enabled too.
			if (!PushService.pushEnabled) {
				return;
			}
			if (PushService.getAlarmEnabled()) {
				// Open heartbeat
				ServiceInterface.sendHeartbeat(context);
			}
		} else if (action.equals(s(19))) {
			PushMessage message = (PushMessage) intent
					.getSerializableExtra(s(0));
			if (message == null || !message.isNotificationType())
				return;

			// The message is cast to FilePushMessage after the type check, and its file path
			// becomes the data URI of the install intent.
			ServiceInterface.reportStatus(message.messageId, 1015, context);

			FilePushMessage fpm = (FilePushMessage) message;
			Intent installIntent = new Intent();
			// NEW_TASK is required because a receiver's context has no activity task to start
			// into.
			installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			installIntent.setAction(s(22));
			installIntent.setDataAndType(
					Uri.fromFile(new File(fpm.filePath)), s(5));
			context.startActivity(installIntent);
		} else if (action.startsWith(s(30))) {
			// A notice found by token, action and version is marked delivered only if still
			// pending. The broadcast is aborted whenever a notice is found, so later receivers of
			// an ordered broadcast don't get it.
			if (DeviceUtils.isPushStopped(context)) {
				Logger.info();
			} else if (!DeviceUtils.isOwnDevice(context)) {
				Logger.info();
			} else {
				String token = intent.getStringExtra(s(15));
				if (StringUtils.isEmpty(token))
					return;
				String version = intent.getStringExtra(s(21));
				String noticeAction = intent.getStringExtra(s(23));

				PushNotice notice = NoticeStore.find(context, token,
						noticeAction, version);
				if (notice != null) {
					if (notice.pending) {
						notice.delivered = true;
						NoticeStore.save(context, notice);
					}
					abortBroadcast();
				}
			}
		} else if (action.startsWith(s(31))) {
			String appKey = intent.getStringExtra(s(34));

			if (!StringUtils.isEmpty(appKey)) {
				// Status 1000 is reported only when the app key extra is non-empty, and before the
				// receiver check, so it is sent even if forwarding fails.
				ServiceInterface.reportStatus(appKey, 1000, context);
			}

			if (!DeviceUtils.hasBroadcastReceiver(context,
					s(13), true)) {
				Logger.logDebug(s(32), s(6));
				// With no matching receiver in the application, the missing-receiver handler runs
				// instead of forwarding.
				DeviceUtils.handleMissingReceiver(context);
			} else {
				// Forward to the application
				Intent forwardIntent = new Intent(s(13));
				forwardIntent.putExtras(intent.getExtras());
				String packageName = intent
						.getStringExtra(s(26));
				// Falls back to this application's package as category
				if (StringUtils.isEmpty(packageName)) {
					packageName = context.getPackageName();
				}
				forwardIntent.addCategory(packageName);
				Logger.info();
				// Sending with the package name plus a table suffix as the required permission
				// limits delivery to receivers holding that permission.
				context.sendBroadcast(forwardIntent, packageName + s(24));
			}
		} else if (action.equalsIgnoreCase(s(1))) {
			Set<String> categories = intent.getCategories();
			if (categories == null || categories.size() == 0) {
				Logger.error();
				return;
			}

			// Only the first category equal to the table entry is handled; the method returns
			// after it whether or not the batch started.
			for (String category : categories) {
				Logger.info();

				if (category.equals(s(2))) {
					PushMessage msg = (PushMessage) intent
							.getSerializableExtra(s(0));

					if (msg == null) {
						Logger.error();
						return;
					}

					// Source type 2 is rewritten to 1 with level 3 and saved before the path
					// check, so the save happens even when there are no local paths.
					if (msg.sourceType == 2) {
						msg.sourceType = 1;
						msg.level = 3;
						PushApi.saveMessage(context, msg);
					}

					if (msg.localPaths == null || msg.localPaths.size() == 0) {
						Logger.error();
						return;
					}

					// Message types 1 and 2 request automatic expansion; every other type does
					// not.
					boolean needAutoExpand = msg.messageType == 1
							|| msg.messageType == 2;

					try {
						MessageBatch messageBatch = new MessageBatch(context,
								msg.localPaths, msg.hasFlagValue, needAutoExpand);
						messageBatch.setListener(new BatchCallback(this,
								context, msg));
						messageBatch.start();
					} catch (Exception e) {
						// Failures building or starting the batch are logged and swallowed, so
						// onReceive still returns normally.
						Logger.failure();
					}
					return;
				}
			}

		} else if (action.equalsIgnoreCase(s(11))) {
			NetworkInfo info = intent
					.getParcelableExtra(s(4));
			if (info != null) {
				Logger.verbose();
				// When this extra flag is true, the connection is closed whatever state the
				// NetworkInfo reports.
				if (intent.getBooleanExtra(s(18), false)) {
					Logger.verbose();
					ConnectivityState.connected = false;
					// Close all connection
					ServiceInterface.closeConnection(context);
				} else {
					if (NetworkInfo.State.CONNECTED == info.getState()) {
						// On connect, pending downloads resume, a reconnect is scheduled with
						// delay 500 if heartbeats are enabled, and an ack goes out for any pending
						// message.
						ServiceInterface.onNetworkConnected(context);
						Logger.verbose();
						ConnectivityState.connected = true;

						if (DownloadService.hasPendingTasks())
							DownloadService.resumeDownloads(context);

						if (PushService.heartbeatEnabled)
							ServiceInterface.connectDelayed(context, 500);

						if (pendingMessage != null) {
							PushApi.sendAck(context, pendingMessage);
						}
					} else if (NetworkInfo.State.DISCONNECTED == info
							.getState()) {
						Logger.verbose();
						ConnectivityState.connected = false;
						// Close all connection
						ServiceInterface.closeConnection(context);
					} else {
						// Any state other than connected or disconnected only logs, leaving
						// ConnectivityState unchanged.
						Logger.verbose();
					}
				}
			}
		} else if (action.equalsIgnoreCase(s(27))) {
			PushMessage pMessage = (PushMessage) intent.getSerializableExtra(s(0));
			
			if( pMessage == null ){
				Logger.error();
				return ;
			}
			
			if( pMessage.displayType == 2 ){
				return ;
			}
			
			// Type 4 replaces the shared dialog: the old one is stopped and closed, and the
			// message becomes display type 0 with sendTimes 200 and showStyle 180. The shared
			// offsets then shift, so 100 and 90 become 50 and 45, and the new dialog is shown.
			if( pMessage.displayType == 4 ){
				if( DialogManager.dialog == null )
					DialogManager.createDialog(context);
				DialogManager.dialog.stop();
				if( DialogManager.dialog != null )
					DialogManager.dialog.close();
				pMessage.displayType = 0;
				pMessage.sendTimes = 200;
				pMessage.showStyle = 180;
				DialogManager.offsetX -= 50;
				DialogManager.offsetY -= 45;
				DialogManager.dialog = new PushDialog(context, pMessage, false);
				DialogManager.dialog.setListener(new DialogCallback(this, context, pMessage));
				DialogManager.dialog.show();
				
			}else if( pMessage.displayType == 5 ){
				// Type 5 hides and stops the shared dialog and installs a close listener; any
				// exception along the way is ignored.
				if( DialogManager.dialog == null )
					DialogManager.createDialog(context);
				try {
					DialogManager.dialog.hide();
					DialogManager.dialog.stop();
					DialogManager.dialog.setListener(new CloseCallback(this));
				} catch (Exception e) {
					// ignored
				}
			}else{
				
				// Every other type gets its own dialog, which is not stored in DialogManager, and
				// reports status 1018 after showing it.
				PushDialog pushDialog = new PushDialog(context, pMessage, true);
				pushDialog.setListener(new ActionCallback(this, context, pMessage));
				pushDialog.show();
				ServiceInterface.reportStatus(pMessage.messageId, 1018, context);
			}

		}
	}

	// Opens the message: in PushActivity, by broadcast when local paths exist (in PushActivity when
	// it is rich), or by the launch intent
	void openMessage(Context context, PushMessage message) {
		Intent intent;
		if (message.displayType == 2) {
			intent = new Intent();
			intent.putExtra(s(0), message);
			intent.putExtra(s(3), true);
			intent.setClass(context, PushActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		} else {
			boolean broadcast;
			if (message.localPaths != null && message.localPaths.size() > 0) {
				intent = new Intent();
				intent.putExtra(s(0), message);
				intent.setAction(s(1));
				intent.addCategory(s(2));
				broadcast = true;
			} else {
				// Without local paths, DeviceUtils builds the intent and it is always started as
				// an activity.
				intent = DeviceUtils.createActionIntent(context, message, false);
				broadcast = false;
			}
			// A message is rich only if it is a RichPushMessage with non-empty content; only then
			// does a local-path intent start PushActivity instead of being broadcast.
			boolean rich = message instanceof RichPushMessage
					&& ((RichPushMessage) message).richContent.length() > 0;
			if (broadcast && !rich) {
				context.sendBroadcast(intent);
				return;
			}
			if (broadcast) {
				intent.setClass(context, PushActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
		}
		context.startActivity(intent);
	}

	/**
	 * s(index) reads this array by position, so every index used in onReceive and openMessage
	 * depends on the order of the entries.
	 */
	static final String[] strings;

	static {
		String[] encoded = {
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "",
				"", "", "", "", "", "", "" };
		strings = new String[encoded.length];
		// Each decoded string goes to the same position it had in the encoded array, so indices
		// carry over unchanged.
		for (int n = 0; n < encoded.length; n++) {
			strings[n] = decode(encoded[n]);
		}
	}

	// XOR-decodes an obfuscated string with a repeating 5-char key
	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		int i = 0;
		// The guard keeps the do-while from touching an empty array.
		if (chars.length > 0) do {
			int key;
			// The key cycles by position modulo 5: position 0 uses 94, 1 uses 43, 2 uses 9, 3 uses
			// 96, 4 uses 82, and position 5 uses 94 again. XOR with the same key undoes itself.
			switch (i % 5) {
			case 0:
				key = 94;
				break;
			case 1:
				key = 43;
				break;
			case 2:
				key = 9;
				break;
			case 3:
				key = 96;
				break;
			default:
				key = 82;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
			i++;
		} while (i < chars.length);
		// Interning returns a canonical instance, so equal decoded entries share one object.
		return new String(chars).intern();
	}

	private static final String s(int index) {
		// There is no bounds check; an index outside the table throws
		// ArrayIndexOutOfBoundsException.
		return strings[index];
	}

	
}
