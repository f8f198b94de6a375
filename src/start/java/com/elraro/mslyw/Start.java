package com.elraro.mslyw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.mslyw.ui.MainActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

import stubs.SiteServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start: brings up the stubs/ site server, runs MainActivity in its host (Robolectric),
 * prints what the home screen shows and writes a PNG of it to target/home.png.
 * Run it with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void run() throws Exception {
		HttpServer server = SiteServer.start();
		try {
			// setup() runs create, start, resume and makes the activity visible.
			Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			ViewGroup columns = (ViewGroup) activity.findViewById(R.id.columnLayout);
			// Waits up to 200 x 50 ms = 10 s for the columns, running posted main-thread work each
			// round.
			for (int i = 0; i < 200 && columns.getChildCount() == 0; i++) {
				Thread.sleep(50);
				ShadowLooper.idleMainLooper();
			}
			Thread.sleep(500); // the served ad images
			ShadowLooper.idleMainLooper();

			System.out.println("title: " + activity.getString(R.string.app_name));
			ViewGroup ads = (ViewGroup) activity.findViewById(R.id.backPicFlipper);
			for (int i = 0; i < ads.getChildCount(); i++) {
				// Each click should start one activity; its intent is taken from the queue and
				// printed.
				ads.getChildAt(i).performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				System.out.println("ad: " + intent.getStringExtra("title") + " -> " + intent.getStringExtra("url"));
			}
			for (int i = 0; i < columns.getChildCount(); i++) {
				View column = columns.getChildAt(i);
				TextView name = (TextView) column.findViewById(R.id.Template_5_item_text);
				column.performClick();
				Intent intent = shadowOf(activity).getNextStartedActivity();
				System.out.println("column: " + name.getText() + " -> " + intent.getStringExtra("url"));
			}

			View root = activity.getWindow().getDecorView();
			// Needs a laid-out view: createBitmap throws when width or height is zero.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			// NATIVE graphics mode on the class makes this draw real pixels.
			root.draw(new Canvas(bitmap));
			// Relative to the working directory; target/ must already exist.
			File png = new File("target/home.png");
			FileOutputStream out = new FileOutputStream(png);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			System.out.println("screen: " + png.getAbsolutePath());
		} finally {
			// Stops the server even when a step throws; 0 means no wait for open exchanges.
			server.stop(0);
		}
	}
}
