/*
 * Enum of enabled states: Enabled has code 1 and Disabled has code 0, so the code maps directly to
 * a 1/0 flag.
 */
package com.dravofen.model;

/**
 * 启用状态
 * 
 */
public enum StatusType {
	Enabled("Enabled",1,"启用"),
	Disabled("Disabled",0,"停用");

	private String name;
	private int code;
	private String desc;

	private StatusType(String name, int index, String desc) {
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
