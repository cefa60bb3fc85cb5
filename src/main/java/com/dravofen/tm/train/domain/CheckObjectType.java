/*
 * Who performs a check event, student or coach, coded 1 and 2; the Coach here is an enum constant,
 * separate from the Coach type CheckInRecord imports.
 */
package com.dravofen.tm.train.domain;

/**
 * 签到对象
 * 
 */
public enum CheckObjectType {
	Student("Student",1,"学员"),
	Coach("Coach",2,"教练");

	private String name;
	private int code;
	private String desc;

	private CheckObjectType(String name, int index, String desc) {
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
