/*
 * Medical check outcome pass or fail; Pass is coded 1 and Fail 0, the reverse of their ordinals,
 * so code and ordinal cannot stand in for each other.
 */
package com.dravofen.tm.reg.domain;

/**
 * 体检结果
 * 
 */
public enum PhysicalExaminationResult {
	Pass("Pass",1,"合格"),
	Fail("Fail",0,"不合格");

	private String name;
	private int code;
	private String desc;

	private PhysicalExaminationResult(String name, int index, String desc) {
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
