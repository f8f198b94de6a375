package com.elraro.mslyw.util;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件操作：本地数据、下载文件
 * 
 */
public class FileHelper {

	/**
	 * 程序自带的数据文件（assets）
	 */
	private static final String JSON_FILE = "data.json";

	/**
	 * @return 本地 data.json 的内容
	 */
	public static String getJSONString(Activity activity) {
		try {
			InputStream in = activity.getAssets().open(JSON_FILE);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(in, out);
			in.close();
			// Decoded as UTF-8.
			return out.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			// An empty string on any read error, never null.
			return "";
		}
	}

	/**
	 * 取得folder目录下的文件，有SD卡时放在SD卡上
	 */
	public static File getFile(Context ctxt, String folder, String filename) {
		File appDir;

		// Without mounted external storage the app's private files dir is used instead.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED))
			appDir = new File(Environment.getExternalStorageDirectory(),
					"Template_10/" + folder);
		else {
			String filesDir = ctxt.getFilesDir().getAbsolutePath()
					+ File.separator;
			appDir = new File(filesDir + folder);
		}

		// Created if missing, so callers can write the file at once.
		if (!appDir.exists())
			appDir.mkdirs();

		return (new File(appDir, filename));
	}

	/**
	 * 下载url的内容保存到folder目录下的filename
	 * 
	 * @return 下载成功返回true
	 */
	public static boolean downLoadFile(Context context, String url,
			String folder, String filename) {
		File file = getFile(context, folder, filename);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(5000);
			// 5 s to connect, 30 s between reads.
			conn.setReadTimeout(30000);
			// Any status but 200 returns false and writes nothing.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				conn.disconnect();
				return false;
			}
			InputStream in = conn.getInputStream();
			// Opening the output truncates any existing file of that name.
			OutputStream out = new FileOutputStream(file);
			try {
				copy(in, out);
			} finally {
				out.close();
				in.close();
				conn.disconnect();
			}
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			// On an IO error the partial file is removed, so no half file is left under this name.
			file.delete();
			return false;
		}
	}

	private static void copy(InputStream in, OutputStream out)
			throws IOException {
		// 4 KB per read; copy leaves both streams open for the caller to close.
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
	}

}
