/*
 * Four training item kinds, theory, practical, simulation and assessment, coded 1 to 4, with
 * getTrainItemType mapping an int code back to a constant.
 */
package com.dravofen.tm.train.domain;

/**
 * 培训项目类型
 * 
 */
public enum TrainItemType {
	theory("theory",1,"理论"),
	action("action",2,"实操"),
	analog("analog",3,"模拟"),
	assess("assess",4,"考核");

	private String name;
	private int code;
	private String desc;

	private TrainItemType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Returns null when no code matches.
	 */
	public static TrainItemType getTrainItemType(int code) {
		// Linear scan by code, not ordinal: getTrainItemType(1) returns theory, while 0 or 5 match
		// nothing.
		for (TrainItemType t : TrainItemType.values()) {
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
