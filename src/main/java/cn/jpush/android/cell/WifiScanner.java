package cn.jpush.android.cell;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Wi-Fi access points around, for the location.
 */
public final class WifiScanner {

	private final WifiManager wifiManager;

	public WifiScanner(Context context) {
		// Taken from the application context, so the service is not tied to the caller.
		wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public WifiManager getWifiManager() {
		return wifiManager;
	}

	public boolean isWifiEnabled() {
		return wifiManager != null && wifiManager.isWifiEnabled();
	}

	// The last scan: each access point's address, name and level
	public JSONArray getWifiJson() {
		JSONArray points = new JSONArray();
		// The last scan's results; this starts no scan. Null results give an empty array.
		List<ScanResult> results = wifiManager.getScanResults();
		for (int i = 0; results != null && i < results.size(); i++) {
			ScanResult result = results.get(i);
			try {
				JSONObject point = new JSONObject();
				point.put("bssid", result.BSSID);
				point.put("ssid", result.SSID);
				point.put("level", result.level);
				points.put(point);
			} catch (JSONException e) {
			}
		}
		return points;
	}
}
