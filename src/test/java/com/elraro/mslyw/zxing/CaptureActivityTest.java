package com.elraro.mslyw.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.elraro.mslyw.R;
import com.elraro.mslyw.ui.WebViewActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {

	private CaptureActivity activity;
	private ShadowCamera camera;

	@Before
	public void open() {
		// setup() takes the activity through create, start and resume; the preview surface is
		// still reported created by hand below.
		activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();
		// the host creates the preview surface; then the activity opens the camera
		SurfaceView preview = (SurfaceView) activity.findViewById(R.id.preview_view);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		// Read only after the callbacks, since the camera is opened in surfaceCreated and there is
		// none to shadow before.
		camera = shadowOf(activity.camera);
	}

	/** The camera fills the buffer the activity handed it with an NV21 frame: a QR code of text, or blank. */
	private void frame(String text) throws Exception {
		Camera.Size size = activity.camera.getParameters().getPreviewSize();
		int w = size.width, h = size.height;
		List<byte[]> buffers = camera.getAddedCallbackBuffers();
		// The newest buffer handed to the camera is the one this frame fills.
		byte[] data = buffers.get(buffers.size() - 1);
		// NV21 is a full-size luma plane followed by interleaved chroma at a quarter of its size:
		// 640x480 gives 307200 + 153600 = 460800 bytes.
		assertEquals(w * h * 3 / 2, data.length);
		// Luma 255 makes every pixel white, and chroma 128 over the rest keeps the frame
		// colourless.
		Arrays.fill(data, 0, w * h, (byte) 255);
		Arrays.fill(data, w * h, data.length, (byte) 128);
		if (text != null) {
			// A square code as tall as the frame, centred across the width by (w - h) / 2; this
			// needs the preview to be at least as wide as it is tall.
			BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, h, h);
			for (int y = 0; y < h; y++) {
				for (int x = 0; x < h; x++) {
					if (code.get(x, y)) {
						data[y * w + (w - h) / 2 + x] = 0;
					}
				}
			}
		}
		camera.invokePreviewCallback(data);
	}

	@Test
	public void codeOfLinkShowsItAndOpensIt() throws Exception {
		// Only compared as text; nothing fetches it in this test.
		String url = "http://127.0.0.1:8765/news.html?id=7";
		frame(url);
		Dialog shown = ShadowDialog.getLatestDialog();
		assertEquals(url, ((TextView) shown.findViewById(R.id.scan_result)).getText().toString());

		shown.findViewById(R.id.open_url).performClick();
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(url, web.getStringExtra("url"));
	}

	@Test
	public void frameWithoutCodeShowsNothingAndKeepsScanning() throws Exception {
		int handed = camera.getAddedCallbackBuffers().size();
		frame(null);
		assertNull(ShadowDialog.getLatestDialog());
		// One more added buffer shows the activity handed a buffer back after a frame with no
		// code, so it is scanning again.
		assertEquals(handed + 1, camera.getAddedCallbackBuffers().size());
	}
}
