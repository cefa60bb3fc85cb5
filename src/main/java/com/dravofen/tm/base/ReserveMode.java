/*
 * Lists the two reservation modes, online and on-site, each holding its own name, a code of 1 or 2
 * and a Chinese label.
 */
package com.dravofen.tm.base;

/**
 * 预约方式
 * 
 */
public enum ReserveMode {
	Online("Online",1,"网上预约"),
	Offline("Offline",2,"现场预约");

	private String name;
	private int code;
	private String desc;

	private ReserveMode(String name, int index, String desc) {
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
