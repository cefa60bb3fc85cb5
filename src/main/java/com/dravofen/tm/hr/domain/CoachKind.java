package com.dravofen.tm.hr.domain;

/**
 * 教练归属
 * 
 */
public enum CoachKind {
	ZY("ZY",1,"自营"),
	GK("GK",2,"挂靠");

	private String name;
	private int code;
	private String desc;

	private CoachKind(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static CoachKind getCoachKind(String dataname) {
		for (CoachKind t : CoachKind.values()) {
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
