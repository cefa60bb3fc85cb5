/*
 * Three transfer states: not transferred, partly transferred and transferred. Their codes 0, 1 and
 * 2 match their ordinals, and each constant carries a Chinese label.
 */
package com.dravofen.tm.base;

/**
 * 转账状态
 * 
 */
public enum TransferProgress {
	N("N",0,"未转账"),
	P("P",1,"部分转账"),
	R("R",2,"已转账");

	private String name;
	private int code;
	private String desc;

	private TransferProgress(String name, int index, String desc) {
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
