/*
 * Enum of genders, MAN with code 1 and WOMAN with code 2; getGenderType looks up a constant by its
 * code.
 */
package com.dravofen.model;

/**
 * 性别
 * 
 */
public enum GenderType {
	MAN("MAN",1,"男"),
	WOMAN("WOMAN",2,"女");

	private String name;
	private int code;
	private String desc;

	private GenderType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Returns null when no code matches.
	 */
	public static GenderType getGenderType(int code) {
		for (GenderType t : GenderType.values()) {
			// A linear scan over the two constants; for example, 2 gives WOMAN, while 0 or 3 gives
			// null, which callers must handle.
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
