/*
 * Two ways a service is received, self pickup or mail, each holding its name, a code of 1 or 2 and
 * a Chinese label.
 */
package com.dravofen.tm.base;

/**
 * 服务领取方式
 * 
 */
public enum ServiceGetMode {
	Self("Self",1,"自取"),
	Mail("Mail",2,"邮寄");

	private String name;
	private int code;
	private String desc;

	private ServiceGetMode(String name, int index, String desc) {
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
