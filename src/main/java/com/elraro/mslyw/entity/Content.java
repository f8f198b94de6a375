/*
 * Holds the parsed data.json: an end date string, the ad list and the column list. fastjson fills
 * them through the setters and they are read back through the getters; either list is null when
 * the JSON lacks it.
 */
package com.elraro.mslyw.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * data.json（数据实体）  类
 * 
 */
public class Content implements Serializable {
	
	private static final long serialVersionUID = -6316453096698136464L;
	
	private String enddate;
	private ArrayList<AdvertisementInfo> ads;
	private ArrayList<ColumnInfo> datas;

	public ArrayList<AdvertisementInfo> getAds() {
		return ads;
	}

	public ArrayList<ColumnInfo> getDatas() {
		return datas;
	}

	public String getEnddate() {
		return enddate;
	}

	public void setAds(ArrayList<AdvertisementInfo> ads) {
		this.ads = ads;
	}

	public void setDatas(ArrayList<ColumnInfo> datas) {
		this.datas = datas;
	}

	public void setEnddate(String enddate) {
		this.enddate = enddate;
	}

}
