package com.elraro.mslyw.ui;

import android.app.PendingIntent;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.Contact;
import com.elraro.mslyw.util.ContactPool;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import static com.elraro.mslyw.ui.MainActivityTest.waitFor;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SendMsgActivityTest.RecordingSms.class)
public class SendMsgActivityTest {

	/** The host's SMS: keeps every message sent; a text over 70 characters goes in parts of 67. */
	@Implements(android.telephony.gsm.SmsManager.class)
	public static class RecordingSms {
		static List<String> sent = new ArrayList<String>();

		@Implementation
		protected void sendTextMessage(String to, String center, String text, PendingIntent sentIntent,
				PendingIntent delivery) {
			sent.add(to + ":" + text);
		}

		@Implementation
		protected ArrayList<String> divideMessage(String text) {
			ArrayList<String> parts = new ArrayList<String>();
			for (int i = 0; i < text.length(); i += text.length() > 70 ? 67 : 70) {
				parts.add(text.substring(i, Math.min(text.length(), i + (text.length() > 70 ? 67 : 70))));
			}
			return parts;
		}
	}

	/** The host's contacts: three registered contacts with one phone each. */
	public static class Contacts extends ContentProvider {
		static final String[][] PEOPLE = { { "1", "张三", "13800000001" }, { "2", "李四", "13800000002" },
				{ "3", "王五", "13800000003" } };

		public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
			boolean phones = uri.getPath().startsWith("/data/phones");
			MatrixCursor cursor = new MatrixCursor(phones ? new String[] { "contact_id", "data1" }
					: new String[] { "_id", "display_name" });
			for (String[] person : PEOPLE) {
				if (!phones) {
					cursor.addRow(new Object[] { person[0], person[1] });
				} else if (where.equals("contact_id=" + person[0])) {
					cursor.addRow(new Object[] { person[0], person[2] });
				}
			}
			return cursor;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues values) { return null; }
		public int delete(Uri uri, String where, String[] args) { return 0; }
		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	@Before
	public void setUp() {
		RecordingSms.sent.clear();
		ContactPool.getInstance().getContactInfos().clear();
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
	}

	@Test
	public void picksTwoOfThreeContactsAndSendsToEach() throws Exception {
		SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class).setup().get();
		final ListView list = (ListView) select.findViewById(R.id.contact_list);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(3, list.getAdapter().getCount());
		list.performItemClick(null, 0, 0);
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 1, 1); // picked and dropped again
		select.findViewById(R.id.select_yes).performClick();
		assertTrue(select.isFinishing());

		// resumed again, e.g. back from another pick: each picked number stays in once
		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class).setup().pause().resume().get();
		String message = send.getString(R.string.msg_content) + send.getString(R.string.apk_url);
		send.findViewById(R.id.send_yes).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "发送成功！".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		assertEquals(Arrays.asList("13800000001:" + message, "13800000003:" + message), RecordingSms.sent);
	}

	@Test
	public void noNumberGivesToastAndSendsNothing() throws Exception {
		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		send.findViewById(R.id.send_yes).performClick();
		assertEquals("请输入电话号码", ShadowToast.getTextOfLatestToast());
		Thread.sleep(200);
		assertTrue(RecordingSms.sent.isEmpty());
	}

	@Test
	public void messageOverSeventyCharactersGoesInParts() {
		SendMsgActivity send = Robolectric.buildActivity(SendMsgActivity.class).setup().get();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < 71; i++) {
			text.append('好');
		}
		send.send(text.toString(), "13800000001");
		assertEquals(2, RecordingSms.sent.size());
		send.send(text.substring(1), "13800000001");
		assertEquals(3, RecordingSms.sent.size());
	}

	@Test
	public void contactsAlreadyPickedAreNotListedAgain() {
		ContactPool.getInstance().getContactInfos().add(new Contact("李四", "13800000002", R.drawable.btn_check_on));
		SelectContactsActivity select = Robolectric.buildActivity(SelectContactsActivity.class).get();
		List<Contact> listed = select.readContacts();
		assertEquals(2, listed.size());
		assertEquals("13800000003", listed.get(1).getPhone());
	}
}
