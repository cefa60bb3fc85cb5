/*
 * Four customer sources, walk-in, phone, network and referral, coded 1 to 4, with
 * getCustomerSource turning a name or Chinese label back into a constant.
 */
package com.dravofen.tm.crm.domain;

/**
 * 客户来源
 * 
 */
public enum CustomerSource {
	Visit("Visit",1,"上门"),
	Phone("Phone",2,"电话"),
	Network("Network",3,"网络"),
	Recommend("Recommend",4,"推荐");

	private String name;
	private int code;
	private String desc;

	private CustomerSource(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static CustomerSource getCustomerSource(String dataname) {
		// Each constant is checked by name and then label, in declaration order; e.g. "Phone" or
		// "电话" both give Phone, and a null argument only fails the equals tests.
		for (CustomerSource t : CustomerSource.values()) {
			if (t.getName().equals(dataname) || t.getDesc().equals(dataname)) {
				return t;
			}
		}
		return null;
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
