/*
 * Holds one check event: its date and time as separate strings, how it was made (map location or
 * QR scan), whether it is a sign-in or sign-out, the checked party's id and kind, coordinates, the
 * coach, training stage and item, and a remark.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;
import unnamed.Coach;

/**
 * A sign-in record (who, where, when, for which train item).
 */
public class CheckInRecord extends Identity {

	/**
	 * Date and time are two free strings, not a date type, so their format is whatever the caller
	 * sets.
	 */
	private String checkDate;
	private String checkTime;
	private CheckMode checkMode;
	private CheckType checkType;
	/**
	 * Only an id string; objectType, set through its own setter, records whether the checked party
	 * is a Student or a Coach.
	 */
	private String objectID;
	private CheckObjectType objectType;
	/**
	 * Boxed Doubles, so a record without a location leaves both null instead of reading as 0, 0.
	 */
	private Double latitude;
	private Double longitude;
	private Coach coach;
	/**
	 * Uses the base TrainProgress enum, whose Other constant carries code 9 rather than 5.
	 */
	private TrainProgress progress;
	private Dictionary trainItem;
	private String remark;

	public String getCheckDate() {
		return checkDate;
	}

	public void setCheckDate(String checkDate) {
		this.checkDate = checkDate;
	}

	public String getCheckTime() {
		return checkTime;
	}

	public void setCheckTime(String checkTime) {
		this.checkTime = checkTime;
	}

	public CheckMode getCheckMode() {
		return checkMode;
	}

	public void setCheckMode(CheckMode checkMode) {
		this.checkMode = checkMode;
	}

	public CheckType getCheckType() {
		return checkType;
	}

	public void setCheckType(CheckType checkType) {
		this.checkType = checkType;
	}

	public String getObjectID() {
		return objectID;
	}

	public void setObjectID(String objectID) {
		this.objectID = objectID;
	}

	public CheckObjectType getObjectType() {
		return objectType;
	}

	public void setObjectType(CheckObjectType objectType) {
		this.objectType = objectType;
	}

	public Double getLatitude() {
		return latitude;
	}

	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}

	public Double getLongitude() {
		return longitude;
	}

	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}

	public Coach getCoach() {
		return coach;
	}

	public void setCoach(Coach coach) {
		this.coach = coach;
	}

	public TrainProgress getProgress() {
		return progress;
	}

	public void setProgress(TrainProgress progress) {
		this.progress = progress;
	}

	public Dictionary getTrainItem() {
		return trainItem;
	}

	public void setTrainItem(Dictionary trainItem) {
		this.trainItem = trainItem;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
