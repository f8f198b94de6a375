/*
 * A list row that inflates list_item, shows a column's name and picks its icon by looking up the
 * column's type string in a table of drawable ids, falling back to self_column for unknown types.
 * The inflated layout becomes this RelativeLayout's child, and setDividerGone can hide its divider
 * line afterwards.
 */
package com.elraro.mslyw.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.ColumnInfo;

import java.util.Hashtable;

public class ListViewItem extends RelativeLayout {

	private TextView mTvColumnName;
	private ImageView mIvColumnImg;
	private TextView mDivider;
	//栏目类型与图标对应map
	Hashtable<String,Integer> table;

	public ListViewItem(Context context, ColumnInfo col) {
		super(context, null);
		// Inflated without a parent, so the layout root's own LayoutParams are dropped and addView
		// later gives it default ones.
		View root = LayoutInflater.from(context).inflate(R.layout.list_item, null);
		mTvColumnName = (TextView) root.findViewById(R.id.column_name);
		mIvColumnImg = (ImageView) root.findViewById(R.id.column_img);

		mTvColumnName.setText(col.getName());
		int imgResId = R.drawable.self_column;
		// table has no initializer, so it is always null here and each row builds its own map.
		if (table==null) {
			table = new Hashtable<String,Integer>();
			initHashtable();
		}
		// Example: type "news" gives R.drawable.news, "guestMessage" gives guest_message, and an
		// unmapped type keeps self_column; a null type would throw, since Hashtable rejects null
		// keys.
		if(table.containsKey(col.getType())){
			imgResId = table.get(col.getType());
		}
		mIvColumnImg.setImageResource(imgResId);
		mDivider = (TextView) root.findViewById(R.id.divider_line);
		this.addView(root);
	}

	/**
	 * 初始化hashtable
	 */
	private void initHashtable(){
		// Keys must match the type strings exactly, case included, so "aboutus" and "about_us" are
		// separate entries.
		table.put("baidu_map", R.drawable.baidu_map);
		table.put("two_dimension_code", R.drawable.two_dimension_code);
		table.put("msg",R.drawable.msg);
		table.put("setting",R.drawable.setting);
		table.put("sitemember", R.drawable.sitemember);
		table.put("aboutus", R.drawable.aboutus);
		table.put("product", R.drawable.product);
		table.put("news", R.drawable.news);
		table.put("adlink", R.drawable.adlink);
		table.put("industryshop", R.drawable.industryshop);
		table.put("jobs", R.drawable.jobs);
		table.put("microblog", R.drawable.microblog);
		table.put("uploaddata", R.drawable.uploaddata);
		table.put("sdinfo", R.drawable.sdinfo);
		table.put("guestMessage", R.drawable.guest_message);
		table.put("productnav", R.drawable.productnav);
		table.put("vproduct", R.drawable.vproduct);
		table.put("enterprise", R.drawable.enterprise);
		table.put("friendlink", R.drawable.friendlink);
		table.put("contactus", R.drawable.contactus);
		table.put("about_us", R.drawable.about_us);
		table.put("telephone", R.drawable.telephone);
		// An empty type maps explicitly to the same fallback icon.
		table.put("", R.drawable.self_column);
	}
	
	/**
	 * INVISIBLE hides the divider but keeps its space in the layout, unlike GONE.
	 */
	public void setDividerGone() {
		mDivider.setVisibility(View.INVISIBLE);
	}
}
