/*
 * A themed dialog showing the progress_dialog layout, where any dismissal, from tapping the
 * confirm image or from cancelling, calls ActivityUtils.exitClient with the context the dialog was
 * built from.
 */
package com.elraro.mslyw.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.util.ActivityUtils;

public class DateTipDialog extends Dialog{

	ImageView confirm;
	public DateTipDialog(final Context context){
		// Uses DialogTheme by default.
		this(context,R.style.DialogTheme,"");
	}
	
	public DateTipDialog(final Context context, int theme, String strings) {
		super(context, theme);
		this.setContentView(R.layout.progress_dialog);
		confirm=(ImageView)findViewById(R.id.confirm);	
		confirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// Cancelling a dialog also dismisses it, so the back key reaches this listener just as the
		// confirm tap does.
		this.setOnDismissListener(new DialogInterface.OnDismissListener() {
			
			@Override
			public void onDismiss(DialogInterface dialog) {
				ActivityUtils.getInstance().exitClient(context);
			}
		});
		
		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.gravity=Gravity.CENTER;
		
	}

}
