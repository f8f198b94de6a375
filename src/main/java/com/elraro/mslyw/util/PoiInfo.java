package com.elraro.mslyw.util;

import com.elraro.mslyw.R;

/**
 * 周边查找的类别：名称(即查找的关键字)与图标,一一对应
 * 
 */
public class PoiInfo {

	/**
	 * Same order as poiNames: icon i belongs to name i, and MapActivity indexes both by list
	 * position.
	 */
	private int[] poiPics = { R.drawable.meishi, R.drawable.kafei, R.drawable.jiuba, R.drawable.chaoshi,
			R.drawable.yinhang, R.drawable.atm, R.drawable.jiayou, R.drawable.tingchechang,
			R.drawable.yiyuan, R.drawable.yaodian, R.drawable.gongjiaodian, R.drawable.kuaijiejiudian };

	private String[] poiNames = { "美食", "咖啡", "酒吧", "超市",
			"银行", "ATM", "加油站", "停车场",
			"医院", "药店", "公交站", "快捷酒店" };

	public PoiInfo() {
	}

	public int[] getPoiPics() {
		return poiPics;
	}

	public String[] getPoiNames() {
		return poiNames;
	}

}
