/*
 * Enum of app kinds with one constant, STUDENT; each constant carries a name string, a numeric
 * code and a display description.
 */
package com.dravofen.common;

/**
 * 应用类型
 * 
 */
public enum AppType {
	STUDENT("STUDENT",1,"学员端");

	private String name;
	private int code;
	private String desc;

	private AppType(String name, int index, String desc) {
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
