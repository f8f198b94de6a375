package cn.jpush.android.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.resource.RichPushMessage;

/**
 * Shows the message it is started with: its title and its text, or its page for a rich one.
 */
public class PushActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushMessage message = findMessage(getIntent().getExtras());
		if (message == null) {
			// Without a message among the extras, the activity closes before showing anything.
			finish();
			return;
		}
		message.isShown = true;
		setTitle(message.title);
		TextView text = new TextView(this);
		// A rich message with an empty page falls back to its title and text.
		if (message instanceof RichPushMessage && ((RichPushMessage) message).richContent.length() > 0) {
			text.setText(Html.fromHtml(((RichPushMessage) message).richContent));
		} else {
			text.setText(message.title + "\n\n" + message.content);
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(text);
		setContentView(scroll);
	}

	// The message among the extras
	private static PushMessage findMessage(Bundle extras) {
		if (extras != null) {
			for (String key : extras.keySet()) {
				// The first PushMessage extra wins, whatever its key, in the bundle's own key
				// order.
				if (extras.get(key) instanceof PushMessage) {
					return (PushMessage) extras.get(key);
				}
			}
		}
		return null;
	}
}
