/*
 * Loads the home content and the server's version string. getInfo prefers the network reply, and
 * falls back to the local JSON from FileHelper when there is no network, when the reply is empty
 * or "error", when parsing throws, or when both lists are null. It also stores the content's end
 * date in ResourcePool for later screens.
 */
package com.elraro.mslyw.bll;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.elraro.mslyw.entity.Content;
import com.elraro.mslyw.util.FileHelper;
import com.elraro.mslyw.util.NetWorkHelper;
import com.elraro.mslyw.util.ResourcePool;
import com.elraro.mslyw.web.DataRetrieve;

/**
 * 获取网络数据
 * 
 */
public class DataProcess {
	/**
	 * @param url
	 *            数据接口
	 * @param activity
	 * @return 返回网络或本地数据对应的对象
	 */
	public static Content getInfo(String url, Activity activity) {
		Content content;
		String jsonString = null;
		try {
			if (!NetWorkHelper.detectNetWork(activity)) {
				jsonString = FileHelper.getJSONString(activity);
			} else {
				jsonString = DataRetrieve.getServiceObjectString(url);
				if ("error".equals(jsonString) || "".equals(jsonString)) {
					jsonString = FileHelper.getJSONString(activity);
				}
			}
			content = JSON.parseObject(jsonString, Content.class);
			ResourcePool.getInstance().setEmpireDate(content.getEnddate());
			// A reply that parses but holds neither ads nor columns is replaced by the local copy,
			// while the end date stored just above is kept.
			if (content.getAds() == null && content.getDatas() == null) {
				content = JSON.parseObject(FileHelper.getJSONString(activity),
						Content.class);
			}
		} catch (Exception e) {
			// A null parse result also ends up here, because getEnddate throws on it; the local
			// parse may itself give null, so callers must check for it.
			content = JSON.parseObject(FileHelper.getJSONString(activity),
					Content.class);
		}
		return content;
	}

	/**
	 * 获取服务器apk版本号
	 * 
	 * @param url
	 *            数据接口
	 * @return 服务器apk版本号
	 */
	public static String getServerVersion(String url) {
		String version = null;
		String reply = DataRetrieve.getServiceObjectString(url)
				.trim();
		// The reply is expected as text, then "#=#", then the version: "app#=#2.1" gives "2.1",
		// and a reply without the separator gives null.
		String[] parts = reply.split("#=#");
		if (parts.length > 1) {
			version = parts[1].trim();
		}
		return version;

	}
}
