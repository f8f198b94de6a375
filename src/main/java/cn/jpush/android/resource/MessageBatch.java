package cn.jpush.android.resource;

import android.content.Context;
import android.os.Handler;

import cn.jpush.android.service.BatchCallback;
import cn.jpush.android.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Makes a message's downloaded files ready in the background: zip files are expanded where they
 * lie (and removed after, when asked), then the listener hears on the main thread.
 */
public class MessageBatch {

	private final Handler handler;
	/**
	 * A raw list: each path is used through toString.
	 */
	private final ArrayList paths;
	private final boolean removeArchives;
	private final boolean autoExpand;
	private BatchCallback listener;

	public MessageBatch(Context context, ArrayList paths, boolean removeArchives, boolean autoExpand) {
		this.handler = new Handler(context.getMainLooper());
		this.paths = paths;
		this.removeArchives = removeArchives;
		this.autoExpand = autoExpand;
	}

	public void setListener(BatchCallback listener) {
		this.listener = listener;
	}

	public void start() {
		new Thread(new Runnable() {
			public void run() {
				boolean ok = true;
				for (Object path : paths) {
					if (autoExpand && path.toString().endsWith(".zip")) {
						// expand comes before ok, so every zip is expanded even after one fails.
						// Success is false if any failed.
						ok = expand(new File(path.toString())) && ok;
					}
				}
				final boolean success = ok;
				// Reported on the main thread, also when no path was a zip (success then true).
				handler.post(new Runnable() {
					public void run() {
						if (listener != null) {
							listener.onFinished(success);
						}
					}
				});
			}
		}).start();
	}

	private boolean expand(File zip) {
		try {
			File dir = zip.getParentFile();
			ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
			try {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					// Entries are written relative to the zip's folder and replace files of the
					// same name.
					File out = new File(dir, entry.getName());
					if (entry.isDirectory()) {
						out.mkdirs();
					} else {
						// Makes parent folders for entries whose folders are not listed before
						// them.
						out.getParentFile().mkdirs();
						copy(in, new FileOutputStream(out));
					}
				}
			} finally {
				in.close();
			}
			if (removeArchives) {
				// The zip is removed only after a complete expansion.
				zip.delete();
			}
			return true;
		} catch (IOException e) {
			Logger.failure();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[4096];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} finally {
			// Closes only the output. The zip stream stays open for the next entry.
			out.close();
		}
	}
}
