package cn.jpush.android.util;

import android.content.Context;

import cn.jpush.android.ui.PushDialog;

/**
 * The one floating message dialog, and where the next one opens.
 */
public final class DialogManager {

	/**
	 * Static, so one dialog and one offset are shared process-wide; createDialog replaces the
	 * previous dialog.
	 */
	public static PushDialog dialog;
	public static int offsetX;
	public static int offsetY;

	public static void createDialog(Context context) {
		dialog = new PushDialog(context, null, false);
	}
}
