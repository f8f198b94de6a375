package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * PushService's repeating alarm: one heartbeat each time.
 */
public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Once push is stopped, alarms that still fire send nothing.
		if (PushService.pushEnabled) {
			ServiceInterface.sendHeartbeat(context);
		}
	}
}
