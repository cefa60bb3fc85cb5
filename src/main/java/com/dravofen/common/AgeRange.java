/*
 * Maps an age in years to one of six labeled bands, each with an inclusive minimum and maximum and
 * a display description.
 */
package com.dravofen.common;

public enum AgeRange {
	AGE10("AGE10","25岁以下",0,25),
	AGE20("AGE20","25到29岁",25,29),
	AGE30("AGE30","30岁到39岁",30,39),
	AGE40("AGE40","40岁到49岁",40,49),
	AGE50("AGE50","50岁到59岁",50,59),
	AGE60("AGE60","60岁及以上",60,200);
	private String name;
	private String desc;
	private int minAge;
	private int maxAge;

	AgeRange(String name, String desc, int minAge, int maxAge) {
		this.name = name;
		this.desc = desc;
		this.minAge = minAge;
		this.maxAge = maxAge;
	}

	/**
	 * 根据年龄获取年龄范围段对象
	 * @param age
	 * @return
	 */
	public static AgeRange getAgeRange(int age){
		// Bounds are inclusive, and AGE20 is tested before AGE10, so age 25 falls in AGE20 even
		// though AGE10's maximum is also 25. For example, 24 matches AGE10 and 45 matches AGE40.
		// Ages above 200 keep the default AGE60.
		AgeRange ageRange=AGE60;

		//25到29岁
		if(ageRange.AGE20.maxAge>=age&&ageRange.AGE20.minAge<=age) {
			ageRange = AGE20;
		}
		//30岁到39岁
		else if(ageRange.AGE30.maxAge>=age&&ageRange.AGE30.minAge<=age){
			ageRange = AGE30;
		}
		//40岁到49岁
		else if(ageRange.AGE40.maxAge>=age&&ageRange.AGE40.minAge<=age){
			ageRange = AGE40;
		}
		//50岁到59岁
		else if(ageRange.AGE50.maxAge>=age&&ageRange.AGE50.minAge<=age){
			ageRange = AGE50;
		}
		//25岁以下
		else if(ageRange.AGE10.maxAge>=age&&ageRange.AGE10.minAge<=age){
			ageRange = AGE10;
		}
		//60岁及以上
		else if(ageRange.AGE60.maxAge>=age){
			ageRange = ageRange.AGE60;
		}
		return ageRange;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public void setName(String name) {
		this.name = name;
	}
}
