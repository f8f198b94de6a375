package com.elraro.mslyw.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.MKPoiInfo;
import com.baidu.mapapi.search.MKSearch;
import com.baidu.mapapi.search.MKSearchListener;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.elraro.mslyw.R;
import com.elraro.mslyw.util.PoiInfo;
import com.elraro.mslyw.view.MyMapView;
import com.elraro.mslyw.view.PopWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图导航：长按地图弹出查找框,按类别查找该点附近的地点并标在地图上
 * 
 */
public class MapActivity extends BaseActivity {

	private static final int RADIUS = 1000;// 周边查找的半径(米)

	private MyMapView mMapView;
	private View mPopView;
	private PopWindow mPopWindow;
	private MKSearch mSearch;
	private int mPoiPic;// 当前查找类别的图标
	/**
	 * Markers from the last search, removed before the next result is drawn.
	 */
	private List<View> mPoiViews = new ArrayList<View>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.map_view);
		mMapView = (MyMapView) findViewById(R.id.myMapView);

		// 长按时弹出的查找框,先隐藏
		mPopView = getLayoutInflater().inflate(R.layout.map_pop_view, null);
		// Added once with no point and hidden; showMyPopupWindow later moves it by replacing its
		// layout params.
		mMapView.addView(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, null));
		mPopView.setVisibility(View.GONE);

		mPopWindow = new PopWindow(this);
		mSearch = new MKSearch(new MKSearchListener() {
			@Override
			public void onGetPoiResult(List<MKPoiInfo> pois, int error) {
				// Every result replaces the markers, including on error.
				showPois(pois, error);
			}
		});

		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 隐藏弹出框
	 */
	public void hidePopView() {
		mPopView.setVisibility(View.GONE);
	}

	/**
	 * 弹出框的按钮：打开类别表,选中类别后查找该点附近的地点
	 */
	public void setMyPopViewonClick(final GeoPoint p) {
		// Each call replaces the listener, so the button always searches around the latest point
		// p.
		mPopView.findViewById(R.id.my_pop_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						mPopWindow.dismiss();
						hidePopView();
						PoiInfo info = new PoiInfo();
						// position indexes both PoiInfo arrays; they must keep the same length and
						// order.
						mPoiPic = info.getPoiPics()[position];
						// mPoiPic is set before searching so showPois draws this category's icon.
						mSearch.poiSearchNearBy(info.getPoiNames()[position], p, RADIUS);
					}
				});
				mPopWindow.showAsDropDown(mPopView);
			}
		});
	}

	/**
	 * 在该点显示弹出框
	 */
	public void showMyPopupWindow(GeoPoint p) {
		mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, p));
		mPopView.setVisibility(View.VISIBLE);
	}

	/**
	 * 把查到的地点标在地图上(替换上次的)
	 */
	private void showPois(List<MKPoiInfo> pois, int error) {
		// Old markers go first, so a failed or empty search leaves the map bare.
		for (View v : mPoiViews) {
			mMapView.removeView(v);
		}
		mPoiViews.clear();
		// Nonzero error means failure; pois is not read then.
		if (error != 0) {
			Toast.makeText(this, "查找失败", Toast.LENGTH_SHORT).show();
			return;
		}
		if (pois.isEmpty()) {
			Toast.makeText(this, "附近没有找到", Toast.LENGTH_SHORT).show();
			return;
		}
		for (MKPoiInfo poi : pois) {
			TextView v = new TextView(this);
			v.setText(poi.name);
			// ARGB: fully opaque dark grey.
			v.setTextColor(0xff222222);
			// The icon sits above the name (top drawable).
			v.setCompoundDrawablesWithIntrinsicBounds(0, mPoiPic, 0, 0);
			mMapView.addView(v, new MapView.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, poi.pt));
			mPoiViews.add(v);
		}
	}

}
