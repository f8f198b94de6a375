/*
 * Callback receiving a download's success flag and resulting file path.
 */
package cn.jpush.android.util;

public abstract interface DownloadCallback {
	public abstract void onResult(boolean result, String path);
}
