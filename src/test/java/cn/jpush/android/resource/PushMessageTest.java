package cn.jpush.android.resource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import cn.jpush.android.util.HttpUtilsTest;
import cn.jpush.android.util.PathUtils;

import java.net.ServerSocket;
import java.util.Arrays;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	@Test
	public void aNotificationParsesAndLaunchesTheAppsMessageIntent() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationMessage message = new NotificationMessage();
		message.messageId = "m1";
		// Every field is read from the blank key: the object there is the display, the resources
		// (its own blank key holds the url list) and the content, where the text is.
		JSONObject body = new JSONObject().put("", new JSONArray()).put("text", "Hello");
		assertTrue(message.parse(app, new JSONObject().put("", body)));
		assertEquals("Hello", message.getText());
		assertEquals(body.toString(), message.title);

		PushMessage.launch(app, message);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertTrue(started.hasCategory(app.getPackageName()));
		assertSame(message, started.getSerializableExtra(""));
	}

	@Test
	public void downloadResourcesKeepsEachFileUnderTheUrlsName() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationMessage message = new NotificationMessage();
		message.messageId = "m2";
		ServerSocket server = HttpUtilsTest.chunkedServer("hello");
		try {
			message.urlList = new LinkedList(Arrays.asList("http://127.0.0.1:" + server.getLocalPort() + "/b.txt"));
			assertSame(message, PushMessage.downloadResources(app, message));
		} finally {
			server.close();
		}
		assertEquals(Arrays.asList(PathUtils.getDownloadDir(app, "m2") + "b.txt"), message.localPaths);
	}
}
