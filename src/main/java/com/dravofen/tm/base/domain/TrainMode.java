/*
 * Two training modes, normal and timed, with codes 1 and 2; name repeats the constant's identifier
 * and desc holds its Chinese label.
 */
package com.dravofen.tm.base.domain;

/**
 * 培训模式
 * 
 */
public enum TrainMode {
	Normal("Normal",1,"普通培训"),
	Timing("Timing",2,"计时培训");

	private String name;
	private int code;
	private String desc;

	private TrainMode(String name, int index, String desc) {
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
