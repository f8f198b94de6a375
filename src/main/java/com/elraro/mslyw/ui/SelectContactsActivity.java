package com.elraro.mslyw.ui;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.Contact;
import com.elraro.mslyw.util.ContactPool;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 选择联系人
 */
public class SelectContactsActivity extends BaseActivity {
	
	private List<Contact> contactsList;
	private ListView listview;
	private TextView title;
	private Button back;
	private Button yes;
	private Button no;
	private Handler handler =new Handler();
	private ProgressDialog progress;
	
	/**
	 * 验证手机号码
	 * 
	 */
	public static boolean isMobileNO(String tel){
		
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		
		Matcher m = p.matcher(tel);
		return m.matches();
	}
	
	public void init(){
		title=(TextView) findViewById(R.id.web_title);
		title.setText("从联系人添加");
		back=(Button) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectContactsActivity.this.finish();
			}
		});
		yes=(Button)findViewById(R.id.select_yes);
		no=(Button)findViewById(R.id.select_no);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectContactsActivity.this.finish();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelectContactsActivity.this.finish();
				ContactPool.getInstance().getContactInfos().clear();
			}
		});
		listview=(ListView)findViewById(R.id.contact_list);
	}
	
	public boolean isExist(String phone){
		for(int i=0;i<ContactPool.getInstance().getContactInfos().size();i++){
			if(ContactPool.getInstance().getContactInfos().get(i).getPhone().equals(phone)){
				return true;
			}
		}
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_contacts);
		init();
		new Thread(loadContactsTask).start();
	}
	
	/*开放监听返回键功能*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		  if (keyCode == KeyEvent.KEYCODE_BACK) {
		         this.finish();
		         startActivity(new Intent(this,SendMsgActivity.class)
		        		 .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
		    }
		return false;
	}
	
	/* 读取联系人操作 */
	public List<Contact> readContacts() {
		contactsList = new ArrayList<Contact>();
		ContentResolver resolver = getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver.query(CONTACTS_URI, null, null, null, null);
		while (phoneCursor.moveToNext()) {
			// 联系人ID
			int contactId = phoneCursor.getInt(phoneCursor.getColumnIndex(_ID));
			String where = CONTACT_ID + "=" + contactId;
			String contactName = phoneCursor
					.getString(phoneCursor.getColumnIndex(DISPLAY_NAME));
			Cursor phone = resolver.query(PHONES_URI, null, where, null, null);
			if (phone.moveToNext()) {
				// 只取第一个电话号码
				String phoneNum = phone.getString(phone.getColumnIndex(PHONE_NUMBER));
				boolean isExist=isExist(phoneNum);
				//去除重复
				if(!isExist){
					Contact contact = new Contact(contactName, phoneNum,R.drawable.btn_check_off);				 
					contactsList.add(contact);
				}
			}
			phone.close();
		}
		phoneCursor.close();
		return contactsList;
	}
	
	/* 加载通信录联系人任务 */
	Runnable loadContactsTask = new Runnable() {
		public void run() {
			handler.post(new Runnable() {
				public void run() {
					progress = new ProgressDialog(SelectContactsActivity.this);
					progress.setMessage("正在加载联系人");
					progress.show();
				}
			});
			contactsList = readContacts();
			handler.post(new Runnable() {
				@Override
				public void run() {
					progress.cancel();
					listview.setAdapter(new ContactAdapter(
							SelectContactsActivity.this, contactsList));
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							Contact contact = contactsList.get(position);
							if(contact.getPicId()==R.drawable.btn_check_off){
								contact.setPicId(R.drawable.btn_check_on);
								if(!(ContactPool.getInstance().getContactInfos().contains(contact))){
									ContactPool.getInstance().getContactInfos().add(contact);
								}
							}else{
								contact.setPicId(R.drawable.btn_check_off);
								if(ContactPool.getInstance().getContactInfos().contains(contact)){
									ContactPool.getInstance().getContactInfos().remove(contact);
								}
							}
							((BaseAdapter) listview.getAdapter()).notifyDataSetChanged();
						}
					});
					((ContactAdapter) listview.getAdapter()).notifyDataSetChanged();
				}
			});

		}
	};
	/* 通信录数据库 */
	private static final Uri CONTACTS_URI = ContactsContract.Contacts.CONTENT_URI;
	// 查询结果中包含的字段名称
	private static final String _ID = ContactsContract.Contacts._ID;
	private static final String CONTACT_ID = ContactsContract.CommonDataKinds.Phone.CONTACT_ID;
	private static final String DISPLAY_NAME = ContactsContract.Contacts.DISPLAY_NAME;
	// 电话信息
	private static final String PHONE_NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
	// 电话号码对应的URI
	private static final Uri PHONES_URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
}
