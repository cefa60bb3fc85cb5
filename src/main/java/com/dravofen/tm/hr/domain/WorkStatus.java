/*
 * Employment status employed or left, coded 1 and 2, with each constant holding its identifier as
 * name and a Chinese label.
 */
package com.dravofen.tm.hr.domain;

/**
 * 在职状态
 * 
 */
public enum WorkStatus {
	Normal("Normal",1,"在职"),
	Leave("Leave",2,"离职");

	private String name;
	private int code;
	private String desc;

	private WorkStatus(String name, int index, String desc) {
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
