/*
 * Per-user, per-library summary: problems excluded and collected, exams taken, total right and
 * wrong answers, and the overall accuracy rate. Unlike StudentExamStat, nothing here derives
 * accuracyRate from the counts, so whoever fills this object must set it and keep it consistent
 * with rightNumber and wrongNumber. All numeric fields are boxed, so unset values read as null.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.framework.domain.identity.Identity;

public class StudentStat extends Identity {
	
	/** 人员ID */
	private String userId;
	
	/** 题库ID */
	private String library;
	
	/** 排除条数 */
	private Integer excludeNumber;
	
	/** 收藏条数 */
	private Integer collectionNumber;
	
	/** 参加考试总数 */
	private Integer totalExamNumber;
	
	/** 答对总数 */
	private Integer rightNumber;
	
	/** 答错总数 */
	private Integer wrongNumber;
	
	/** 总正确率 */
	private Double accuracyRate;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getExcludeNumber() {
		return excludeNumber;
	}

	public void setExcludeNumber(Integer excludeNumber) {
		this.excludeNumber = excludeNumber;
	}

	public Integer getCollectionNumber() {
		return collectionNumber;
	}

	public void setCollectionNumber(Integer collectionNumber) {
		this.collectionNumber = collectionNumber;
	}

	public Integer getTotalExamNumber() {
		return totalExamNumber;
	}

	public void setTotalExamNumber(Integer totalExamNumber) {
		this.totalExamNumber = totalExamNumber;
	}

	public Integer getRightNumber() {
		return rightNumber;
	}

	public void setRightNumber(Integer rightNumber) {
		this.rightNumber = rightNumber;
	}

	public Integer getWrongNumber() {
		return wrongNumber;
	}

	public void setWrongNumber(Integer wrongNumber) {
		this.wrongNumber = wrongNumber;
	}

	/**
	 * Returned exactly as stored; StudentExamStat computes its rate on a 0 to 100 scale, but
	 * nothing here enforces any scale or range.
	 */
	public Double getAccuracyRate() {
		return accuracyRate;
	}

	public void setAccuracyRate(Double accuracyRate) {
		this.accuracyRate = accuracyRate;
	}
}
