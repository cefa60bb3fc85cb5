/*
 * Enum of statistics periods (day, week, month and year) with codes 1 to 4 that rise with period
 * length; it has no lookup by code or name.
 */
package com.dravofen.model;

/**
 * 统计周期
 * 
 */
public enum PeriodType {
	Day("Day",1,"日"),
	Week("Week",2,"周"),
	Month("Month",3,"月"),
	Year("Year",4,"年");

	private String name;
	private int code;
	private String desc;

	private PeriodType(String name, int index, String desc) {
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
