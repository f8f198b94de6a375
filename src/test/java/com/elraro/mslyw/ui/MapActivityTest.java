package com.elraro.mslyw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.view.MyMapView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

	private MapActivity activity;
	private MyMapView map;
	private View pop;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(MapActivity.class).setup().get();
		map = (MyMapView) activity.findViewById(R.id.myMapView);
		pop = activity.findViewById(R.id.my_pop_view);
	}

	// down, hold for ms, up at (x, y); MyMapView times it with System.currentTimeMillis,
	// which Robolectric leaves on the real clock, so the hold is a real sleep
	private void press(int x, int y, long ms) throws InterruptedException {
		long t = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		Thread.sleep(ms);
		map.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<String> shownPlaces() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < map.getChildCount(); i++) {
			if (map.getChildAt(i) instanceof TextView) {
				names.add(((TextView) map.getChildAt(i)).getText().toString());
			}
		}
		return names;
	}

	@Test
	public void longPressFindsPlacesOfCategoryNearPoint() throws Exception {
		// the map's centre is 39.915,116.404; banks in stubs/baidu/places.txt lie 364 m, 767 m, 2.6 km and 3.2 km off
		press(map.getWidth() / 2, map.getHeight() / 2, 400);
		assertEquals(View.VISIBLE, pop.getVisibility());

		activity.findViewById(R.id.my_pop_btn).performClick();
		PopupWindow window = shadowOf(activity.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		GridView grid = (GridView) window.getContentView().findViewById(R.id.gridView1);
		List<String> categories = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			View item = grid.getAdapter().getView(i, null, grid);
			categories.add(((TextView) item.findViewById(R.id.poi_txt)).getText().toString());
		}
		assertTrue(categories.containsAll(Arrays.asList("银行", "美食", "ATM")));

		grid.performItemClick(null, categories.indexOf("银行"), 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("南池子银行营业厅", "正义路银行网点"), shownPlaces());
		assertEquals(View.GONE, pop.getVisibility());
		assertFalse(window.isShowing());

		activity.findViewById(R.id.back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void shortTapHidesPop() throws Exception {
		press(100, 100, 0);
		assertEquals(View.GONE, pop.getVisibility());
		press(100, 100, 400);
		assertEquals(View.VISIBLE, pop.getVisibility());
		press(60, 300, 0);
		assertEquals(View.GONE, pop.getVisibility());
	}
}
