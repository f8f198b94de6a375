package com.elraro.mslyw.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.Contact;

import java.util.List;

/**
 * 联系人列表适配器
 * 
 */
public class ContactAdapter extends BaseAdapter {

	private Context context;
	private List<Contact> list;

	public ContactAdapter(Context context, List<Contact> list) {
		this.context = context;
		// Keeps the caller's list itself; after changing it, call notifyDataSetChanged.
		this.list = list;
	}

	public int getCount() {
		return list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		// The position is the id, so ids change when the list changes.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows are reused; every field below is set on each call, so no stale text or
		// icon shows.
		if (convertView == null) {
			// Inflated with no parent, so the layout root's own layout params are dropped.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.contact_item, null);
		}
		Contact contact = list.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(contact
				.getName());
		((TextView) convertView.findViewById(R.id.phone)).setText(contact
				.getPhone());
		((ImageView) convertView.findViewById(R.id.check_pic))
				.setImageResource(contact.getPicId());
		return convertView;
	}

}
