/*
 * Two charge categories, tuition and other fees, coded 1 and 2; each constant also keeps its own
 * name and a Chinese label.
 */
package com.dravofen.tm.base.domain;

/**
 * 收费类别
 * 
 */
public enum ChargeKind {
	Fee("Fee",1,"学费"),
	Other("Other",2,"其他费用");

	private String name;
	private int code;
	private String desc;

	private ChargeKind(String name, int index, String desc) {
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
