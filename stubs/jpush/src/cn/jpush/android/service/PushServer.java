package cn.jpush.android.service;

import java.util.ArrayList;

/**
 * Stand-in for JPush's push server, which this project does not rebuild. Where PushService would
 * talk to the server over the network it calls this instead: it takes the connection, the
 * heartbeats and the reports and keeps the reports it was sent, so the code around it runs.
 * Nothing leaves the process, and it sends no messages of its own.
 */
final class PushServer {

	private static final ArrayList<String> reports = new ArrayList<String>();
	private static boolean open;

	// Opens the connection; the id the server gives the device
	static synchronized String connect(String deviceId) {
		open = true;
		return deviceId;
	}

	// Whether the connection is still open
	static synchronized boolean heartbeat(String clientId) {
		return open;
	}

	// Takes a report while the connection is open
	static synchronized boolean report(String report) {
		if (open) {
			reports.add(report);
		}
		return open;
	}

	static synchronized void close() {
		open = false;
	}
}
