package cn.jpush.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jpush.android.resource.PushMessage;
import cn.jpush.android.util.DialogManager;

/**
 * A message in a small window over whatever is on screen: centred, or floating where
 * DialogManager's offsets put it. A tap hands it to the listener and closes it; with a duration,
 * it closes by itself unless stopped.
 */
public class PushDialog {

	public interface Listener {
		void onClick(Context context, PushMessage message);
	}

	private final Context context;
	private final PushMessage message;
	private final Dialog dialog;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Listener listener;

	private final Runnable closer = new Runnable() {
		public void run() {
			close();
		}
	};

	public PushDialog(Context context, PushMessage message, boolean centered) {
		this.context = context;
		this.message = message;
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = dialog.getWindow();
		// A toast window, so a context that is not an activity can show it.
		window.setType(WindowManager.LayoutParams.TYPE_TOAST);
		if (!centered) {
			WindowManager.LayoutParams params = window.getAttributes();
			// Offsets are read once, when the dialog is made. Later changes don't move it.
			params.x = DialogManager.offsetX;
			params.y = DialogManager.offsetY;
			window.setAttributes(params);
		}
		TextView text = new TextView(context);
		if (message != null) {
			text.setText(message.title + "\n" + message.content);
		}
		text.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Without a listener or a message, a tap only closes it.
				if (listener != null && PushDialog.this.message != null) {
					listener.onClick(PushDialog.this.context, PushDialog.this.message);
				}
				close();
			}
		});
		dialog.setContentView(text);
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public void show() {
		dialog.show();
		if (message != null && message.duration > 0) {
			// duration is in seconds, so 5 gives 5000 ms. Zero or less keeps it open.
			handler.postDelayed(closer, message.duration * 1000L);
		}
	}

	public void hide() {
		// hide keeps the dialog and its closing timer, and show can bring it back.
		dialog.hide();
	}

	// Keeps it open: no closing by itself
	public void stop() {
		handler.removeCallbacks(closer);
	}

	public void close() {
		// The timer is removed first, so it can't run against a dismissed dialog.
		stop();
		dialog.dismiss();
	}
}
