package com.elraro.mslyw.zxing;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elraro.mslyw.R;
import com.elraro.mslyw.ui.BaseActivity;
import com.elraro.mslyw.ui.MainActivity;
import com.elraro.mslyw.ui.WebViewActivity;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 二维码扫描：相机预览，逐帧解码，扫到后显示结果
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback,
		Camera.PreviewCallback, View.OnClickListener {

	Camera camera;
	private Camera.Size previewSize;
	private byte[] frameBuffer;
	private SurfaceHolder holder;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; the camera needs a surface before
	 * preview starts.
	 */
	private boolean hasSurface = false;
	private final QRCodeReader reader = new QRCodeReader();

	private Dialog resultDialog;
	private TextView mTvTitle;
	private TextView mTvResult;
	private View mBtnOpenUrl;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scan);
		holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

		// 扫描结果对话框
		resultDialog = new Dialog(this, R.style.DialogTheme);
		resultDialog.setContentView(R.layout.scan_show);
		resultDialog.setCancelable(false);
		mTvTitle = (TextView) resultDialog.findViewById(R.id.scan_title);
		mTvResult = (TextView) resultDialog.findViewById(R.id.scan_result);
		mBtnOpenUrl = resultDialog.findViewById(R.id.open_url);
		mBtnOpenUrl.setOnClickListener(this);
		resultDialog.findViewById(R.id.go_on_scan).setOnClickListener(this);
		resultDialog.findViewById(R.id.go_home).setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// On first start the surface is not ready yet, so surfaceCreated opens the camera instead.
		if (hasSurface) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		// Released on every pause; onResume or surfaceCreated reopens it.
		closeCamera();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Dismissed so the dialog does not outlive the activity's window.
		resultDialog.dismiss();
		super.onDestroy();
	}

	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			openCamera();
		}
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开相机并开始预览
	 */
	private void openCamera() {
		// Both onResume and surfaceCreated may call this; the check keeps the camera from opening
		// twice.
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Turns only the on-screen preview; frames given to onPreviewFrame keep the sensor
			// orientation.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			previewSize = camera.getParameters().getPreviewSize();
			// 预览帧为 NV21，每像素 12 位
			frameBuffer = new byte[previewSize.width * previewSize.height * 3 / 2];
			// In buffer mode a frame arrives only while a buffer is queued, so each requestFrame
			// yields at most one frame.
			camera.setPreviewCallbackWithBuffer(this);
			camera.startPreview();
		} catch (Exception e) {
			// Releases a half-opened camera before leaving.
			closeCamera();
			Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// Queues the first buffer; without it no frame ever arrives.
		requestFrame();
	}

	private void closeCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	/**
	 * 要下一帧：把缓冲交还相机，结果显示时不再扫描
	 */
	private void requestFrame() {
		// No buffer is queued while the result shows, so scanning pauses until go_on_scan.
		if (camera != null && !resultDialog.isShowing()) {
			camera.addCallbackBuffer(frameBuffer);
		}
	}

	public void onPreviewFrame(byte[] data, Camera cam) {
		// Reads only the Y plane (the first width*height bytes) over the full frame; the chroma
		// bytes are ignored.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				previewSize.width, previewSize.height, 0, 0,
				previewSize.width, previewSize.height, false);
		String text = null;
		try {
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 本帧没有二维码
		} finally {
			// Reset after every try so one frame's state does not carry into the next.
			reader.reset();
		}
		// Only a failed decode asks for another frame; a result stops the loop.
		if (text == null) {
			requestFrame();
		} else {
			showResult(text);
		}
	}

	private void showResult(String text) {
		mTvTitle.setText(isUrl(text) ? "网址" : "文本");
		mTvResult.setText(text);
		mBtnOpenUrl.setVisibility(isUrl(text) ? View.VISIBLE : View.GONE);
		resultDialog.show();
	}

	private static boolean isUrl(String text) {
		// Only http and https, in any case, count as URLs; other schemes show as text.
		String scheme = Uri.parse(text).getScheme();
		return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
	}

	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.go_on_scan) {
			resultDialog.dismiss();
			requestFrame();
		} else if (id == R.id.go_home) {
			resultDialog.dismiss();
			Intent intent = new Intent(this, MainActivity.class);
			// Returns to an existing MainActivity instead of stacking a new one.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
		} else if (id == R.id.open_url) {
			Intent intent = new Intent(this, WebViewActivity.class);
			// The button is visible only when isUrl was true for this text.
			intent.putExtra("url", mTvResult.getText().toString());
			intent.putExtra("title", "二维码");
			startActivity(intent);
		}
	}
}
