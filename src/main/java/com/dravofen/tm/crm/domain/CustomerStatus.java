package com.dravofen.tm.crm.domain;

import java.util.ArrayList;

/**
 * 客户状态
 * 
 */
public enum CustomerStatus {
	YX("YX",1,"意向"),
	CJ("CJ",2,"成交"),
	WX("WX",10,"无效");

	private String name;
	private int code;
	private String desc;

	private CustomerStatus(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static CustomerStatus getStatus(String dataname) {
		for (CustomerStatus t : CustomerStatus.values()) {
			if (t.getName().equals(dataname) || t.getDesc().equals(dataname)) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The descriptions in declaration order, for a selection list.
	 */
	public static ArrayList<String> toArrayList() {
		ArrayList<String> list = new ArrayList<String>();
		for (CustomerStatus t : CustomerStatus.values()) {
			list.add(t.getDesc());
		}
		return list;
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
