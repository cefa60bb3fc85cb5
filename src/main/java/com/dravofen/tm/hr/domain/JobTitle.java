/*
 * Two job titles, coach and staff, coded 1 and 2, each keeping its constant name and a Chinese
 * label.
 */
package com.dravofen.tm.hr.domain;

/**
 * 职务
 * 
 */
public enum JobTitle {
	Coach("Coach",1,"教练"),
	Staff("Staff",2,"职员");

	private String name;
	private int code;
	private String desc;

	private JobTitle(String name, int index, String desc) {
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
