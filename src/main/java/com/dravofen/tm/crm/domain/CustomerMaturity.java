/*
 * Customer maturity levels high, middle and low; codes rise from 1 to 3 as maturity falls, so a
 * larger code means a less mature customer.
 */
package com.dravofen.tm.crm.domain;

/**
 * 客户成熟度
 * 
 */
public enum CustomerMaturity {
	High("High",1,"高"),
	Middle("Middle",2,"中"),
	Low("Low",3,"低");

	private String name;
	private int code;
	private String desc;

	private CustomerMaturity(String name, int index, String desc) {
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
