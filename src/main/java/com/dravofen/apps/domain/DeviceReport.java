/*
 * Holds one report sent from a device as a plain bean. It records what was reported (content, item
 * and photo data), who sent it, from which device and app version, and how the report was handled.
 * Every field is read and written only through its getter and setter, with no checks, so nulls and
 * any text are kept unchanged. Times are stored as strings, so their format is whatever the caller
 * writes.
 */
package com.dravofen.apps.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;

/**
 * A problem report (feedback) sent from a device, with the handling result.
 */
public class DeviceReport extends Identity {

	private String content;
	private String item;
	private String photo;
	/**
	 * Kept as a String next to photo; this class neither encodes nor decodes it, so any packing of
	 * the data is up to the code that sets it.
	 */
	private String photoZipData;
	/**
	 * Stored as text rather than a Date, so nothing here parses or orders it; comparing two report
	 * times depends on the format the writer used.
	 */
	private String reportTime;
	/**
	 * Both handling fields stay null until set, and nothing links them, so one can be set without
	 * the other.
	 */
	private String handleResult;
	private String handleTime;
	/**
	 * A YesNoType, so it holds Y, N or null; it is null until set because there is no default.
	 */
	private YesNoType status;
	private String userId;
	private String userName;
	private String userType;
	private String appVersion;
	private String brand;
	private String city;
	private String deviceName;
	/**
	 * The one device field typed as DeviceType; brand, model, systemVersion and the other device
	 * fields are free text.
	 */
	private DeviceType deviceType;
	private String model;
	private String school;
	private String source;
	private String systemVersion;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getItem() {
		return item;
	}

	public void setItem(String item) {
		this.item = item;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getPhotoZipData() {
		return photoZipData;
	}

	public void setPhotoZipData(String photoZipData) {
		this.photoZipData = photoZipData;
	}

	public String getReportTime() {
		return reportTime;
	}

	public void setReportTime(String reportTime) {
		this.reportTime = reportTime;
	}

	public String getHandleResult() {
		return handleResult;
	}

	public void setHandleResult(String handleResult) {
		this.handleResult = handleResult;
	}

	public String getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(String handleTime) {
		this.handleTime = handleTime;
	}

	public YesNoType getStatus() {
		return status;
	}

	public void setStatus(YesNoType status) {
		this.status = status;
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

	public String getDeviceName() {
		return deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSystemVersion() {
		return systemVersion;
	}

	public void setSystemVersion(String systemVersion) {
		this.systemVersion = systemVersion;
	}
}
