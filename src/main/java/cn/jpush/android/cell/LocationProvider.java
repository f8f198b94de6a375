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

	WifiScanner wifiManager;

	int state;
	boolean locationUpdated;
	boolean wifiEnabledByUs;

	int[] cellIds;

	private int lastCid;

	long startTime;

	LocationHandler handler;

	private LocationTracker cacheStore;

	private String lastAddress;
	private String extraJson;
	private String extraJsonLocal;

	protected boolean scanning;

	public String appKey;

	JSONArray cellsArray;
	private JSONArray cellJson;
	private String cachedLocation;
	private boolean cellCached;
	private boolean wifiSwitchAllowed = false;
	boolean wifiOnly = false;
	private boolean wifiScanStarted = false;

	private static final String[] CONFIG_KEYS = new String[] { decode(""),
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
		wifiManager = new WifiScanner(context);
		cacheStore = new LocationTracker(context);
		handler = new LocationHandler(this);
	}

	private LocationProvider(Context context, String appKey) {
		this(context);
		if ((appKey != null) && (!"".equals(appKey))) {
			this.appKey = appKey;
			return;
		}
		this.appKey = CONFIG_KEYS[0];
	}

	private LocationProvider(Context context, String appKey, boolean wifiOnly) {
		this(context, appKey);
		this.wifiOnly = wifiOnly;
		return;
	}

	public LocationProvider(Context context, String appKey, boolean wifiOnly,
			boolean wifiSwitchAllowed) {
		this(context, appKey, wifiOnly);
		this.wifiSwitchAllowed = wifiSwitchAllowed;
		return;
	}

	/** Shows the given message as a toast when debugging is on. */
	final void showDebugToast(Object message) {
		if (debug) {
			message.toString();
			Logger.debug();
			String text = String.valueOf(message);
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		}
	}

	public final void setCellJson(JSONArray cellJson) {
		this.cellJson = cellJson;
	}

	public static boolean hasPermissions(Context context) {
		return DeviceUtils.hasPermission(context, CONFIG_KEYS[2])
				&& DeviceUtils.hasPermission(context, CONFIG_KEYS[6])
				&& DeviceUtils.hasPermission(context, CONFIG_KEYS[7])
				&& DeviceUtils.hasPermission(context, CONFIG_KEYS[5]);
	}

	public final boolean isWifiOnly() {
		return this.wifiOnly;
	}

	public final String getCachedLocation() {

		String cachedLocation = cacheStore.getLocation();
		if (cachedLocation != null) {
			return cachedLocation;
		}
		return "";
	}

	public final void setCellsArray(JSONArray cellsArray) {
		this.cellsArray = cellsArray;
	}

	public final String getCellInfoJson() {

		String cellInfo = null;
		if (!DeviceUtils.hasPermission(context, CONFIG_KEYS[2])) {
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

	public final JSONArray getCellsArray() {

		return cellsArray != null ? cellsArray : null;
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

		String s1 = "";
		if ((extraJson == null) || ("".equals(extraJson))) {
			return s1;
		}
		try {

			JSONObject localJSONObject = new JSONObject(extraJson);
			s1 = localJSONObject.optString(CONFIG_KEYS[1], "");
		} catch (JSONException localJSONException) {
		}
		return s1;
	}

	public final String getExtraValueLocal() {

		String s1 = "";
		if ((!this.wifiOnly) || (extraJsonLocal == null)) {
			return s1;
		}
		try {

			JSONObject localJSONObject = new JSONObject(extraJsonLocal);
			s1 = localJSONObject.optString(CONFIG_KEYS[1], "");
		} catch (JSONException localJSONException) {
		}
		return s1;
	}

	public abstract void onLocationReady();

	public final void requestLocation() {

		int i = 0;
		do {

			int j = this.state;
			if (j != 1) {
				break;
			}
			CellLocation.requestLocationUpdate();
			this.state = 2;
			this.handler.sendEmptyMessage(1);
			// 判断WIFI是否开启
			if (wifiManager.getWifiManager().isWifiEnabled()) {
				wifiManager.getWifiManager().startScan();
				this.wifiEnabledByUs = false;
				break;
			}
			if (!wifiSwitchAllowed) {
				this.handler.sendEmptyMessageDelayed(5, 0L);
				break;
			}
			this.startTime = System.currentTimeMillis();
			if ((scanEnabled) && (wifiManager.getWifiManager().setWifiEnabled(true))) {
				i = 1;
			}
			if (i == 0) {
				this.handler.sendEmptyMessageDelayed(5, 8000L);
			} else {
				this.wifiEnabledByUs = true;
			}
		} while (false);
	}

	public final void start() {

		if (PushService.compressEnabled) {
			return;
		}
		PushService.compressEnabled = true;
		wifiSwitchAllowed = false;
		wifiOnly = false;
		if (!DeviceUtils.hasPermission(context, CONFIG_KEYS[2])) {
			Logger.error();
			cellJson = null;
		} else {
			cellJson = cellCollector.getCellsJson();
		}
		if (!DeviceUtils.hasPermission(context, CONFIG_KEYS[6])) {
			Logger.error();
			this.cellsArray = null;
		} else {
			cellCached = wifiManager.isWifiEnabled();
			if (wifiManager.isWifiEnabled()) {
				cellsArray = wifiManager.getWifiJson();
			} else if (!wifiSwitchAllowed) {
				this.cellsArray = null;
			} else if (!DeviceUtils.hasPermission(context, CONFIG_KEYS[7])) {
				Logger.error();
				this.cellsArray = null;
			} else if (!wifiOnly) {
				context.registerReceiver(wifiReceiver, new IntentFilter(
						CONFIG_KEYS[3]));
				context.registerReceiver(wifiReceiver, new IntentFilter(
						CONFIG_KEYS[4]));
				wifiManager.getWifiManager().setWifiEnabled(true);
				wifiScanStarted = true;
			}
		}
		if (!DeviceUtils.hasPermission(context, CONFIG_KEYS[5])) {
			Logger.error();
			cachedLocation = "";
		} else {
			if (cacheStore.isEnabled()) {
				cacheStore.start();
				if ((!"".equals(cacheStore.getLocation()))
						&& (cacheStore.getLocation() != null)
						&& (System.currentTimeMillis() - cacheStore.getLocationTime() < 30000L)) {
					lastCid = 0;
					cachedLocation = cacheStore.getLocation();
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

		PushService.compressEnabled = false;
		if ((DeviceUtils.hasPermission(context, CONFIG_KEYS[5]))
				&& (cacheStore.isEnabled())) {
			cacheStore.stop();
		}
		if ((wifiEnabledByUs || wifiScanStarted)
				&& (DeviceUtils.hasPermission(context, CONFIG_KEYS[7]))) {
			wifiManager.getWifiManager().setWifiEnabled(false);
		}
		if ((state <= 0) || (!LocationProvider.hasPermissions(context))) {
			return;
		}
		context.unregisterReceiver(wifiReceiver);
		handler = null;
		state = 0;
		if (wifiEnabledByUs || wifiScanStarted) {
			scanning = false;
			wifiManager.getWifiManager().setWifiEnabled(false);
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
