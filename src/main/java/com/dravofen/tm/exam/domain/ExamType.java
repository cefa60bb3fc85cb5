/*
 * Enumerates exam types, each with a name, an integer code, a Chinese description and a pair of
 * state values, and maps a code or a description back to a constant, falling back to NONE when
 * nothing matches.
 */
package com.dravofen.tm.exam.domain;

public enum ExamType {
	/**
	 * The last two arguments equal the code in every constant except K2ZK, whose pair runs from
	 * 200 to 211.
	 */
	NONE("NONE", 0, "无限制",0,0),
	K1ZK("K1ZK", 100, "科一初考",100,100),
	K1BK("K1BK", 101, "科一补考",101,101),
	K2ZK("K2ZK", 200, "科二初考",200,211),
	K2BK("K2BK", 201, "科二补考",201,201),
	K21ZK("K21ZK", 210, "科二倒杆初考", 210, 210), 
	K22ZK("K22ZK", 220, "科二2+1初考", 220, 220),
	K2BKDS("K2BKDS", 211, "科二倒杆补考", 211, 211),
	K2BK21("K2BK21", 221, "科二2+1补考", 221, 221),
	K3ZK("K3ZK", 300, "科三初考",300, 300),
	K3BK("K3BK", 301, "科三补考",301, 301),
	K4ZK("K4ZK", 340, "科四初考",340, 340),
	K4BK("K4BK", 341, "科四补考",341, 341);
	private String name;
	private int code;
	private String desc;
	private int examStateFrom;
	private int examStateTo;
	
	ExamType(String name,int code,String desc, int stateFrom, int stateTo){
		this.name = name;
		this.code=code;
		this.desc=desc;
		this.examStateFrom = stateFrom;
		this.examStateTo = stateTo;
	}
	
	/**
	 * Returns the first constant with this code; an unknown code such as 999 gives NONE.
	 */
	public static ExamType getExamType(int code)
	{
		ExamType ret = NONE;
		for (ExamType item : ExamType.values()) {
			if (item.getCode() == code) {
				ret = item;
				break;
			}
		}
		return ret;
	}
	
	/**
	 * Holds nine entries: an empty one at index 0, then eight descriptions. NONE, K21ZK, K22ZK,
	 * K2BKDS and K2BK21 are absent, so an index does not follow a code; e.g. index 5 holds K3ZK's
	 * description.
	 */
	public static String[] toArrayString()
	{
		String[] str = new String[9];
		str[0] = "";
		str[1] = "科一初考";
		str[2] = "科一补考";
		str[3] = "科二初考";
		str[4] = "科二补考";
		str[5] = "科三初考";
		str[6] = "科三补考";
		str[7] = "科四初考";
		str[8] = "科四补考";		
		return str;
	}
	
	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public int getExamStateFrom() {
		return examStateFrom;
	}

	public int getExamStateTo() {
		return examStateTo;
	}

	public String getName() {
		return name;
	}
	/**
	 * Gives NONE when nothing matches, including for a null argument, whereas ExamResult's lookup
	 * by description returns null.
	 */
	public static ExamType getExamType(String desc)
	{
		ExamType ret = NONE;
		for (ExamType item : ExamType.values()) {
			if (item.getDesc().equals(desc)) {
				ret = item;
				break;
			}
		}
		return ret;
	}	
}
