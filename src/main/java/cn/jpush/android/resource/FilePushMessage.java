package cn.jpush.android.resource;

import android.content.Context;

import cn.jpush.android.service.DownloadService;

import org.json.JSONObject;

/**
 * A notification that brings a file (an apk to install): shown once the file is downloaded.
 */
public class FilePushMessage extends NotificationMessage {

	public String filePath;

	@Override
	protected boolean parseFields(Context context, JSONObject contentJson) {
		// Without an http or https url the message fails to parse, even with text.
		targetUrl = contentJson.optString("url", "");
		return super.parseFields(context, contentJson) && MessageHelper.isValidUrl(targetUrl);
	}

	@Override
	public void display(Context context) {
		// No file yet, so download first. DownloadService sets filePath and calls display again.
		if (filePath == null) {
			DownloadService.download(context, this);
		} else {
			super.display(context);
		}
	}
}
