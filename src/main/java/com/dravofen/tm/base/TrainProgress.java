/*
 * Training stages one to four plus Other; codes run 1 to 4 and then jump to 9 for Other, so code
 * is not ordinal plus one for every constant.
 */
package com.dravofen.tm.base;

/**
 * 培训阶段
 * 
 */
public enum TrainProgress {
	Period1("Period1",1,"第一阶段"),
	Period2("Period2",2,"第二阶段"),
	Period3("Period3",3,"第三阶段"),
	Period4("Period4",4,"第四阶段"),
	Other("Other",9,"其他");

	private String name;
	private int code;
	private String desc;

	private TrainProgress(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static TrainProgress getTrainProgress(String dataname) {
		// Name and label are tested for each constant in declaration order; e.g. "Other" or "其他"
		// both return Other, and because equals runs on the constant's strings a null argument
		// cannot throw.
		for (TrainProgress t : TrainProgress.values()) {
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
