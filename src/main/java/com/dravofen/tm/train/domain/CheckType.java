/*
 * Direction of a check event, sign-in or sign-out, coded 1 and 2, with the constant name and a
 * Chinese label stored.
 */
package com.dravofen.tm.train.domain;

/**
 * 签到类型
 * 
 */
public enum CheckType {
	In("In",1,"签到"),
	Out("Out",2,"签退");

	private String name;
	private int code;
	private String desc;

	private CheckType(String name, int index, String desc) {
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
