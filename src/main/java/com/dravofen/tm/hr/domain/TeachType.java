/*
 * Teaching types theory and practice, coded 1 and 2; the constant's name and a Chinese label are
 * stored alongside the code.
 */
package com.dravofen.tm.hr.domain;

/**
 * 教学类型
 * 
 */
public enum TeachType {
	Theory("Theory",1,"理论"),
	Practice("Practice",2,"实操");

	private String name;
	private int code;
	private String desc;

	private TeachType(String name, int index, String desc) {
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
