/*
 * Static helpers for HTTP GET over the Apache client: text fetching with retries, byte fetching
 * with retries and repeated attempts, and background file downloads handed to DownloadTask. Every
 * request goes through createClient, which builds a fresh HTTP/1.1 client, so no connection state
 * is shared between calls. Results that signal failure are entries of the strings table, which the
 * static initializer fills before any method runs, and isEmptyResult recognizes those entries as
 * well as empty text.
 */
package cn.jpush.android.util;

import android.text.TextUtils;

import java.io.IOException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public final class HttpUtils {
	
	/**
	 * Filled once by the static initializer; methods index into it for a request header name and
	 * value, the charset, the user agent, a length header name and the failure markers returned by
	 * fetchText.
	 */
	private static final String[] strings;
	/**
	 * Set to true before each request attempt in fetchText and requestBytes; starts false.
	 */
	public static boolean requesting;

	/**
	 * Returns the body for 2xx, a marker entry for most other outcomes, or null for 4xx codes not
	 * listed below. The loop retries only when execute throws or yields no status line; any
	 * response with a status ends it, even 5xx.
	 */
	public static String fetchText(String url, int retryCount, long retryInterval) {
		int current = 0;
		long retryDelay = 2000;
		int statusCode = 0;
		HttpResponse response = null;

		Logger.debug();
		// Intervals outside 200 to 60000 ms fall back to 2000 ms; e.g. 100 gives 2000 and 5000
		// stays 5000.
		if(retryInterval >= 200 && retryInterval <= 60000 ){
			retryDelay = retryInterval;
		}
		HttpGet httpget = new HttpGet(url);
		httpget.addHeader(strings[4], strings[7]);
		while(true) {
			try {
				requesting = true;
				response = createClient().execute(httpget);

				if(response != null && response.getStatusLine() != null){
					break;
				}
			} catch (Exception e) {
				Logger.failure();
			}
			// With retryCount 3 the request runs at most three times with two sleeps between; a
			// retryCount of 0 or less stops after the first failure.
			current++;

			if(current >= retryCount){
				httpget.abort();
				return  strings[0];
			}

			try {
				// An interrupt only cuts the current wait short and the loop continues.
				Thread.sleep(retryDelay);
			} catch (InterruptedException e) {
			}
		}

		statusCode = response.getStatusLine().getStatusCode();

		// 2xx: success.
		if (statusCode >= 200 && statusCode < 300) {
			HttpEntity entity = null;
			String content = null;

			try {
				entity = response.getEntity();
				// A null result and a read error are both mapped to the strings[2] marker.
				content = EntityUtils.toString(entity, strings[13]);
				if (content == null) {
					Logger.failure();
					content = strings[2];
				}
			} catch(Exception e) {
				Logger.readFailure();
				content = strings[2];
			} finally {
				if (response != null && entity != null) {
					try {
						// Releases the entity's stream so the connection is not left holding
						// unread content.
						entity.consumeContent();
					} catch (IOException ie) {
						Logger.closeFailure();
					}
				}
			}

			return content;
		}

		// 4xx: url not found etc
		if (statusCode >= 400 && statusCode < 500) {
			// Only 400 maps to strings[1]; 401, 404, 406, 408 and 409 map to strings[2]; any other
			// 4xx returns null, which isEmptyResult also treats as empty.
			if (HttpStatus.SC_BAD_REQUEST == statusCode) {
				Logger.debug();
				return strings[1];
			}

			if (HttpStatus.SC_UNAUTHORIZED == statusCode) {
				Logger.debug();
				return strings[2];
			}

			if (HttpStatus.SC_NOT_FOUND == statusCode) {
				Logger.debug();
				return strings[2];
			}

			if (HttpStatus.SC_NOT_ACCEPTABLE == statusCode) {
				Logger.debug();
				return strings[2];
			}

			if (HttpStatus.SC_REQUEST_TIMEOUT == statusCode) {
				Logger.debug();
				return strings[2];
			}

			if (HttpStatus.SC_CONFLICT == statusCode) {
				Logger.debug();
				return strings[2];
			}

			return null;
		}

		// 5xx: error
		if (statusCode >= 500 && statusCode < 600) {
			Logger.debug();
			return strings[2];
		}

		// Codes outside 2xx, 4xx and 5xx, such as 1xx or 3xx, also yield strings[2].
		Logger.debug();
		return strings[2];
	}

	/**
	 * Builds a new client per call with TCP_NODELAY on and 30000 ms connect and socket-read
	 * timeouts, so a stalled read fails after 30 seconds.
	 */
	public static DefaultHttpClient createClient() {
		BasicHttpParams params = new BasicHttpParams();
	
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, strings[13]);
		HttpProtocolParams.setUserAgent(params, strings[12]);
	
		HttpConnectionParams.setTcpNoDelay(params, true);
		HttpConnectionParams.setConnectionTimeout(params, 30000);
		HttpConnectionParams.setSoTimeout(params, 30000);
	
		DefaultHttpClient client = new DefaultHttpClient(params);
	
		return client;
	}

	/**
	 * Synchronized only around validation and thread start; the download runs on a new thread and
	 * the callback is invoked there. An empty URL or null dir reports false on the caller's thread
	 * instead.
	 */
	public static synchronized void downloadFile(String url, String dir, DownloadCallback callback) {
		Logger.verbose();
		if(TextUtils.isEmpty(url) || dir == null) {
			callback.onResult(false,"");
		}else{
			// Trimming keeps surrounding whitespace out of the request and the derived file name.
			url = url.trim();
			new Thread(new DownloadTask(url, dir, callback)).start();
		}
	}

	public static boolean isEmptyResult(String result) {
		// The four entries checked include every marker fetchText can return, plus strings[3].
		return TextUtils.isEmpty(result) || result.equals(strings[2]) || result.equals(strings[1]) || result.equals(strings[0]) || result.equals(strings[3]);
	}

	/**
	 * Outer retry layer: calls requestBytes up to attempts times, each with its own inner retries,
	 * stopping at the first non-null array; attempts of 0 or less returns null without any
	 * request.
	 */
	public static byte[] fetchBytes(String url, int retryCount, long retryInterval, int attempts) {
		byte[] result = null;

		for(int i = 0; i < attempts; i++){
			result = requestBytes(url, retryCount, retryInterval);
			if(result != null){
				break;
			}
		}

		return result;
	}

	/**
	 * Returns the body only for status 200 with a non-empty entity at least as long as the length
	 * header claims; any other status gives null at once, and retries happen only when execute
	 * throws.
	 */
	private static byte[] requestBytes(String url, int maxRetryCount, long retryInterval) {
		byte[] result = null;
		int retryCount = 1;
		long retryDelay = 2000;
		int statusCode = 0;

		// Values 1 to 10 are kept and anything else becomes 1, so 0 or 20 both mean a single try.
		if(maxRetryCount > 0 && maxRetryCount <= 10){
			retryCount = maxRetryCount;
		}
		if(retryInterval >= 200 && retryInterval <= 60000){
			retryDelay = retryInterval;
		}
		Logger.debug();

		HttpGet httpget = null;
		try {
			// A malformed URL makes the HttpGet constructor throw, and null is returned before any
			// request.
			httpget = new HttpGet(url);
		} catch (Exception e) {
			return result;
		}
		httpget.addHeader(strings[4], strings[7]);
		HttpResponse response = null;
		HttpEntity entity = null;

		int current = 0;
		while(true) {
			try {
				requesting = true;
				response = createClient().execute(httpget);
			} catch (Exception e) {
				Logger.failure();
			}

			if(response != null){
				statusCode = response.getStatusLine().getStatusCode();
				if (HttpStatus.SC_OK == statusCode) {

					try {
						entity = response.getEntity();
						if (entity == null) {
							Logger.debug();
							result = null;
							break;
						}

						int contentLength = 0;
						// A missing header leaves contentLength at 0, so only the empty-body check
						// applies; an unparsable value throws NumberFormatException, caught below
						// as null.
						Header lengthHeader = response.getFirstHeader(strings[11]);
						String contentLengthStr = lengthHeader != null ? lengthHeader .getValue() : null;
						if(contentLengthStr != null){
							contentLength = Integer.parseInt(contentLengthStr);
						}

						result = EntityUtils.toByteArray(response.getEntity());
						if(result.length == 0){
							Logger.debug();
							result = null;
							break;
						}
						// A truncated body is rejected: with a header of 5000 and 4096 bytes read,
						// the result is null.
						if(result.length < contentLength){
							Logger.debug();
							result = null;
							break;
						}
					} catch(Exception e) {
						Logger.failure();
						result = null;
						break;
					} finally {
						if (entity != null) {
							try {
								entity.consumeContent();
							} catch (IOException e) {
								Logger.failure();
							}
						}
					}

					break;
				}

				// 4xx: url not found etc
				if (HttpStatus.SC_BAD_REQUEST == statusCode) {
					Logger.debug();
					result = null;
					break;
				}
				if (HttpStatus.SC_NOT_FOUND == statusCode) {
					Logger.debug();
					result = null;
					break;
				}
				Logger.debug();
				result = null;
				break;
			}
			// Reached only when execute threw, since any response breaks out above.
			current++;
			if(current >= retryCount){
				httpget.abort();
				result = null;
				break;
			}
			try {
				// Backoff grows linearly: with retryDelay 2000 the waits are 2000, 4000, 6000 ms
				// and so on.
				Thread.sleep(retryDelay * current);
			} catch (InterruptedException e) {
			}
		}

		return result;
	}

	static {
		// Strings are stored XOR-encoded and decoded once here.
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "", ""
		};
		// Each character is XORed with one of five keys chosen by its position mod 5; position 7,
		// for instance, uses the case 2 key. The results are interned before the table is
		// published.
		for (int n = 0; n < encoded.length; n++) {
			char[] chars = encoded[n].toCharArray();
			for (int pos = 0; pos < chars.length; pos++) {
				int key;
				switch (pos % 5) {
				case 0:
					key = 104;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 11;
					break;
				case 3:
					key = 102;
					break;
				default:
					key = 122;
					break;
				}
				chars[pos] = (char) (chars[pos] ^ key);
			}
			encoded[n] = new String(chars).intern();
		}
		strings = encoded;
		requesting = false;
	}
}
