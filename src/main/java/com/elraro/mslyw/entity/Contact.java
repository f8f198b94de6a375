package com.elraro.mslyw.entity;

/**
 * 联系人实体类
 * 
 */
public class Contact {

	private String name;
	private String phone;
	/**
	 * 选中状态图标
	 */
	private int picId;

	public Contact(String name, String phone, int picId) {
		this.name = name;
		this.phone = phone;
		this.picId = picId;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getPicId() {
		return picId;
	}

	/**
	 * The only mutable field; ContactAdapter passes it to setImageResource, so it must be a
	 * drawable id.
	 */
	public void setPicId(int picId) {
		this.picId = picId;
	}

}
