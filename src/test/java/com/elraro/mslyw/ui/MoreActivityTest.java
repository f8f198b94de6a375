package com.elraro.mslyw.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.ColumnInfo;
import com.elraro.mslyw.util.ResourcePool;
import com.elraro.mslyw.zxing.CaptureActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {

	private static MoreActivity more(int columns) {
		ArrayList<ColumnInfo> list = new ArrayList<ColumnInfo>();
		for (int i = 0; i < columns; i++) {
			ColumnInfo info = new ColumnInfo("栏目" + i, "news");
			info.setUrl("http://127.0.0.1:8765/index.html?c=" + i);
			list.add(info);
		}
		ResourcePool.getInstance().setColumnInfos(list);
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	private static Intent click(MoreActivity activity, int listId, int position) {
		ListView list = (ListView) activity.findViewById(listId);
		shadowOf(list).performItemClick(position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void fixedEntriesStartWhatTheyName() {
		MoreActivity activity = more(5);
		assertEquals(CaptureActivity.class.getName(), click(activity, R.id.moreListView, 0).getComponent().getClassName());
		assertEquals(MapActivity.class.getName(), click(activity, R.id.moreListView, 1).getComponent().getClassName());
		assertEquals(SendMsgActivity.class.getName(), click(activity, R.id.moreListView, 2).getComponent().getClassName());
		Intent dial = click(activity, R.id.moreListView, 3);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:" + activity.getString(R.string.telephone), dial.getDataString());
		assertEquals(AboutActivity.class.getName(), click(activity, R.id.moreListView, 4).getComponent().getClassName());
	}

	@Test
	public void columnsFromTheSixthOnShowOnlyWhenThereAreMoreThanFive() {
		assertEquals(View.GONE, more(5).findViewById(R.id.columnListView).getVisibility());
		MoreActivity activity = more(6);
		ListView columns = (ListView) activity.findViewById(R.id.columnListView);
		assertEquals(View.VISIBLE, columns.getVisibility());
		assertEquals(1, columns.getAdapter().getCount());
		Intent intent = click(activity, R.id.columnListView, 0);
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("栏目5", intent.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8765/index.html?c=5", intent.getStringExtra("url"));
	}

	@Test
	public void webPageShowsTitleLoadsUrlAndHandlesItsLinks() throws Exception {
		Intent start = new Intent().putExtra("title", "新闻").putExtra("url", "http://127.0.0.1:8765/index.html");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		TextView title = (TextView) activity.findViewById(R.id.web_title);
		WebView web = (WebView) activity.findViewById(R.id.webwindow);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("新闻", title.getText().toString());
		assertEquals("http://127.0.0.1:8765/index.html", shadow.getLastLoadedUrl());

		Object js = shadow.getJavascriptInterface("AndroidWebview");
		js.getClass().getMethod("showPageTitle", String.class).invoke(js, "页面标题");
		ShadowLooper.idleMainLooper();
		assertEquals("页面标题", title.getText().toString());

		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "wtai://wp/mc;02012345678"));
		Intent dial = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:02012345678", dial.getDataString());

		shadow.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
		assertFalse(activity.isFinishing());
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:8765/#"));
		assertTrue(activity.isFinishing());
	}

	/** The host's media store: scans no file, and holds a picked image without a file path. */
	public static class PathlessImages extends SendMsgActivityTest.Contacts {
		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { null });
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			return new Bundle();
		}
	}

	@Test
	public void fileChooserIsAnsweredWhenCancelledOrThePickedImageHasNoPath() throws Exception {
		Intent start = new Intent().putExtra("url", "http://127.0.0.1:8765/index.html");
		WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, start).setup().get();
		final List<Uri> answers = new ArrayList<Uri>();
		ValueCallback<Uri> upload = new ValueCallback<Uri>() {
			public void onReceiveValue(Uri value) {
				answers.add(value);
			}
		};
		Robolectric.setupContentProvider(PathlessImages.class, MediaStore.AUTHORITY);
		Object chrome = shadowOf((WebView) activity.findViewById(R.id.webwindow)).getWebChromeClient();
		Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class);
		open.setAccessible(true);
		open.invoke(chrome, upload);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
		assertEquals(1, answers.size());

		open.invoke(chrome, upload);
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		assertEquals(Arrays.asList(null, null), answers);
	}
}
