package cn.jpush.android.service;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import cn.jpush.android.util.Bootstrap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's calls to the push connection: each is handed to PushService.
 */
public final class ServiceInterface {

	static final String EXTRA_COMMAND = "command";
	static final String EXTRA_REPORT = "report";
	/**
	 * REPORT and EXTRA_REPORT share the text "report", but one is a command and the other an
	 * extra.
	 */
	static final String REPORT = "report";
	static final String HEARTBEAT = "heartbeat";
	static final String CLOSE = "close";
	static final String CONNECT = "connect";
	static final String NETWORK = "network";
	static final String CLIENT_ID = "client_id";

	public static void execute(Context context, String report) {
		send(context, REPORT, report);
	}

	public static void reportStatus(String id, int code, Context context) {
		reportStatusDetail(id, code, null, context);
	}

	public static void reportStatusDetail(String id, int code, String detail, Context context) {
		JSONObject report = new JSONObject();
		try {
			report.put("msg_id", id);
			report.put("code", code);
			// A null detail leaves "detail" out, e.g. {"msg_id":"…","code":1000}.
			report.put("detail", detail);
		} catch (JSONException e) {
		}
		execute(context, report.toString());
	}

	public static void sendHeartbeat(Context context) {
		send(context, HEARTBEAT, null);
	}

	public static void closeConnection(Context context) {
		send(context, CLOSE, null);
	}

	// Sends what waited for the network
	public static void onNetworkConnected(Context context) {
		send(context, NETWORK, null);
	}

	public static void connectDelayed(final Context context, int delay) {
		// The delay is in ms, on the main looper, and nothing cancels it once posted.
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				send(context, CONNECT, null);
			}
		}, delay);
	}

	// The id the server gave this device; "" before the first connection
	public static String getClientId(Context context) {
		return Bootstrap.getString(context, CLIENT_ID, "");
	}

	private static void send(Context context, String command, String report) {
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra(EXTRA_COMMAND, command);
		// Commands without a report carry a null extra, which PushService reads only for REPORT.
		intent.putExtra(EXTRA_REPORT, report);
		// Starts PushService if it isn't running. Its onCreate then connects before this command
		// is handled.
		context.startService(intent);
	}
}
