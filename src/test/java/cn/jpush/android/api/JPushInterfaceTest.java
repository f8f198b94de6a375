package cn.jpush.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Bundle;

import cn.jpush.android.AppConstants;
import cn.jpush.android.service.PushService;
import cn.jpush.android.util.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JPushInterfaceTest {

	// Starts as the app's screens do (BaseActivity.onCreate)
	public static class Screen extends Activity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			JPushInterface.init(this);
		}
	}

	@Test
	public void initOnAScreenReturnsAndLeavesPushServiceUnstarted() throws Exception {
		// setup() runs onCreate, so init has already run when this returns.
		Screen screen = Robolectric.buildActivity(Screen.class).setup().get();

		// The default title must equal the app label from the manifest.
		assertEquals(screen.getApplicationInfo().loadLabel(screen.getPackageManager()).toString(),
				AppConstants.defaultTitle);
		// The manifest declares PushService, but the check's blank action name finds no service
		assertNotNull(screen.getPackageManager().getServiceInfo(new ComponentName(screen, PushService.class), 0));
		// The environment check must report false even though the service is declared.
		assertFalse(DeviceUtils.checkPushEnvironment(screen));
		// init must not start PushService when the check fails.
		assertNull(shadowOf(screen.getApplication()).getNextStartedService());
	}
}
