package com.elraro.mslyw.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.util.FileHelper;

import java.io.File;

@SuppressLint("SetJavaScriptEnabled")
public class WebViewActivity extends BaseActivity {

	private static final int REQUEST_UPLOAD_FILE_CODE = 12343;
	private WebView webWindow;
	private Handler uiHandler = null;
	private TextView textView = null;
	private LinearLayout errorLayout;

	private ValueCallback<Uri> mUploadFile;

	private String filePath;

	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.window);
		textView = (TextView) findViewById(R.id.web_title);
		textView.setText(getIntent().getStringExtra("title"));
		errorLayout = (LinearLayout) findViewById(R.id.error_layout);

		uiHandler = new Handler() {
			@Override
			public void handleMessage(Message inputMessage) {
				if (inputMessage.obj != null && !"".equals(inputMessage.obj)) {
					textView.setText(inputMessage.obj.toString());
				}
			}
		};
		String url = getIntent().getStringExtra("url");
		webWindow = (WebView) findViewById(R.id.webwindow);

		WebSettings webSettings = webWindow.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setGeolocationEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAppCacheEnabled(true);
		webSettings.setDatabaseEnabled(true);
		webSettings.setDomStorageEnabled(true);

		webWindow.addJavascriptInterface(new JavaScriptInterface(this, this,
				uiHandler), "AndroidWebview");

		webWindow.setWebChromeClient(new MyWebChromeClient());
		webWindow.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				System.out.println("onPageFinished");
				super.onPageFinished(view, url);
				String title = view.getTitle();
				if ("找不到网页".equals(title)) {
					errorLayout.setVisibility(View.VISIBLE);
				} else {
					errorLayout.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				System.out.println("start");
				super.onPageStarted(view, url, favicon);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// 页面中如果有拨打电话类型，点击后拨打电话
				if (url.indexOf("wtai://wp/mc;") != -1) {
					String tel = url.replace("wtai://wp/mc;", "");
					Intent intent = new Intent(Intent.ACTION_DIAL,
							Uri.fromParts("tel", tel, null));
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					WebViewActivity.this.startActivity(intent);
					return true;
				} else if (url.indexOf("#") != -1 ) {
					WebViewActivity.this.finish();
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
		});
		webWindow.loadUrl(url);
	}

	public class JavaScriptInterface {
		Activity activity;
		Context context;
		Handler handler;

		public JavaScriptInterface(Activity activity, Context context,
				Handler handler) {
			this.activity = activity;
			this.context = context;
			this.handler = handler;
		}

		public void showPageTitle(String title) {
			Message message = new Message();
			message.obj = title;
			handler.sendMessage(message);
		}

	}

	private class MyWebChromeClient extends WebChromeClient {

		public void openFileChooser(ValueCallback<Uri> uploadMsgs,
				String acceptType, String capture) {
			openFileChooser(uploadMsgs);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsgs,
				String acceptType) {
			openFileChooser(uploadMsgs);
		}

		public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
			mUploadFile = uploadMsgs;
			Intent i = Intent.createChooser(createCameraIntent(), "Image Browser");
			startActivityForResult(i, REQUEST_UPLOAD_FILE_CODE);
		}

		private Intent createCameraIntent() {
			File file = FileHelper.getFile(WebViewActivity.this, "photo", "tempPic.jpg");
			filePath = file.getPath();
			Uri uri = Uri.parse("file:" + file.getPath());
			Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			return intent;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_UPLOAD_FILE_CODE && resultCode == RESULT_OK) {
			if (mUploadFile == null)
				return;
			Uri result = (data == null) ? null : data.getData();
			if (result != null) {
				// 对图片进行处理
				ContentResolver resolver = WebViewActivity.this.getContentResolver();
				Uri originalUri = data.getData(); // 获得图片的uri

				String[] proj = { MediaStore.Images.Media.DATA };

				// 查询图片的文件路径
				Cursor cursor = resolver.query(originalUri, proj, null, null,null);
				// 获得图片路径所在列的索引
				int columnIndex = cursor.getColumnIndex(proj[0]);
				// 将光标移至开头 ，这个很重要，不小心很容易引起越界
				String imgPath = cursor.moveToFirst() ? cursor.getString(columnIndex) : null;// 最后根据索引值获取图片路径
				cursor.close();
				System.out.println("imgPath = " + imgPath);
				if (imgPath == null) {
					// 没有找到图片路径也要回复网页，否则网页的文件选择无法再次打开
					mUploadFile.onReceiveValue(null);
					mUploadFile = null;
					return;
				}
				File file = new File(imgPath);

				Uri resultUri = Uri.fromFile(file);
				// 将图片的uri回传给网页
				mUploadFile.onReceiveValue(resultUri);
				mUploadFile = null;
			} else {
				// 照相的 直接取拍照时指定的输出文件
				Uri resultUri = Uri.fromFile(new File(filePath));
				mUploadFile.onReceiveValue(resultUri);
				mUploadFile = null;
			}
		} else if (requestCode == REQUEST_UPLOAD_FILE_CODE && mUploadFile != null) {
			// 取消选择时回复空值
			mUploadFile.onReceiveValue(null);
			mUploadFile = null;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webWindow.canGoBack()) {
			webWindow.goBack();
			return true;
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public void back(View view) {
		this.finish();
	}

	public void reload(View view) {
		webWindow.reload();
	}
}
