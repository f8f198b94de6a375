package cn.jpush.android.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class FileUtils {

	public static ArrayList<String> readLines(InputStream in) {
		ArrayList<String> lines = new ArrayList<String>();
		// No charset is given, so the platform default decodes the bytes.
		BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				lines.add(line);
			}
		} catch (IOException e) {
			// A read error keeps the lines read so far and returns them.
			Logger.readFailure();
		} finally {
			try {
				// Closing the reader also closes the caller's stream.
				reader.close();
			} catch (IOException e) {
				Logger.closeFailure();
			}
		}
		return lines;
	}

	public static boolean writeFile(String path, byte[] data, Context context) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		FileOutputStream out = null;
		try {
			// Truncates and overwrites any existing file at this path.
			out = new FileOutputStream(file);
			out.write(data);
			return true;
		} catch (IOException e) {
			Logger.failure();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Logger.closeFailure();
				}
			}
		}
	}

	// The last part of a url's path
	public static String getFileName(String url) {
		// The query is cut first so a slash inside it is ignored: "a/b.png?x=c/d" gives "b.png";
		// with no slash the whole text is returned.
		int query = url.indexOf('?');
		if (query >= 0) {
			url = url.substring(0, query);
		}
		return url.substring(url.lastIndexOf('/') + 1);
	}
}
