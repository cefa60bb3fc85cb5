/*
 * Enum of arrears levels, None, Low and High, with codes 0 to 2; getOweFeeLevel maps a nullable
 * Integer code to a level.
 */
package com.dravofen.tm.base;

/**
 * 欠费等级
 * 
 */
public enum OweFeeLevel {
	None("None",0,"不欠费"),
	Low("Low",1,"少量欠费"),
	High("High",2,"严重欠费");

	private String name;
	private int code;
	private String desc;

	private OweFeeLevel(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Returns null when no code matches.
	 */
	public static OweFeeLevel getOweFeeLevel(Integer code) {
		// Needed because t.getCode() == code unboxes code, which would throw a
		// NullPointerException on null.
		if (code == null) {
			return null;
		}
		for (OweFeeLevel t : OweFeeLevel.values()) {
			// Comparing an int with an Integer compares values after unboxing; for example, 2
			// gives High and 3 gives null.
			if (t.getCode() == code) {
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
