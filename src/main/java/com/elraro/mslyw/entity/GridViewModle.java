package com.elraro.mslyw.entity;

/**
 * 周边查找类别表的一项：名称与图标
 * 
 */
public class GridViewModle {

	private String txt;
	private int img;

	/**
	 * Both fields are set only here; there are no setters.
	 */
	public GridViewModle(String txt, int img) {
		this.txt = txt;
		this.img = img;
	}

	public String getTxt() {
		return txt;
	}

	public int getImg() {
		return img;
	}

}
