/*
 * Holds one device registration as a plain bean of eighteen fields. Each field has a getter and a
 * setter that store and return the value without checks or conversion. No field is initialised, so
 * any value not set reads as null. Whatever Identity supplies is inherited unchanged, since
 * nothing here overrides it.
 */
package com.dravofen.apps.domain;

import com.dravofen.common.AppType;
import com.dravofen.framework.domain.identity.Identity;

/**
 * A device registration of the app (device, push channel, user and place).
 */
public class DeviceActivation extends Identity {

	/**
	 * Typed as AppType, while most fields are free text, so only values of that type can be
	 * stored.
	 */
	private AppType appType;
	private String appVersion;
	private String brand;
	private String city;
	private String deviceId;
	private String deviceMac;
	private String deviceName;
	/**
	 * Typed as DeviceType rather than text, like appType.
	 */
	private DeviceType deviceType;
	/**
	 * Stored as given; the address format is not checked.
	 */
	private String lastLoginIp;
	private String model;
	/**
	 * pushChannelId and pushUserId are independent fields; setting one leaves the other as it was.
	 */
	private String pushChannelId;
	private String pushUserId;
	private String school;
	private String signature;
	private String systemVersion;
	private String userId;
	private String userName;
	/**
	 * A plain string, so any text is accepted, unlike the typed appType.
	 */
	private String userType;

	public AppType getAppType() {
		return appType;
	}

	public void setAppType(AppType appType) {
		this.appType = appType;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getDeviceMac() {
		return deviceMac;
	}

	public void setDeviceMac(String deviceMac) {
		this.deviceMac = deviceMac;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	/**
	 * Passing null clears the stored type, as with every other setter here.
	 */
	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public String getLastLoginIp() {
		return lastLoginIp;
	}

	public void setLastLoginIp(String lastLoginIp) {
		this.lastLoginIp = lastLoginIp;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getPushChannelId() {
		return pushChannelId;
	}

	public void setPushChannelId(String pushChannelId) {
		this.pushChannelId = pushChannelId;
	}

	public String getPushUserId() {
		return pushUserId;
	}

	public void setPushUserId(String pushUserId) {
		this.pushUserId = pushUserId;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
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

	public String getUserType() {
		return userType;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}
}
