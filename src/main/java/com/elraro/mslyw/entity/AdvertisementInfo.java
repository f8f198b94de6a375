package com.elraro.mslyw.entity;

import java.io.Serializable;

/**
 * 广告实体类
 * 
 */
public class AdvertisementInfo implements Serializable {

	/**
	 * Pinned so the serialized form does not depend on a computed hash; change it when fields
	 * change incompatibly.
	 */
	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * "http://" 开头为网络图片，否则为 drawable 名称（取点号前部分）
	 */
	private String img;
	private String url;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
