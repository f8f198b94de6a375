package cn.jpush.android.service;

import android.os.PowerManager;

// Holds the SDK's one wake lock.
public final class WakeLockManager {

	private static final WakeLockManager instance = new WakeLockManager();
	/**
	 * Null until set. Acquiring and releasing it are up to the caller.
	 */
	private PowerManager.WakeLock wakeLock;

	public static WakeLockManager getInstance() {
		return instance;
	}

	public PowerManager.WakeLock getWakeLock() {
		return wakeLock;
	}

	public void setWakeLock(PowerManager.WakeLock wakeLock) {
		this.wakeLock = wakeLock;
	}
}
