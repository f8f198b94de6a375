package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.telephony.CellLocation;
import android.widget.Toast;

import cn.jpush.android.service.PushService;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.Logger;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class LocationProvider {

	Context context;

	CellInfoCollector cellCollector;

	WifiScanner wifiScanner;

	int state;
	boolean locationUpdated;
	boolean wifiEnabledByUs;

	int[] cellIds;

	private int lastCid;

	long startTime;

	LocationHandler handler;

	private LocationTracker locationTracker;

	private String lastAddress;
	private String extraJson;
	private String extraJsonLocal;

	protected boolean scanning;

	public String appKey;

	JSONArray wifiArray;
	private JSONArray cellJson;
	private String cachedLocation;
	private boolean wifiWasEnabled;
	private boolean wifiSwitchAllowed = false;
	boolean wifiOnly = false;
	private boolean wifiScanStarted = false;

	private static final String[] STRINGS = new String[] { decode(""),
			decode(""), decode(""), decode(""), decode(""), decode(""),
			decode(""), decode("") };
	static boolean debug = false;
	int count;

	public static int scanTimeout = 15000;
	public static boolean scanEnabled = true;
	private final Date date = new Date();
	final BroadcastReceiver wifiReceiver = new WifiStateReceiver(this);

	private LocationProvider(Context context) {
		this.context = context.getApplicationContext();
		cellCollector = new CellInfoCollector(context);
		wifiScanner = new WifiScanner(context);
		locationTracker = new LocationTracker(context);
		handler = new LocationHandler(this);
	}

	private LocationProvider(Context context, String appKey) {
		this(context);
		if ((appKey != null) && (!"".equals(appKey))) {
			this.appKey = appKey;
			return;
		}
		this.appKey = STRINGS[0];
	}

	private LocationProvider(Context context, String appKey, boolean wifiOnly) {
		this(context, appKey);
		this.wifiOnly = wifiOnly;
	}

	public LocationProvider(Context context, String appKey, boolean wifiOnly,
			boolean wifiSwitchAllowed) {
		this(context, appKey, wifiOnly);
		this.wifiSwitchAllowed = wifiSwitchAllowed;
	}

	/** Shows the given message as a toast when debugging is on. */
	final void showDebugToast(Object message) {
		if (debug) {
			Logger.debug();
			String text = String.valueOf(message);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public final void setCellJson(JSONArray cellJson) {
		this.cellJson = cellJson;
	}

	public static boolean hasPermissions(Context context) {
		return DeviceUtils.hasPermission(context, STRINGS[2])
				&& DeviceUtils.hasPermission(context, STRINGS[6])
				&& DeviceUtils.hasPermission(context, STRINGS[7])
				&& DeviceUtils.hasPermission(context, STRINGS[5]);
	}

	public final boolean isWifiOnly() {
		return this.wifiOnly;
	}

	public final String getCachedLocation() {

		String cachedLocation = locationTracker.getLocation();
		if (cachedLocation != null) {
			return cachedLocation;
		}
		return "";
	}

	public final void setWifiArray(JSONArray wifiArray) {
		this.wifiArray = wifiArray;
	}

	public final String getCellInfoJson() {

		String cellInfo = null;
		if (!DeviceUtils.hasPermission(context, STRINGS[2])) {
			return cellInfo;
		}
		if (cellCollector.hasCellData()) {
			cellInfo = cellCollector.getCellInfoString();
			return cellInfo;
		}
		JSONArray cellJson = this.cellJson;
		if (cellJson != null) {
			cellInfo = cellJson.toString();
		}
		return cellInfo;
	}

	public final JSONArray getWifiArray() {

		return wifiArray != null ? wifiArray : null;
	}

	public final String getLocationAddress() {

		String address = "";
		if ((lastAddress == null) || ("".equals(lastAddress))) {
			return address;
		}
		int index = lastAddress.indexOf("");
		return index > 0 ? lastAddress.substring(index) : lastAddress;
	}

	public final String getExtraValue() {

		String value = "";
		if ((extraJson == null) || ("".equals(extraJson))) {
			return value;
		}
		try {

			JSONObject json = new JSONObject(extraJson);
			value = json.optString(STRINGS[1], "");
		} catch (JSONException e) {
		}
		return value;
	}

	public final String getExtraValueLocal() {

		String value = "";
		if ((!this.wifiOnly) || (extraJsonLocal == null)) {
			return value;
		}
		try {

			JSONObject json = new JSONObject(extraJsonLocal);
			value = json.optString(STRINGS[1], "");
		} catch (JSONException e) {
		}
		return value;
	}

	public abstract void onLocationReady();

	public final void requestLocation() {

		boolean wifiTurnedOn = false;
		do {

			if (this.state != 1) {
				break;
			}
			CellLocation.requestLocationUpdate();
			this.state = 2;
			this.handler.sendEmptyMessage(1);
			// 判断WIFI是否开启
			if (wifiScanner.getWifiManager().isWifiEnabled()) {
				wifiScanner.getWifiManager().startScan();
				this.wifiEnabledByUs = false;
				break;
			}
			if (!wifiSwitchAllowed) {
				this.handler.sendEmptyMessageDelayed(5, 0L);
				break;
			}
			this.startTime = System.currentTimeMillis();
			if ((scanEnabled) && (wifiScanner.getWifiManager().setWifiEnabled(true))) {
				wifiTurnedOn = true;
			}
			if (!wifiTurnedOn) {
				this.handler.sendEmptyMessageDelayed(5, 8000L);
			} else {
				this.wifiEnabledByUs = true;
			}
		} while (false);
	}

	public final void start() {

		if (PushService.locationRunning) {
			return;
		}
		PushService.locationRunning = true;
		wifiSwitchAllowed = false;
		wifiOnly = false;
		if (!DeviceUtils.hasPermission(context, STRINGS[2])) {
			Logger.error();
			cellJson = null;
		} else {
			cellJson = cellCollector.getCellsJson();
		}
		if (!DeviceUtils.hasPermission(context, STRINGS[6])) {
			Logger.error();
			this.wifiArray = null;
		} else {
			wifiWasEnabled = wifiScanner.isWifiEnabled();
			if (wifiScanner.isWifiEnabled()) {
				wifiArray = wifiScanner.getWifiJson();
			} else if (!wifiSwitchAllowed) {
				this.wifiArray = null;
			} else if (!DeviceUtils.hasPermission(context, STRINGS[7])) {
				Logger.error();
				this.wifiArray = null;
			} else if (!wifiOnly) {
				context.registerReceiver(wifiReceiver, new IntentFilter(
						STRINGS[3]));
				context.registerReceiver(wifiReceiver, new IntentFilter(
						STRINGS[4]));
				wifiScanner.getWifiManager().setWifiEnabled(true);
				wifiScanStarted = true;
			}
		}
		if (!DeviceUtils.hasPermission(context, STRINGS[5])) {
			Logger.error();
			cachedLocation = "";
		} else {
			if (locationTracker.isEnabled()) {
				locationTracker.start();
				if ((!"".equals(locationTracker.getLocation()))
						&& (locationTracker.getLocation() != null)
						&& (System.currentTimeMillis() - locationTracker.getLocationTime() < 30000L)) {
					lastCid = 0;
					cachedLocation = locationTracker.getLocation();
				}
			} else {
				cachedLocation = "";
			}
		}
		if (!wifiScanStarted && !wifiOnly) {
			onLocationReady();
		}
	}

	public final void stop() {

		PushService.locationRunning = false;
		if ((DeviceUtils.hasPermission(context, STRINGS[5]))
				&& (locationTracker.isEnabled())) {
			locationTracker.stop();
		}
		if ((wifiEnabledByUs || wifiScanStarted)
				&& (DeviceUtils.hasPermission(context, STRINGS[7]))) {
			wifiScanner.getWifiManager().setWifiEnabled(false);
		}
		if ((state <= 0) || (!LocationProvider.hasPermissions(context))) {
			return;
		}
		context.unregisterReceiver(wifiReceiver);
		handler = null;
		state = 0;
		if (wifiEnabledByUs || wifiScanStarted) {
			scanning = false;
			wifiScanner.getWifiManager().setWifiEnabled(false);
		}
	}

	/** Decodes an obfuscated string constant. */
	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 20;
				break;
			case 1:
				key = 115;
				break;
			case 2:
				key = 75;
				break;
			case 3:
				key = 9;
				break;
			default:
				key = 82;
				break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs).intern();
	}
}
