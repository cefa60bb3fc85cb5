/*
 * Enum of payment modes: Once, with code 1, for paying in full, and Installment, with code 2, for
 * paying in parts.
 */
package com.dravofen.common;

/**
 * 缴费方式
 * 
 */
public enum PayMode {
	Once("Once",1,"一次性缴费"),
	Installment("Installment",2,"分期缴费");

	private String name;
	private int code;
	private String desc;

	private PayMode(String name, int index, String desc) {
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
