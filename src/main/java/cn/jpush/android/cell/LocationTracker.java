package cn.jpush.android.cell;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * The network location while started: the last one as "latitude,longitude" and when it came.
 */
final class LocationTracker implements LocationListener {

	private final LocationManager manager;
	private String location;
	private long locationTime;

	LocationTracker(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	boolean isEnabled() {
		// False when there is no location service, and start and stop need the manager.
		return manager != null && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
	}

	void start() {
		// Interval 0 ms and distance 0, so every fix is taken, delivered on the main thread.
		manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0L, 0f, this, Looper.getMainLooper());
		// The last known fix fills location at once, before any new one arrives.
		Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last != null) {
			onLocationChanged(last);
		}
	}

	void stop() {
		manager.removeUpdates(this);
	}

	String getLocation() {
		return location;
	}

	long getLocationTime() {
		return locationTime;
	}

	public void onLocationChanged(Location location) {
		// For example "31.2,121.5". The time is the fix's own, in ms since the epoch.
		this.location = location.getLatitude() + "," + location.getLongitude();
		this.locationTime = location.getTime();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
