package com.dravofen.tm.base;

/**
 * 培训类型
 * 
 */
public enum TrainType {
	Normal("Normal",1,"普通班"),
	VIP("VIP",2,"VIP班");

	private String name;
	private int code;
	private String desc;

	private TrainType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static TrainType getTrainType(String dataname) {
		for (TrainType t : TrainType.values()) {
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
