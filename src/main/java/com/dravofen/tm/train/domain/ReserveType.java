/*
 * Reservation types active and passive, coded 1 and 2, with getReserveType resolving a name or
 * Chinese label back to a constant.
 */
package com.dravofen.tm.train.domain;

/**
 * 预约类型
 * 
 */
public enum ReserveType {
	Initiative("Initiative",1,"主动预约"),
	Passive("Passive",2,"被动预约");

	private String name;
	private int code;
	private String desc;

	private ReserveType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static ReserveType getReserveType(String dataname) {
		// Name is tried before label for each constant in order; "Passive" or "被动预约" both yield
		// Passive, and a null argument just fails every equals.
		for (ReserveType t : ReserveType.values()) {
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
