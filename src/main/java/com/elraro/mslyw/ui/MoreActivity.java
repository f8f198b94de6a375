package com.elraro.mslyw.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.ColumnInfo;
import com.elraro.mslyw.util.ResourcePool;
import com.elraro.mslyw.view.ListViewItem;
import com.elraro.mslyw.view.NoScrollListView;
import com.elraro.mslyw.zxing.CaptureActivity;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BaseActivity {

	private Button mBtnBack;
	private Button mBtnMore;
	private ImageView mIvLogo;
	
	private NoScrollListView mListViewColumn;
	private NoScrollListView mListViewMore;

	/**
	 * 获取更多列表数据
	 */
	private List<ColumnInfo> getMoreListInfo() {
		List<ColumnInfo> list = new ArrayList<ColumnInfo>();
		list.add(new ColumnInfo("二维码", "two_dimension_code"));
		list.add(new ColumnInfo("地图导航", "baidu_map"));
		list.add(new ColumnInfo("短信推荐", "msg"));
		list.add(new ColumnInfo("联系我们", "telephone"));
		list.add(new ColumnInfo("关于我们", "about_us"));
		return list;
	}

	/**
	 * 初始化
	 */
	private void init() {
		mListViewColumn = (NoScrollListView) findViewById(R.id.columnListView);
		mListViewMore = (NoScrollListView) findViewById(R.id.moreListView);
		
		mBtnBack = (Button) findViewById(R.id.back_btn);
		mBtnMore = (Button) findViewById(R.id.more_btn);
		mIvLogo = (ImageView) findViewById(R.id.title_logo);
		
		mBtnBack.setVisibility(View.VISIBLE);
		mBtnMore.setVisibility(View.GONE);
		mIvLogo.setVisibility(View.GONE);
	}

	/**
	 * 返回操作
	 * @param view
	 */
	public void back(View view) {
		this.finish();
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more);
		init();
		
		if(ResourcePool.getInstance().getColumnInfos().size() <= 5) {
			mListViewColumn.setVisibility(View.GONE);
		}
		mListViewColumn.setAdapter(new MyAdapter(ResourcePool.getInstance().getColumnInfos()));
		mListViewColumn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ColumnInfo info = (ColumnInfo) view.getTag();
				Intent intent = new Intent(MoreActivity.this, WebViewActivity.class);
				intent.putExtra("url", info.getUrl());
				intent.putExtra("title", info.getName());
				MoreActivity.this.startActivity(intent);
			}
		});
		mListViewMore.setAdapter(new MyAdapterMore(getMoreListInfo()));
		mListViewMore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ColumnInfo info = (ColumnInfo) view.getTag();
				if("地图导航".equals(info.getName())) {
					Intent intent = new Intent(MoreActivity.this, MapActivity.class);
					MoreActivity.this.startActivity(intent);
				} else if("二维码".equals(info.getName())) {
					Intent intent = new Intent(MoreActivity.this, CaptureActivity.class);
					MoreActivity.this.startActivity(intent);
				} else if("短信推荐".equals(info.getName())) {
					Intent intent = new Intent(MoreActivity.this, SendMsgActivity.class);
					MoreActivity.this.startActivity(intent);
				} else if("联系我们".equals(info.getName())) {
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.parse("tel:" + MoreActivity.this.getString(R.string.telephone)));
					MoreActivity.this.startActivity(intent);
				} else if("关于我们".equals(info.getName())) {
					Intent intent = new Intent(MoreActivity.this, AboutActivity.class);
					MoreActivity.this.startActivity(intent);
				}
			}
		});
	}
	
	class MyAdapter extends BaseAdapter {
		List<ColumnInfo> list;

		public MyAdapter(List<ColumnInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size()-5;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position+5;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewItem item = new ListViewItem(MoreActivity.this, list.get(position+5));
			item.setTag(list.get(position+5));
			if (position == getCount()-1) {
				item.setDividerGone();
			}
			return item;
		}
	}
	
	class MyAdapterMore extends BaseAdapter {

		List<ColumnInfo> list;

		public MyAdapterMore(List<ColumnInfo> list) {
			this.list = list;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ListViewItem item = new ListViewItem(MoreActivity.this, list.get(position));
			item.setTag(list.get(position));
			if (position == getCount()-1) {
				item.setDividerGone();
			}
			return item;
		}
	}
}
