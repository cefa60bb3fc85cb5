/*
 * Five reply states for a reservation, with codes 0 to 4 that match their ordinals, a name equal
 * to the identifier and a Chinese label; getReserveResult maps text back to a constant.
 */
package com.dravofen.tm.base;

/**
 * 预约结果
 * 
 */
public enum ReserveResult {
	NoReply("NoReply",0,"未回复"),
	Accept("Accept",1,"接受"),
	NotAccept("NotAccept",2,"未接受"),
	Refuse("Refuse",3,"拒绝"),
	Arranged("Arranged",4,"已安排");

	private String name;
	private int code;
	private String desc;

	private ReserveResult(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static ReserveResult getReserveResult(String dataname) {
		// equals runs on the constant's own strings, so a null argument never throws; e.g. both
		// "Refuse" and its label "拒绝" return Refuse.
		for (ReserveResult t : ReserveResult.values()) {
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
