/*
 * Enum for yes and no: Y with code 1 and N with code 0. It is looked up either by code through
 * getYesNoType or by exact description through getTypeByDesc.
 */
package com.dravofen.model;

/**
 * 是否
 * 
 */
public enum YesNoType {
	Y("Y",1,"是"),
	N("N",0,"否");

	private String name;
	private int code;
	private String desc;

	private YesNoType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Returns null when no code matches.
	 */
	public static YesNoType getYesNoType(int code) {
		for (YesNoType t : YesNoType.values()) {
			// For example, 1 gives Y, 0 gives N, and any other int gives null.
			if (t.getCode() == code) {
				return t;
			}
		}
		return null;
	}

	/**
	 * Matches the description exactly; returns null when none matches.
	 */
	public static YesNoType getTypeByDesc(String desc) {
		for (YesNoType t : YesNoType.values()) {
			// equals is called on the constant's desc, so a null argument returns null instead of
			// throwing.
			if (t.getDesc().equals(desc)) {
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
