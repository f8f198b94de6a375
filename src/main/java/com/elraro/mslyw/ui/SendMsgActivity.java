package com.elraro.mslyw.ui;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.gsm.SmsManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.mslyw.R;
import com.elraro.mslyw.entity.Contact;
import com.elraro.mslyw.util.ContactPool;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 短信发送
 */
public class SendMsgActivity extends BaseActivity {
	
	private EditText msgEdit;
	private EditText contactEdit;
	private TextView title;
	private Button back;
	private Button yes;
	private Button no;
	private ImageView contact;
	
	private Handler handler = new Handler();
	
	public void init(){
		msgEdit=(EditText) findViewById(R.id.msg_edit);
		msgEdit.setText(getString(R.string.msg_content)+getString(R.string.apk_url));
		contactEdit=(EditText) findViewById(R.id.contact_edit);
		title=(TextView) findViewById(R.id.web_title);
		title.setText("发送短信");
		back=(Button) findViewById(R.id.back_btn);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendMsgActivity.this.finish();
			}
		});
		yes=(Button) findViewById(R.id.send_yes);
		no=(Button)findViewById(R.id.send_no);
		yes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String tel = contactEdit.getText().toString();
				if("".equals(tel)) {
					Toast.makeText(SendMsgActivity.this, "请输入电话号码", Toast.LENGTH_SHORT).show();
				}else{
					new Thread(sendMessagesTask).start();
					Toast.makeText(SendMsgActivity.this, "发送中...", Toast.LENGTH_SHORT).show();
					Intent intent = new Intent(SendMsgActivity.this, MainActivity.class);
					SendMsgActivity.this.startActivity(intent);
				}
				
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SendMsgActivity.this.finish();
			}
		});
		contact=(ImageView) findViewById(R.id.contact_pic);
		contact.setOnClickListener(new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(SendMsgActivity.this,SelectContactsActivity.class);
				SendMsgActivity.this.startActivity(intent);
			}
		});
	}
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.send_msg);
		init();
	}
	
	/*开放监听返回键功能*/
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		 if (keyCode == KeyEvent.KEYCODE_BACK) {
	        	this.finish();
	        	return true;
		 }
		 return false;
	}
	
	@Override
	protected void onResume() {
		for(int i=0;i<ContactPool.getInstance().getContactInfos().size();i++){
			String phone = ContactPool.getInstance().getContactInfos().get(i).getPhone();
			//已在号码栏中的号码不再添加
			if(!Arrays.asList(contactEdit.getText().toString().split(",")).contains(phone)){
				contactEdit.append(phone);
				contactEdit.append(",");
			}
		}
		
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		ContactPool.getInstance().getContactInfos().clear();
		super.onDestroy();
	}
	
	/* 发送短信操作 */
	public void send(String message, String phone) {
		SmsManager smsMgr = SmsManager.getDefault();
		PendingIntent sentIntent = PendingIntent.getBroadcast(SendMsgActivity.this, 0, new Intent(), 0);
		if (message.length() > 70) {
		    ArrayList<String> msgs = smsMgr.divideMessage(message);
		    for (String msg : msgs) {
		        smsMgr.sendTextMessage(phone, null, msg, sentIntent, null);
		    }
		} else {
		    smsMgr.sendTextMessage(phone, null, message, sentIntent, null);
		}
	}
	
	/* 发送短信任务 */
	Runnable sendMessagesTask = new Runnable() {
		public void run() {
			String recipient = contactEdit.getText().toString();
			String[] record = recipient.split(",");
			String message = msgEdit.getText().toString();	
			if(recipient.equals("")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SendMsgActivity.this, "请添加联系人！", Toast.LENGTH_SHORT).show();
					}
				});
			}else{
				for(int i=0;i<record.length;i++){
					send(message,record[i]);
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(SendMsgActivity.this, "发送成功！", Toast.LENGTH_SHORT).show();
						SendMsgActivity.this.finish();	
					}
				});
			}
				
		}
	};
}
