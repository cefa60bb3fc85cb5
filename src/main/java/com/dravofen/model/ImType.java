/*
 * Enum of sharing channels with codes 1 to 3, each pairing a short name with a Chinese display
 * description; it has no lookup method.
 */
package com.dravofen.model;

/**
 * 分享/即时通讯渠道
 * 
 */
public enum ImType {
	WB("WB",1,"新浪微博"),
	WXQ("WXQ",2,"微信朋友圈"),
	Qzone("Qzone",3,"QQ空间");

	private String name;
	private int code;
	private String desc;

	private ImType(String name, int index, String desc) {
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
