/*
 * Customer types person and organisation, coded 1 and 2; every constant stores a name equal to its
 * identifier and a Chinese label.
 */
package com.dravofen.tm.crm.domain;

/**
 * 客户类型
 * 
 */
public enum CustomerType {
	Person("Person",1,"个人"),
	Company("Company",2,"单位");

	private String name;
	private int code;
	private String desc;

	private CustomerType(String name, int index, String desc) {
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
