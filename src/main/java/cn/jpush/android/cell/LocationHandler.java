package cn.jpush.android.cell;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * LocationProvider's steps: 1 a request went out (wait at most scanTimeout), 5 stop waiting for
 * Wi-Fi and hand over what there is.
 */
final class LocationHandler extends Handler {

	private final LocationProvider provider;

	LocationHandler(LocationProvider provider) {
		// Main looper: every step runs on the main thread, whatever thread sends it.
		super(Looper.getMainLooper());
		this.provider = provider;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			sendEmptyMessageDelayed(5, LocationProvider.scanTimeout);
		} else if (msg.what == 5 && provider.state == 2) {
			removeMessages(5);
			provider.state = 1;
			provider.onLocationReady();
		}
	}
}
