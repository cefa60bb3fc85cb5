/*
 * Student grouping methods fixed and free, coded 1 and 2, each constant storing its identifier as
 * name and a Chinese label.
 */
package com.dravofen.tm.train.domain;

/**
 * 学员分组方式
 * 
 */
public enum StudentGroupMode {
	Fixed("Fixed",1,"固定"),
	Free("Free",2,"自由");

	private String name;
	private int code;
	private String desc;

	private StudentGroupMode(String name, int index, String desc) {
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
