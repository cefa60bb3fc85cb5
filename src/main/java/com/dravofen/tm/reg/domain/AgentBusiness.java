/*
 * Yes/no flag for handling business on someone's behalf; Y is coded 1 and N is coded 0, so the
 * codes run opposite to the ordinals.
 */
package com.dravofen.tm.reg.domain;

/**
 * 代办业务
 * 
 */
public enum AgentBusiness {
	Y("Y",1,"代办"),
	N("N",0,"不代办");

	private String name;
	private int code;
	private String desc;

	private AgentBusiness(String name, int index, String desc) {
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
