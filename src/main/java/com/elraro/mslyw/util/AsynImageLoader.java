package com.elraro.mslyw.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载网络图片
 * 
 */
public class AsynImageLoader {

	private Context context;
	/**
	 * Bound to the thread that creates this loader; results are cached and shown on that thread.
	 */
	private Handler handler = new Handler();
	/**
	 * At most two downloads run at once; the rest queue.
	 */
	private ExecutorService executor = Executors.newFixedThreadPool(2);
	// 已加载的图片
	private Map<String, Bitmap> cache = new HashMap<String, Bitmap>();

	public AsynImageLoader(Context context) {
		this.context = context;
	}

	/**
	 * 先显示默认图片，加载完成后显示网络图片
	 * 
	 * @param asBackground
	 *            true时设为背景，否则设为图片
	 */
	public void showImageAsyn(final ImageView imageView, final String url,
			int defaultRes, final boolean asBackground) {
		Bitmap cached = cache.get(url);
		if (cached != null) {
			show(imageView, cached, asBackground);
			return;
		}
		// The default shows at once and stays if the load fails.
		if (asBackground) {
			imageView.setBackgroundResource(defaultRes);
		} else {
			imageView.setImageResource(defaultRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				// Failed or undecodable downloads are not cached, so the next call for this url
				// tries again.
				if (bitmap == null) {
					return;
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Cache writes happen on the handler thread, the same one that reads in
						// showImageAsyn.
						cache.put(url, bitmap);
						show(imageView, bitmap, asBackground);
					}
				});
			}
		});
	}

	private void show(ImageView imageView, Bitmap bitmap, boolean asBackground) {
		if (asBackground) {
			imageView.setBackgroundDrawable(new BitmapDrawable(context
					.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private static Bitmap load(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			// 5 s to connect, 10 s between reads.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the data is not an image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}

}
