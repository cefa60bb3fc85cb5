/*
 * Keeps one account's saved login as a Serializable bean. It holds the chosen school and its URL,
 * the city, the company and user ids, the user name and password, a key, and a first-start flag.
 * Fields are stored exactly as given.
 */
package com.dravofen.common;

import java.io.Serializable;

/**
 * A saved login (school, city, account and key) of one account.
 */
public class LoginInfo implements Serializable {

	/**
	 * A fixed value means Java serialization does not reject streams written before this class
	 * changed, as long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * A boolean defaults to false, so a new LoginInfo reads as not first start until it is set to
	 * true.
	 */
	private boolean firstStart;
	private String schoolName;
	private String schoolUrl;
	private String cityName;
	private String companyId;
	private String userId;
	private String userName;
	/**
	 * This field is serialized with the others, since no field in this class is transient.
	 */
	private String userPwd;
	private String dynamicKey;

	public boolean isFirstStart() {
		return firstStart;
	}

	public void setFirstStart(boolean firstStart) {
		this.firstStart = firstStart;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getSchoolUrl() {
		return schoolUrl;
	}

	public void setSchoolUrl(String schoolUrl) {
		this.schoolUrl = schoolUrl;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}

	public String getDynamicKey() {
		return dynamicKey;
	}

	public void setDynamicKey(String dynamicKey) {
		this.dynamicKey = dynamicKey;
	}
}
