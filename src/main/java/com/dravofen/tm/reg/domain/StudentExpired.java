/*
 * Whether a student has expired: Y is coded 1 and N is coded 0, the reverse of their ordinal
 * positions.
 */
package com.dravofen.tm.reg.domain;

/**
 * 学员是否过期
 * 
 */
public enum StudentExpired {
	Y("Y",1,"已过期"),
	N("N",0,"未过期");

	private String name;
	private int code;
	private String desc;

	private StudentExpired(String name, int index, String desc) {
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
