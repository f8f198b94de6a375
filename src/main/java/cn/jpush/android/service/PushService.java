package cn.jpush.android.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.util.Log;

import cn.jpush.android.util.Bootstrap;
import cn.jpush.android.util.DeviceUtils;

import java.util.ArrayList;

/**
 * Keeps the push connection: connects, beats every few minutes (AlarmReceiver) and sends the
 * reports ServiceInterface hands it, keeping those that can't go until the network is back.
 */
public class PushService extends Service {

	/**
	 * 5 × 60 × 1000 = 300000 ms, so one heartbeat every five minutes.
	 */
	private static final long HEARTBEAT_INTERVAL = 5 * 60 * 1000L;

	// Push is on (off once stopped)
	public static boolean pushEnabled = true;
	// Connect again when the network comes back
	public static boolean heartbeatEnabled = true;
	// Logger writes to the log
	public static boolean logEnabled = false;
	// The lowest level Logger writes
	public static int logLevel = Log.DEBUG;
	// A location request is running (LocationProvider)
	public static boolean locationRunning = false;

	private static boolean alarmEnabled = false;
	private static final ArrayList<String> pendingReports = new ArrayList<String>();

	// The heartbeat alarm is set
	public static boolean getAlarmEnabled() {
		return alarmEnabled;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Connects and sets the alarm once per creation. Later starts only carry commands.
		connect();
		setAlarm(true);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent comes from a sticky restart and does nothing but keep the service alive.
		String command = intent == null ? null : intent.getStringExtra(ServiceInterface.EXTRA_COMMAND);
		if (ServiceInterface.REPORT.equals(command)) {
			report(intent.getStringExtra(ServiceInterface.EXTRA_REPORT));
		} else if (ServiceInterface.HEARTBEAT.equals(command)) {
			// A failed heartbeat reconnects at once.
			if (!PushServer.heartbeat(ServiceInterface.getClientId(this))) {
				connect();
			}
		} else if (ServiceInterface.CLOSE.equals(command)) {
			PushServer.close();
		} else if (ServiceInterface.CONNECT.equals(command)) {
			connect();
		} else if (ServiceInterface.NETWORK.equals(command)) {
			// Copied and cleared first, because report adds failures back to pendingReports while
			// the loop runs.
			ArrayList<String> reports = new ArrayList<String>(pendingReports);
			pendingReports.clear();
			for (String report : reports) {
				report(report);
			}
		}
		// Sticky: the system restarts it after a kill, with a null intent.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		setAlarm(false);
		PushServer.close();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	private void connect() {
		// The id the server returns is stored under client_id and replaces the earlier one.
		Bootstrap.putString(this, ServiceInterface.CLIENT_ID, PushServer.connect(DeviceUtils.getDeviceId(this)));
	}

	private void report(String report) {
		// Offline, nothing is tried. A report that fails waits for the next NETWORK command, in
		// memory only.
		if (!ConnectivityState.connected || !PushServer.report(report)) {
			pendingReports.add(report);
		}
	}

	private void setAlarm(boolean on) {
		AlarmManager alarms = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		PendingIntent beat = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReceiver.class), 0);
		if (on) {
			// The first beat comes one interval from now, on elapsed time, waking the device.
			alarms.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
					SystemClock.elapsedRealtime() + HEARTBEAT_INTERVAL, HEARTBEAT_INTERVAL, beat);
		} else {
			// Cancels the same broadcast that the alarm was set with.
			alarms.cancel(beat);
		}
		alarmEnabled = on;
	}
}
