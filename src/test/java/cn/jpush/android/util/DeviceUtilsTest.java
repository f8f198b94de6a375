package cn.jpush.android.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private TimeZone zone;

	// The local clock reads 05:05:10 for the next fifty seconds
	@Before
	public void pinClock() {
		zone = TimeZone.getDefault();
		long target = (5 * 60 + 5) * 60000L + 10000L;
		TimeZone.setDefault(new SimpleTimeZone((int) (target - System.currentTimeMillis() % 86400000L), "pinned"));
	}

	@After
	public void restoreClock() {
		TimeZone.setDefault(zone);
	}

	@Test
	public void quietHoursAreTheOneMinuteTheBlankKeysLeave() {
		// Start and end hour and minute are all read from key "": {"": 5} is 05:05 to 05:05
		Bootstrap.putString(app, "", "{\"\": 5}");
		assertTrue(DeviceUtils.isInQuietHours(app));
		Bootstrap.putString(app, "", "{\"\": 6}");
		assertFalse(DeviceUtils.isInQuietHours(app));
	}

	@Test
	public void activeTimeHoldsOnTheDayTheRuleNames() {
		// The rule is cut into characters: a day (0 is Sunday), then one hour, which leaves no
		// range to check, so the named day counts as active throughout
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		Bootstrap.putString(app, "", (today - 1) + "8");
		assertTrue(DeviceUtils.isInActiveTime(app));
		Bootstrap.putString(app, "", (today % 7) + "8");
		assertFalse(DeviceUtils.isInActiveTime(app));
	}

	@Test
	public void withNoLauncherActivityStartMainActivityStartsNothing() {
		// The launcher action and category are blank: no activity resolves
		DeviceUtils.startMainActivity(app);
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
