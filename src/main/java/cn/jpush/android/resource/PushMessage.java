package cn.jpush.android.resource;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.jpush.android.AppConstants;
import cn.jpush.android.service.ServiceInterface;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.util.DeviceUtils;
import cn.jpush.android.util.FileUtils;
import cn.jpush.android.util.HttpUtils;
import cn.jpush.android.util.Logger;
import cn.jpush.android.util.PathUtils;
import cn.jpush.android.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class PushMessage implements Serializable {

	public String messageId;
	public int displayType = -1;
	public int messageType;
	public String tag;
	public String appKey;
	public int minVersion;
	public int maxVersion;
	public boolean isValid;
	public boolean isNecessary;
	public String displayText;
	public String extraInfo;
	public String iconUrl;
	public String soundName;
	public int duration;
	public int sendTimes;
	
	public int sourceType;
	
	public int modeValue;
	
	public int level;
	
	public List pendingItems;
	
	private boolean inProgress = false;
	public boolean isAlert = false;

	public String groupName;

	public String actionName;

	public String pageUrl;
	
	public String contentTemplate;
	
	public String targetUrl;

	public int showStyle;
	
	public List urlList = null;
	public String extrasJson;
	public boolean hasFlagValue;
	public boolean resourceEnabled;
	public int priority;
	public int categoryId;
	public String title;
	public String content;
	public String packageName;
	public String subject;

	abstract protected boolean parseFields(Context context,
			JSONObject contentJson);
	
	public final void setDisplayText(String text) {
		this.displayText = text;
	}
	
	
	public final void setInProgress(boolean flag) {
		inProgress = flag;
	}
	
	public final boolean isInAppType() {
		return messageType == 2;
	}
	
	public final boolean isNotificationType() {
		return messageType == 3 || messageType == 1;
	}
	
	public final boolean isCustomType() {
		return messageType == 3;
	}
	
	public final String getText() {

		String ret = "";

		if (isNotificationType()) {
			NotificationMessage notificationMsg = (NotificationMessage) this;
			ret = notificationMsg.text;

		} else if (isInAppType()) {
			InAppMessage inAppMsg = (InAppMessage) this;
			ret = inAppMsg.text;

		} else {
			if (inProgress) {
				ret = displayText;
			}
		}

		return ret;
	}
	
	public final String getSubText() {

		String ret = "";

		if (isNotificationType()) {
			NotificationMessage notificationMsg = (NotificationMessage) this;
			ret = notificationMsg.subText;

		} else if (isInAppType()) {
			InAppMessage inAppMsg = (InAppMessage) this;
			ret = inAppMsg.subText;
		}

		return ret;
	}
	
	public final boolean isInProgress() {
		return inProgress;
	}
	
	public final String getTrimmedText() {

		String ret = "";

		if (isNotificationType()) {
			NotificationMessage notificationMsg = (NotificationMessage) this;
			if (notificationMsg.extraText == null
					|| "".equals(notificationMsg.extraText)) {
				ret = null;
				
			} else {
				ret = notificationMsg.extraText.trim();
			}

		} else if (isInAppType()) {
			InAppMessage inAppMsg = (InAppMessage) this;
			if (inAppMsg.extraText == null
					|| "".equals(inAppMsg.extraText)) {
				ret = null;
				
			} else {
				ret = inAppMsg.extraText.trim();
			}
		}

		return ret;
	}

	public final boolean parse(Context context, JSONObject json) {
		Logger.verbose();
		sendTimes = json.optInt(strings[24], 3);
		hasFlagValue = json.optInt(strings[28], 0) > 0;
		isAlert = json.optInt(strings[32], 0) > 0;
		categoryId = json.optInt(strings[13], 0);
		priority = json.optInt(strings[30], 1);
		fileName = json.optString(strings[16], "");
		title = json.optString(strings[29], "");
		content = json.optString(strings[9], "");
		fileKey = json.optString(strings[31]);
		caption = json.optString(strings[25], "");
		iconUrl = json.optString(strings[15], "");

		JSONObject displayJson = json.optJSONObject(strings[23]);
		if (displayJson != null) {
			Logger.info();
			displayType = displayJson.optInt(strings[20], -1);
			minVersion = displayJson.optInt(strings[10], -1);
			maxVersion = displayJson.optInt(strings[21], -1);
			groupName = displayJson.optString(strings[33]);
			showStyle = displayJson.optInt(strings[22]);
			level = displayJson.optInt(strings[18], Integer.MIN_VALUE);
			modeValue = displayJson.optInt(strings[19], 0);
		}

		if (!StringUtils.isEmpty(caption)) {
			content = content.replaceAll(strings[14], new StringBuilder(strings[27]).append(ServiceInterface.getClientId(context)).toString());
		}

		JSONObject resourceJson = json.optJSONObject(strings[11]);
		if (resourceJson != null) {
			Logger.info();
			try {
				extrasJson = resourceJson.toString();
				JSONArray urls = resourceJson.getJSONArray(strings[17]);
				int length = urls.length();
				urlList = new LinkedList();
				for (int i = 0; i < length; i++) {
					urlList.add(urls.getString(i));
				}
				resourceEnabled = resourceJson.optInt(strings[12], 1) > 0;
			} catch (Exception e) {
				Logger.failure();
				ServiceInterface.reportStatus(messageId, 996, context);
				return false;
			}
		}

		if (StringUtils.isEmpty(title)) {
			if (!isNecessary) {
				Logger.debug();
				ServiceInterface.reportStatus(messageId, 996, context);
				return false;
			}
			Logger.debug();
			title = AppConstants.defaultTitle;
		}

		JSONObject contentJson = MessageHelper.getJsonObject(context, messageId, json, strings[26]);
		boolean result;
		if (contentJson == null) {
			result = isNecessary && isValid;
		} else {
			if (isNecessary && isValid) {
				inProgress = true;
			}
			result = parseFields(context, contentJson);
		}
		return result;
	}

	public abstract void display(Context context);

	public String soundFileName;
	public boolean isLocal = false;
	public boolean isSilent = false;

	public static void launch(Context context, PushMessage message) {

		if (message.displayType == 2) {
			Intent pIntent = new Intent();
			pIntent.putExtra(strings[2], message);
			pIntent.putExtra(strings[1], true);
			pIntent.setClass(context, PushActivity.class);
			pIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(pIntent);

		} else {
			
			Intent intent = null;
			boolean startActivity = true;
			// Downloaded resources are handed over by broadcast instead of opening an activity
			if (message.localPaths != null && message.localPaths.size() > 0) {
				intent = new Intent();
				intent.putExtra(strings[2], message);
				intent.setAction(strings[3]);
				intent.addCategory(strings[0]);
				startActivity = false;
			} else {
				intent = DeviceUtils.createActionIntent(context, message, false);
				startActivity = true;
			}

			if (!(message instanceof CustomMessage) || ((CustomMessage)message).caption.length() <= 0) {
				if (startActivity) {
					context.startActivity(intent);
				} else {
					context.sendBroadcast(intent);
				}
			}
		}

	}	
	
	public boolean isShown = false;
	public boolean isClicked = false;
	public boolean isDownloaded = false;
	public int retryIndex = -1;
	public String fileKey;
	public ArrayList localPaths = null;
	public String caption = "";
	public String fileName;

	public static PushMessage downloadResources(Context context, PushMessage message) {
		boolean downloadSuccess = true;
		if (message.urlList != null && message.urlList.size() > 0) {
			message.localPaths = new ArrayList();
			Iterator it = message.urlList.iterator();
			while (it.hasNext()) {
				String url = (String)it.next();
				if (!StringUtils.isEmpty(url)) {
					byte[] bytes = HttpUtils.fetchBytes(url, 5, 5000L, 4);
					if (bytes != null) {
						String fileName;
						try {
							fileName = url.substring(url.lastIndexOf("/") + 1);
							String downloadDir = PathUtils.getDownloadDir(context, message.messageId);
							fileName = downloadDir + fileName;
							if (isInsideDir(downloadDir, fileName) && FileUtils.writeFile(fileName, bytes, context)) {
								message.localPaths.add(fileName);
								Logger.verbose();
								downloadSuccess = true;
							} else {
								downloadSuccess = false;
								Logger.error();
							}
						} catch (IOException e) {
							downloadSuccess = false;
							Logger.failure();
						}
					} else {
						Logger.warn();
						ServiceInterface.reportStatusDetail(message.messageId, 1020, DeviceUtils.getReportInfo(context, url), context);
						downloadSuccess = false;
					}
				} else {
					downloadSuccess = false;
					Logger.error();
				}
				if (!downloadSuccess) {
					break;
				}
			}
		} else {
			downloadSuccess = false;
			Logger.error();
		}

		if (downloadSuccess) {
			Logger.info();
			return message;
		} else {
			Logger.warn();
			ServiceInterface.reportStatus(message.messageId, 1014, context);
		}
		return null;
	}

	static boolean downloadResourceList(ArrayList urlList, Context context, String imagesRootUrl, String messageId, boolean isDownloadRich) {
		boolean success = true;
		Logger.verbose();
		if (MessageHelper.isValidUrl(imagesRootUrl) && context != null && urlList.size() > 0 && !TextUtils.isEmpty(messageId)) {
			Iterator it = urlList.iterator();
			while (it.hasNext()) {
				String fileUrl = (String)it.next();
				String listedUrl = fileUrl;
				if (fileUrl != null && !fileUrl.startsWith(strings[6])) {
					fileUrl = imagesRootUrl + fileUrl;
				}
				byte[] bytes = HttpUtils.fetchBytes(fileUrl, 5, 5000L, 4);
				if (bytes != null) {
					try {
						String fileName = listedUrl;
						if (fileName.startsWith(strings[6])) {
							fileName = FileUtils.getFileName(fileName);
						}
						String downloadDir;
						if (!isDownloadRich) {
							downloadDir = PathUtils.getDownloadDir(context, messageId);
						} else {
							downloadDir = PathUtils.getRichDownloadDir(context, messageId);
						}
						fileName = downloadDir + fileName;
						if (isInsideDir(downloadDir, fileName) && FileUtils.writeFile(fileName, bytes, context)) {
							Logger.verbose();
						} else {
							success = false;
							Logger.error();
						}
					} catch (IOException e) {
						success = false;
						Logger.failure();
					}
				} else {
					ServiceInterface.reportStatusDetail(messageId, 1020, DeviceUtils.getReportInfo(context, fileUrl), context);
					success = false;
				}
			}
		}
		return success;
	}

	static String downloadResource(String url, String appKey, String fileName, Context context) {
		Logger.verbose();
		String fullFileName = "";
		if (MessageHelper.isValidUrl(url) && context != null && !TextUtils.isEmpty(appKey) && !TextUtils.isEmpty(fileName)) {
			byte[] bytes = HttpUtils.fetchBytes(url, 5, 5000L, 4);
			if (bytes != null) {
				try {
					String downloadDir = PathUtils.getDownloadDir(context, appKey);
					fullFileName = downloadDir + fileName;
					if (isInsideDir(downloadDir, fullFileName) && FileUtils.writeFile(fullFileName, bytes, context)) {
						Logger.verbose();
					} else {
						fullFileName = "";
						Logger.failure();
					}
				} catch (IOException e) {
					fullFileName = "";
					Logger.failure();
				}
			} else {
				ServiceInterface.reportStatusDetail(appKey, 1020, DeviceUtils.getReportInfo(context, url), context);
			}
		}
		return fullFileName;
	}

	private static boolean isInsideDir(String dir, String path) throws IOException {
		String base = new File(dir).getCanonicalPath();
		String target = new File(path).getCanonicalPath();
		if (!base.endsWith(File.separator)) {
			base = base + File.separator;
		}
		return target.startsWith(base);
	}

	private static final String strings[];

	// Decodes the XOR-obfuscated string table
	static {
		String[] encoded = {
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", "", "", "", "", "", "", "",
				"", "", "", ""
		};
		strings = new String[encoded.length];
		for (int index = 0; index < encoded.length; index++) {
			char[] chars = encoded[index].toCharArray();
			for (int position = 0; position < chars.length; position++) {
				int key;
				switch (position % 5) {
				case 0:
					key = 127;
					break;
				case 1:
					key = 121;
					break;
				case 2:
					key = 102;
					break;
				case 3:
					key = 7;
					break;
				default:
					key = 8;
					break;
				}
				chars[position] = (char) (chars[position] ^ key);
			}
			strings[index] = new String(chars).intern();
		}
	}
}
