package cn.jpush.android.cell;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Wi-Fi that LocationProvider turned on: scans once it is on, and hands the scan over.
 */
final class WifiStateReceiver extends BroadcastReceiver {

	private final LocationProvider provider;

	WifiStateReceiver(LocationProvider provider) {
		this.provider = provider;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Scan results end the wait, and the array is handed over at once.
		if (WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(intent.getAction())) {
			provider.wifiArray = provider.wifiScanner.getWifiJson();
			provider.onLocationReady();
		} else if (provider.wifiScanner.isWifiEnabled()) {
			provider.wifiScanner.getWifiManager().startScan();
		}
	}
}
