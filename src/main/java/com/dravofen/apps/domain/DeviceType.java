/*
 * Maps device kinds to a string name, an int code and a display text, with empty as the fallback
 * for lookups.
 */
package com.dravofen.apps.domain;

public enum DeviceType {
	empty("empty", 0, "none"),
	browser("browser", 1, "浏览器"),
	pc("pc", 2, "PC设备"),
	android("android", 3, "Andriod设备"),
	ios("ios", 4, "iOS设备"),
	win_phone("win_phone", 5, "Windows Phone设备");
	
	private String name;
	private int    code;
	private String desc;

	private DeviceType(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	public String getName() {
		return name;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}
	
	/**
	 * Linear scan by code: 4 gives ios, and an unknown code such as 9 gives empty, never null.
	 */
	public static DeviceType getUserType(int code) {
		DeviceType type = DeviceType.empty;
		for (DeviceType t : DeviceType.values()) {
			if (t.getCode() == code) {
				type = t;
				break;
			}
		}
		return type;
	}

	/**
	 * Matches the name (as stored by getName()); unknown or null names give empty, never null.
	 */
	public static DeviceType getUserType(String name) {
		DeviceType type = DeviceType.empty;
		for (DeviceType t : DeviceType.values()) {
			if (t.getName().equals(name)) {
				type = t;
				break;
			}
		}
		return type;
	}
}
