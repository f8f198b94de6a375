package com.elraro.mslyw.web;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 请求网络接口
 * 
 */
public class DataRetrieve {

	/**
	 * @param url
	 *            接口地址
	 * @return 接口返回的内容，请求失败返回"error"
	 */
	public static String getServiceObjectString(String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url)
					.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					// Failures and non-200 answers both return "error", so callers compare against
					// it; a body of exactly "error" looks the same.
					return "error";
				}
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				// The body is read as UTF-8 whatever the response declares.
				return out.toString("UTF-8");
			} finally {
				// Runs on every path, including the early "error" return.
				conn.disconnect();
			}
		} catch (Exception e) {
			return "error";
		}
	}

}
