/*
 * Training-hours status not full or full, coded 0 and 1 in declaration order, so here the code
 * equals the ordinal.
 */
package com.dravofen.tm.reg.domain;

/**
 * 学时状态
 * 
 */
public enum TrainPeriodStatus {
	NotFull("NotFull",0,"未满"),
	Full("Full",1,"已满");

	private String name;
	private int code;
	private String desc;

	private TrainPeriodStatus(String name, int index, String desc) {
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
