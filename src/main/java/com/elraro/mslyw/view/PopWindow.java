/*
 * Wraps a full-screen PopupWindow holding a grid of points of interest built from PoiInfo's
 * parallel arrays of icons and names. The constructor inflates pop_layout, attaches the adapter
 * and fills items; callers then set an item-click listener and show the popup anchored below a
 * view. The inner adapter reads the shared items list directly, so its count follows whatever
 * initGridView added.
 */
package com.elraro.mslyw.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.GridViewModle;
import com.elraro.mslyw.util.PoiInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能说明：[封装PopupWindow]
 */
public class PopWindow {
	private View view;
	private Context context;
	private PopupWindow popupWindow;
	private MyGridView gridview;
	private Adapter adapter;
	private List<GridViewModle> items=new ArrayList<GridViewModle>();
	
	
	public PopWindow(Context context) {
		// 初始化弹窗布局
		this.context = context;
		initView();
	}
	
	/**
	 * 初始化Grid view
	 */
	private void initGridView(){
		int[] poiPics = new PoiInfo().getPoiPics();
		String[] poiNames = new PoiInfo().getPoiNames();
 		// Iterates by the icon array's length, so the names array must be at least as long.
 		for(int i = 0 ; i < poiPics.length;i++){
			GridViewModle m = new GridViewModle(poiNames[i], poiPics[i]);
			items.add(m);
		}
	}
	
	public void dismiss(){
		popupWindow.dismiss();
	}
	
	protected void initView(){
		view= LayoutInflater.from(context).inflate(R.layout.pop_layout , null);
		popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// A background drawable is set because PopupWindow needs one on older Android releases for
		// outside touches and the back key to dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		adapter =new Adapter(context);	
		gridview=(MyGridView)view.findViewById(R.id.gridView1);
		gridview.setAdapter(adapter);
		initGridView();
		
		
	}
	
	class ViewHolder{
		ImageView img;
		TextView txt;
		
	}
	
	class Adapter extends BaseAdapter{
		/**
		 * A single holder shared by every row and overwritten on each getView call; it only holds
		 * views while one row is being filled.
		 */
		ViewHolder holder=new ViewHolder();
		public Adapter(Context context) {
		
		}
		@Override
		public int getCount() {
			return items.size();
		}
	
		@Override
		public Object getItem(int position) {
			// getItem returns null and getItemId returns 0, so click listeners must use the
			// position argument to index items.
			return null;
		}
	
		@Override
		public long getItemId(int position) {
			return 0;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a fresh view on every call; convertView is never reused.
			convertView=LayoutInflater.from(context).inflate(R.layout.poi_gridview_item, null);
			holder.txt=(TextView)convertView.findViewById(R.id.poi_txt);
			holder.txt.setText(items.get(position).getTxt());
			holder.img=(ImageView)convertView.findViewById(R.id.poi_img);
			holder.img.setImageResource(items.get(position).getImg());
			return convertView;
		}		
	}
	
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		gridview.setOnItemClickListener(listener);
	}
	
	public void showAsDropDown(View parent){
        // Offset 10 px right and popmenu_yoff down from the anchor; focus and outside-touch are
        // set after showing, and update() applies them to the visible window.
        popupWindow.showAsDropDown(parent, 10, context.getResources().getDimensionPixelSize(R.dimen.popmenu_yoff));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
	}
}
