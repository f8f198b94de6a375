package com.elraro.mslyw.entity;

import java.io.Serializable;

/**
 * 栏目实体类
 * 
 */
public class ColumnInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;
	/**
	 * 栏目类型，对应栏目图标
	 */
	private String type;
	private String url;

	/**
	 * Leaves every field null; fill them with the setters.
	 */
	public ColumnInfo() {
	}

	/**
	 * url stays null until setUrl is called.
	 */
	public ColumnInfo(String name, String type) {
		this.name = name;
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
