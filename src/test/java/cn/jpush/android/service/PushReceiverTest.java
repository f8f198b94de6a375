package cn.jpush.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import cn.jpush.android.resource.NoticeStore;
import cn.jpush.android.resource.PushNotice;
import cn.jpush.android.resource.RichPushMessage;
import cn.jpush.android.ui.PushActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void aBroadcastTakesTheNoticeBranchAndDeliversThePendingNotice() {
		Application app = RuntimeEnvironment.getApplication();
		PushNotice notice = new PushNotice();
		notice.token = "t";
		notice.action = "t";
		notice.version = "t";
		notice.pending = true;
		NoticeStore.save(app, notice);
		app.registerReceiver(new PushReceiver(), new IntentFilter("test.PUSH"));

		// Every action name is blank, and any action starts with "": the notice branch takes it.
		// Token, action and version are all read from the one blank extra name.
		app.sendOrderedBroadcast(new Intent("test.PUSH").putExtra("", "t"), null);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(NoticeStore.find(app, "t", "t", "t").delivered);
	}

	@Test
	public void aRichMessageWithLocalPathsOpensInPushActivity() {
		Application app = RuntimeEnvironment.getApplication();
		RichPushMessage message = new RichPushMessage();
		message.richContent = "<b>Hello</b>";
		message.localPaths = new ArrayList(Arrays.asList("page.html"));

		new PushReceiver().openMessage(app, message);

		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(PushActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
