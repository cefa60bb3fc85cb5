/*
 * Driver's licence application types, first application and added class, coded 1 and 2, each
 * storing its constant name and a Chinese label.
 */
package com.dravofen.tm.reg.domain;

/**
 * 驾驶证申请类型
 * 
 */
public enum DriverLicenseApplyType {
	New("New",1,"初次申领"),
	Add("Add",2,"增驾");

	private String name;
	private int code;
	private String desc;

	private DriverLicenseApplyType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}
}
