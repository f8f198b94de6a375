/*
 * A GridView inflatable from XML that holds a red Paint; PopWindow finds it by id and casts to it.
 */
package com.elraro.mslyw.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView  extends GridView {
	
	private Paint paint = new Paint();
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setColor(Color.RED);
	}
}
