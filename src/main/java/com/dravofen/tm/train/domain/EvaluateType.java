/*
 * Review ratings good, middle and bad, coded 1 to 3, so a higher code is a worse rating; each
 * keeps its name and a Chinese label.
 */
package com.dravofen.tm.train.domain;

/**
 * 评价
 * 
 */
public enum EvaluateType {
	Good("Good",1,"好评"),
	Middle("Middle",2,"中评"),
	Bad("Bad",3,"差评");

	private String name;
	private int code;
	private String desc;

	private EvaluateType(String name, int index, String desc) {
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
