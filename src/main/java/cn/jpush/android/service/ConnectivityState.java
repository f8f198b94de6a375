package cn.jpush.android.service;

// The network as PushReceiver last heard of it.
public final class ConnectivityState {
	/**
	 * Starts true, so reports go straight out until a disconnect is heard.
	 */
	public static boolean connected = true;
}
