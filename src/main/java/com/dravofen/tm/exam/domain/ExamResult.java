/*
 * Enumerates exam outcomes, each with a name, an integer code and a Chinese description, and maps
 * a code or a description back to a constant.
 */
package com.dravofen.tm.exam.domain;

public enum ExamResult{
	NONE("NONE", 0, "未登记"),
	HG("HG", 1, "合格"),
	BHG("BHG", 2, "不合格"),
	QK("QK", 3,  "缺考"),
	DZBHG("DZBHG", 4, "倒杆不合格"),
	CNJSBHG("CNJSBHG", 5, "场内驾驶不合格"),
	APYW("APYW", 6, "取消预约");
	private String name;
	private int code;
	private String desc;	
	ExamResult(String name,int code,String desc){
		this.name = name;
		this.code=code;
		this.desc=desc;
	}
	/**
	 * Scans every constant without stopping and keeps the last match; the codes are distinct, so
	 * that is the single match, and an unknown code such as 9 yields NONE.
	 */
	public static ExamResult getExamResult(int code)
	{
		ExamResult ret = NONE;
		for (ExamResult item : ExamResult.values()) {
			if (item.getCode() == code) ret = item;
		}
		return ret;
	}
	/**
	 * Returns null, not NONE, when no description matches, including for a null argument.
	 */
	public static ExamResult getExamResult(String desc)
	{
		ExamResult ret = null;
		for (ExamResult item : ExamResult.values()) {
			if (item.getDesc().equals(desc)) {
				ret = item;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Index 0 is an empty entry and each description sits at its code plus one, e.g. QK with code
	 * 3 is at index 4.
	 */
	public static String[] toArrayString()
	{
		String[] str = new String[8];
		str[0] = "";
		str[1] = "未登记";
		str[2] = "合格";
		str[3] = "不合格";
		str[4] = "缺考";
		str[5] = "倒杆不合格";
		str[6] = "场内驾驶不合格";
		str[7] = "取消预约";
		return str;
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
