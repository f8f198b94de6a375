package com.elraro.mslyw.util;

import com.elraro.mslyw.entity.ColumnInfo;

import java.util.ArrayList;

/**
 * 全局数据：栏目与授权截止日期
 * 
 */
public class ResourcePool {

	private static ResourcePool instance = new ResourcePool();

	/**
	 * getColumnInfos returns this list itself, not a copy.
	 */
	private ArrayList<ColumnInfo> columnInfos = new ArrayList<ColumnInfo>();
	/**
	 * Null until setEmpireDate is called.
	 */
	private String empireDate;

	private ResourcePool() {
	}

	public static ResourcePool getInstance() {
		return instance;
	}

	public ArrayList<ColumnInfo> getColumnInfos() {
		return columnInfos;
	}

	public void setColumnInfos(ArrayList<ColumnInfo> columnInfos) {
		this.columnInfos = columnInfos;
	}

	public String getEmpireDate() {
		return empireDate;
	}

	public void setEmpireDate(String empireDate) {
		this.empireDate = empireDate;
	}

}
