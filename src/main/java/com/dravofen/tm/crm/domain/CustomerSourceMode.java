/*
 * Two ways a customer is sourced, own or through an agent, coded 1 and 2, each with its constant
 * name and a Chinese label.
 */
package com.dravofen.tm.crm.domain;

/**
 * 客户来源方式
 * 
 */
public enum CustomerSourceMode {
	Self("Self",1,"自有"),
	Agent("Agent",2,"代理");

	private String name;
	private int code;
	private String desc;

	private CustomerSourceMode(String name, int index, String desc) {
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
