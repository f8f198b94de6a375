/*
 * A Baidu MapView that turns a stationary one-finger long press into a popup at the pressed map
 * point on its host MapActivity, and hides that popup on a stationary short tap. It records the
 * coordinates of each gesture's first event and the ACTION_DOWN time, decides on ACTION_UP, and
 * still passes every event to the map's own handling.
 */
package com.elraro.mslyw.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elraro.mslyw.ui.MapActivity;

public class MyMapView extends MapView {
	private int eventCount=0;
	private int x1;
	private int y1;
	private static final int LONGPRESSINTERVAL=300;// 长按的间隔时间,大于该值即为长按
	private long time;

	private MapActivity mapActivity=null;

	public MyMapView(Context context) {
		super(context);
		// The context must be a MapActivity, or this cast throws ClassCastException.
		this.mapActivity = (MapActivity)context;
	}

	public MyMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mapActivity = (MapActivity)context;
	}

	public MyMapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mapActivity = (MapActivity)context;
	}

	private boolean singleTouch = true;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// eventCount of 0 marks the start of a gesture; ACTION_UP resets it.
		if(this.eventCount==0){
			this.x1 = (int)event.getX();
			this.y1 = (int)event.getY();
		}

		this.eventCount++;

		// Once any event has more than one pointer, the gesture counts as multi-touch until
		// ACTION_UP resets the flag.
		if(event.getPointerCount()!=1){
			// 多点触摸时,设置为false
			singleTouch = false;
		}

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:// 按下
			this.time = System.currentTimeMillis();// 记录按下时的时刻
			break;
		case MotionEvent.ACTION_POINTER_2_DOWN:// 多触点按下,不处理
			break;
		case MotionEvent.ACTION_MOVE:// 移动,不处理
			break;
		case MotionEvent.ACTION_UP:// 离开
			this.eventCount=0;
			int x = (int)event.getX();
			int y = (int)event.getY();

			// The pixel match must be exact. Example: down and up both at (120,80) with one finger
			// after 450 ms gives 450>300, a long press; after 200 ms it only hides the popup.
			if(x==x1&&y==y1){
				if(singleTouch && System.currentTimeMillis()-this.time>LONGPRESSINTERVAL){// 长按
					mapActivity.hidePopView();
					// The popup is hidden first, then the pixel is converted to a geographic point
					// through the map projection.
					GeoPoint p = getProjection().fromPixels(x, y);
					mapActivity.setMyPopViewonClick(p);
					mapActivity.showMyPopupWindow(p);
				}else{ // 单击,点击其他位置时，隐藏弹出框
					mapActivity.hidePopView(); // 隐藏弹窗
				}
			}
			singleTouch = true;

			break;
		}
		// Always forwarded so that panning and zooming keep working.
		return super.onTouchEvent(event);
	}
}
