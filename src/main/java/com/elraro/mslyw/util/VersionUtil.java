/*
 * Checks at most once per calendar day whether the server offers a newer app version, and if so
 * lets the user download and install it. versionCheck asks needCheck, which reads and rewrites a
 * date string in the app's private SharedPreferences; checkVersionLogic then fetches the server
 * version on a background thread and posts it to a Handler, which calls showDialog on the thread
 * that created that Handler. The dialog compares versions segment by segment, and on confirmation
 * a second background download posts a result code to another Handler, which posts an install
 * notification or shows a toast.
 */
package com.elraro.mslyw.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.elraro.mslyw.R;
import com.elraro.mslyw.bll.DataProcess;

import java.io.File;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Executors;

/**
 * 检查更新类
 */
@SuppressLint("SimpleDateFormat")
public class VersionUtil {
	private Context context;
	/**
	 * Day-granularity format, so two formatted strings are equal exactly when they fall on the
	 * same calendar day.
	 */
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd"); //日期格式化对象
	
	public VersionUtil(Context context) {
		this.context = context;
	}
	
	/**
	 * The no-argument Handler binds to the calling thread's Looper and throws if that thread has
	 * none, so this must run on a thread with a Looper; showDialog then runs there.
	 */
	private void checkVersionLogic() {
		PackageInfo packageInfo = null;
		try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Kept final so the anonymous Handler below can capture it.
        final String localVersionName = packageInfo.versionName;
		final Handler versionHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String serverVersion = (String)msg.obj;
				showDialog(localVersionName,serverVersion);
			}
		};
		// The network fetch runs off the calling thread; its result, which may be null, travels
		// back in msg.obj.
		Executors.newCachedThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String serverVersion = DataProcess.getServerVersion(context.getString(R.string.version_url));
				Message msg = new Message();
				msg.obj=serverVersion;
				versionHandler.sendMessage(msg);
			}
		});
	}
	
	public static VersionUtil getInstance(Context context) {
		return new VersionUtil(context);
	}
	
	/**
	 * 判断当天是否需要进行版本检测
	 * @return 需要检查返回true，否则返回false
	 */
	private boolean needCheck() {
		// The preferences file is named after the package, and "empty" is the default that marks a
		// check date never stored.
		SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
		String date = sharedPreferences.getString("Version_Check_Date", "empty");
		SharedPreferences.Editor editor = sharedPreferences.edit();
		boolean flag = false;
		// The date is saved before the server is contacted, so a failed fetch still uses up the
		// day's check; a stored value equal to today's string returns false, and any other value
		// is overwritten with today and returns true.
		if("empty".equals(date)){
			//第一次进入程序，设置时间
			editor.putString("Version_Check_Date", sdf.format(new Date()));
			editor.commit();
			flag =true;
		}else{
			if(sdf.format(new Date()).equals(date)){
				flag= false;
			}else{
				//时间不相等，设置当前时间为最新的检测时间
				editor.putString("Version_Check_Date", sdf.format(new Date()));
				editor.commit();
				flag= true;
			}
		}
		return flag;
	}
	
	/**
	 * 按段比较版本号，数字段按数值比较，如 1.9 小于 1.10，缺少的段按 0 计
	 * @return 小于0表示a较旧，0表示相同，大于0表示a较新
	 */
	private static int compareVersion(String a, String b) {
		// Example: "1.9" against "1.10" ties on "1", then compares 9 with 10 numerically and
		// returns a negative value; "1.0" against "1" pads the missing segment with "0" and
		// returns 0.
		String[] as = a.split("\\."), bs = b.split("\\.");
		for (int i = 0; i < Math.max(as.length, bs.length); i++) {
			String x = i < as.length ? as[i] : "0", y = i < bs.length ? bs[i] : "0";
			// BigInteger lets long digit runs compare without overflow; if either segment is
			// non-numeric, the segments are compared as strings, so "a" against "2" is positive.
			int c = x.matches("\\d+") && y.matches("\\d+") ? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
	
	/**
	 * 弹出对话框，判断是否更新
	 * @param localVersion 程序的版本
	 * @param serverVersion 服务器的版本
	 */
	private void showDialog(final String localVersion,final String serverVersion) {
		
		// A null server version (failed fetch) shows nothing, and the dialog appears only when the
		// local version is strictly older.
		if (serverVersion != null){
			if (compareVersion(localVersion, serverVersion)<0){
               	//有更新 提示下载
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
   			 	builder.setTitle("检测到新版本");
   			 	builder.setMessage("是否下载更新?");
   			 	builder.setPositiveButton("下载", new DialogInterface.OnClickListener() {
   			 		@Override
   				 	public void onClick(DialogInterface dialog, int which) {
   			 			//下载操作
   			 			final Handler downloadHandler = new Handler(){
   							@Override
   							public void handleMessage(Message msg) {
   								super.handleMessage(msg);
   								// arg1 of 0 means success, 1 means failure.
   								if(msg.arg1==0){
   									//下载成功
   									showNotification(FileHelper.getFile(context, "download", "Template_9.apk"));
   								}else{
   									Toast.makeText(context, "更新失败", Toast.LENGTH_SHORT).show();
   								}
   							}
   						};
   						Executors.newCachedThreadPool().execute(new Runnable() {
   							@Override
   							public void run() {
   								// The folder and file name here must match the ones used to locate
   								// the file in the success branch.
   								boolean flag = FileHelper.downLoadFile(context,context.getString(R.string.apk_url),"download","Template_9.apk");
   								Message msg = new Message();
   								if(flag){
   									msg.arg1=0;
   								}else{
   									msg.arg1=1;
   								}
   								downloadHandler.sendMessage(msg);
   							}
   						});
   				 	}
   			 	})
   			 	.setNegativeButton("取消", new DialogInterface.OnClickListener() {
               	 	@Override
               	 	public void onClick(DialogInterface dialog, int which) {
               	 	}
   			 	});
   			 	builder.show();
            }
		}
	}
	
	/**
	 * The APK MIME type on a file Uri routes the tap to the system package installer;
	 * FLAG_AUTO_CANCEL clears the notification once it is tapped, and the fixed id 10001 replaces
	 * any earlier notification posted with that id.
	 */
	private void showNotification(File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive"); 
		//弹出提示
		Toast.makeText(context, "下载完成,点击通知栏安装！", Toast.LENGTH_SHORT).show();
		Notification notif = new Notification(
				R.drawable.icon, 
				"下载完成，点击安装", //提示文字
				System.currentTimeMillis() // 设置显示的时间
				); 
		notif.flags = Notification.FLAG_AUTO_CANCEL;
		PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
		// 点击后显示具体的内容
		notif.setLatestEventInfo(context,
			context.getResources().getString(R.string.app_name),// 应用名称
			"点击安装应用！",// 消息内容
			pi// 触发的意图
			);
		// 使通知生效
		((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(10001, notif);
	}
	
	/**
	 * 版本检测主逻辑判断
	 */
	public void versionCheck() {
		// Public entry point; nothing is fetched on a day already checked.
		if(needCheck()){
			checkVersionLogic();
		}
	}
	
}
