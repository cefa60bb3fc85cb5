/*
 * Two ways to check in, map positioning and QR-code scanning, coded 1 and 2, each with its
 * constant name and a Chinese label.
 */
package com.dravofen.tm.train.domain;

/**
 * 签到方式
 * 
 */
public enum CheckMode {
	Maps("Maps",1,"地图定位"),
	QrCode("QrCode",2,"扫码");

	private String name;
	private int code;
	private String desc;

	private CheckMode(String name, int index, String desc) {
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
