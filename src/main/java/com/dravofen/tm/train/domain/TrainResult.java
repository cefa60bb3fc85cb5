/*
 * Training outcome pass or fail; Pass has code 1 and Fail has code 0, opposite to their ordinals,
 * and each carries a Chinese label.
 */
package com.dravofen.tm.train.domain;

/**
 * 培训结果
 * 
 */
public enum TrainResult {
	Pass("Pass",1,"合格"),
	Fail("Fail",0,"不合格");

	private String name;
	private int code;
	private String desc;

	private TrainResult(String name, int index, String desc) {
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
