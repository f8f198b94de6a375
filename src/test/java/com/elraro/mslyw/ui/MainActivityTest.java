package com.elraro.mslyw.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Process;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.bll.DataProcess;
import com.elraro.mslyw.entity.Content;
import com.elraro.mslyw.util.FileHelper;
import com.elraro.mslyw.util.ResourcePool;
import com.elraro.mslyw.util.VersionUtil;
import com.elraro.mslyw.view.DateTipDialog;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;

import stubs.SiteServer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private HttpServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 200 && !done.call(); i++) {
			Thread.sleep(25);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(done.call());
	}

	private MainActivity startHome() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) activity.findViewById(R.id.columnLayout)).getChildCount() > 0;
			}
		});
		return activity;
	}

	private static String column(MainActivity activity, int i) {
		ViewGroup columns = (ViewGroup) activity.findViewById(R.id.columnLayout);
		return ((TextView) columns.getChildAt(i).findViewById(R.id.Template_5_item_text)).getText().toString();
	}

	/** Serves the given files from a folder of the test's own on the site's port. */
	private void serve(String... nameAndBody) throws Exception {
		File root = tmp.newFolder();
		for (int i = 0; i < nameAndBody.length; i += 2) {
			Files.write(new File(root, nameAndBody[i]).toPath(), nameAndBody[i + 1].getBytes("UTF-8"));
		}
		server = SiteServer.start(root, SiteServer.PORT);
	}

	@Test
	public void homeShowsServedAdsAndFirstFiveColumnsThatOpenTheirPages() throws Exception {
		server = SiteServer.start();
		MainActivity activity = startHome();
		ViewGroup columns = (ViewGroup) activity.findViewById(R.id.columnLayout);
		assertEquals(5, columns.getChildCount());
		assertEquals("站点会员", column(activity, 0));
		assertEquals("人才招聘", column(activity, 4));
		assertEquals(R.drawable.home_sitemember, shadowOf(((android.widget.ImageView) columns.getChildAt(0)
				.findViewById(R.id.Template_5_item_img)).getDrawable()).getCreatedFromResId());
		assertEquals(12, ResourcePool.getInstance().getColumnInfos().size());

		ViewGroup ads = (ViewGroup) activity.findViewById(R.id.backPicFlipper);
		assertEquals(2, ads.getChildCount());
		ads.getChildAt(0).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("新品上市", intent.getStringExtra("title"));
		columns.getChildAt(2).performClick();
		intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("最新动态", intent.getStringExtra("title"));
		assertEquals("http://127.0.0.1:8765/index.html?c=news", intent.getStringExtra("url"));
	}

	@Test
	public void expiredEndDateShowsTipWhoseDismissalExits() throws Exception {
		MainActivity activity = startHome();
		Dialog tip = ShadowDialog.getLatestDialog();
		assertTrue(tip instanceof DateTipDialog);
		assertTrue(tip.isShowing());
		tip.findViewById(R.id.confirm).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(activity.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void bundledJsonWhenServerIsDownOrRepliesNothingUsable() throws Exception {
		// server down: "error"
		assertEquals("新闻中心", column(startHome(), 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
		String url = activity.getString(R.string.data_url);
		// an empty reply
		serve("data.json", "");
		assertEquals(6, DataProcess.getInfo(url, activity).getDatas().size());
		server.stop(0);
		// a reply without ads and columns: the bundled data, but the served end date is kept
		serve("data.json", "{\"enddate\":\"2020-01-01\"}");
		Content content = DataProcess.getInfo(url, activity);
		assertEquals(2, content.getAds().size());
		assertEquals("2020-01-01", ResourcePool.getInstance().getEmpireDate());
		// no network: the bundled data although the server answers
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		server.stop(0);
		serve("data.json", "{\"datas\":[{\"name\":\"a\",\"type\":\"news\"}]}");
		assertEquals(6, DataProcess.getInfo(url, activity).getDatas().size());
	}

	@Test
	public void serverVersionIsThePartAfterTheSeparator() throws Exception {
		serve("v1", "mslyw#=# 2.3 ", "v2", "2.3");
		assertEquals("2.3", DataProcess.getServerVersion("http://127.0.0.1:8765/v1"));
		assertNull(DataProcess.getServerVersion("http://127.0.0.1:8765/v2"));
	}

	@Test
	public void newerServedVersionOffersDownloadOnceADay() throws Exception {
		server = SiteServer.start();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		VersionUtil.getInstance(activity).versionCheck();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否下载更新?", shadowOf(offer).getMessage().toString());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final NotificationManager notifications = (NotificationManager) activity
				.getSystemService(Context.NOTIFICATION_SERVICE);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(notifications).size() == 1;
			}
		});
		File apk = FileHelper.getFile(activity, "download", "Template_9.apk");
		assertArrayEquals(Files.readAllBytes(new File("stubs/site/files/app.apk").toPath()),
				Files.readAllBytes(apk.toPath()));

		// the same day: no second check
		ShadowAlertDialog.reset();
		VersionUtil.getInstance(activity).versionCheck();
		Thread.sleep(300);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void sameServedVersionOffersNothing() throws Exception {
		serve("version.txt", "mslyw#=#1.0");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		VersionUtil.getInstance(activity).versionCheck();
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void versionsCompareByNumber() throws Exception {
		serve("version.txt", "mslyw#=#1.10");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.9";
		VersionUtil.getInstance(activity).versionCheck();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() != null;
			}
		});
	}

	@Test
	public void dataArrivingAfterTheHomeIsDestroyedDoesNotCrash() throws Exception {
		final CountDownLatch reply = new CountDownLatch(1);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", SiteServer.PORT), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					reply.await();
				} catch (InterruptedException e) {
				}
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		server.start();
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().destroy().get();
		reply.countDown();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ViewGroup) activity.findViewById(R.id.columnLayout)).getChildCount() > 0;
			}
		});
	}

	@Test
	public void aboutShowsTheEndDate() {
		ResourcePool.getInstance().setEmpireDate("2025-12-31 00:00:00");
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals("2025-12-31", ((TextView) about.findViewById(R.id.empireDate)).getText().toString());
	}
}
