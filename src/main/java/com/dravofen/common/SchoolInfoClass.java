/*
 * Serializable holder for one school's code, name, URL, city and two open or introduced markers,
 * all kept as strings with no checks.
 */
package com.dravofen.common;

import java.io.Serializable;

public class SchoolInfoClass implements Serializable {
	private String schoolCode;			//学校代码
	private String schoolName;          //学校名称	
	private String schoolUrl;           //学校网址
	private String schoolIsOpean;       //该学校是否开通
	private String introduceIsOpean;	//该学校是否介绍过
	private String cityName;			//学校所在城市
	
	/**
	 * Six-argument form sets every field.
	 */
	public SchoolInfoClass(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpean, String introduceIsOpean, String cityName) {
		this.schoolCode = schoolCode;
		this.schoolName = schoolName;
		// The URL goes through its setter, so logic added to setSchoolUrl also runs at
		// construction.
		setSchoolUrl(schoolUrl);
		this.schoolIsOpean = schoolIsOpean;
		this.introduceIsOpean = introduceIsOpean;
		this.cityName = cityName;
	}
	/**
	 * Five-argument form leaves introduceIsOpean null.
	 */
	public SchoolInfoClass(String schoolCode, String schoolName, String schoolUrl, String schoolIsOpean, String cityName) {
		this.schoolCode = schoolCode;
		this.schoolName = schoolName;
		setSchoolUrl(schoolUrl);
		this.schoolIsOpean = schoolIsOpean;
		this.cityName = cityName;
	}
	public String getSchoolCode() {
		return schoolCode;
	}
	public void setSchoolCode(String schoolCode) {
		this.schoolCode = schoolCode;
	}
	public String getSchoolName() {
		return schoolName;
	}
	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}
	public String getSchoolIsOpean() {
		return schoolIsOpean;
	}
	public void setSchoolIsOpean(String schoolIsOpean) {
		this.schoolIsOpean = schoolIsOpean;
	}
	public String getIntroduceIsOpean() {
		return introduceIsOpean;
	}
	public void setIntroduceIsOpean(String introduceIsOpean) {
		this.introduceIsOpean = introduceIsOpean;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getSchoolUrl() {
		return schoolUrl;
	}
	public void setSchoolUrl(String schoolUrl) {
		this.schoolUrl = schoolUrl;
	}
}
