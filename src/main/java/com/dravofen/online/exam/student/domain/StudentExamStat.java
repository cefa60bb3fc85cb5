/*
 * Per-user, per-library, per-problem answer tally with right and wrong counts split by web and
 * mobile answers. statAccuracyRate folds the four split counts into the totals and the percentage
 * rate; the totals are plain fields until then, so call it after setting the split counts and
 * before reading rightNumber, wrongNumber or accuracyRate. rightNumber2 and wrongNumber2 are
 * separate values that the method leaves untouched.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.online.exam.core.domain.Problem;

public class StudentExamStat extends Identity {
	
	/** 人员ID */
	private String userId;
	
	/** 题库id */
	private String library;
	
	/** 题目对象 */
	private Problem problem;
	
	/** 总计正确数 */
	private Integer rightNumber;
	
	/** 总计错误数 */
	private Integer wrongNumber;
	
	/** 总计正确率 */
	private Double accuracyRate;
	
	/** 电脑作答正确数 */
	private Integer webRightNumber;
	
	/** 电脑作答错误数 */
	private Integer webWrongNumber;
	
	/** 手机作答正确数 */
	private Integer mobileRightNumber;
	
	/** 手机作答错误数 */
	private Integer mobileWrongNumber;
	
	private Integer rightNumber2;
	
	private Integer wrongNumber2;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public Problem getProblem() {
		return problem;
	}

	public void setProblem(Problem problem) {
		this.problem = problem;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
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

	public Double getAccuracyRate() {
		return accuracyRate;
	}

	public void setAccuracyRate(Double accuracyRate) {
		this.accuracyRate = accuracyRate;
	}

	public Integer getWebRightNumber() {
		return webRightNumber;
	}

	public void setWebRightNumber(Integer webRightNumber) {
		this.webRightNumber = webRightNumber;
	}

	public Integer getWebWrongNumber() {
		return webWrongNumber;
	}

	public void setWebWrongNumber(Integer webWrongNumber) {
		this.webWrongNumber = webWrongNumber;
	}

	public Integer getMobileRightNumber() {
		return mobileRightNumber;
	}

	public void setMobileRightNumber(Integer mobileRightNumber) {
		this.mobileRightNumber = mobileRightNumber;
	}

	public Integer getMobileWrongNumber() {
		return mobileWrongNumber;
	}

	public void setMobileWrongNumber(Integer mobileWrongNumber) {
		this.mobileWrongNumber = mobileWrongNumber;
	}

	public Integer getRightNumber2() {
		return rightNumber2;
	}

	public void setRightNumber2(Integer rightNumber2) {
		this.rightNumber2 = rightNumber2;
	}

	public Integer getWrongNumber2() {
		return wrongNumber2;
	}

	public void setWrongNumber2(Integer wrongNumber2) {
		this.wrongNumber2 = wrongNumber2;
	}
	
	/** 汇总电脑和手机的作答数，并计算百分制正确率 */
	public void statAccuracyRate() {
		// All four split counts must be non-null before this call, because unboxing a null Integer
		// throws NullPointerException.
		this.rightNumber = this.webRightNumber + this.mobileRightNumber;
		this.wrongNumber = this.webWrongNumber + this.mobileWrongNumber;
		this.accuracyRate = 0.0;
		// Testing rightNumber rather than the sum avoids dividing by zero when nothing was
		// answered; with only wrong answers the rate stays 0.0, which is also the true value.
		if (this.rightNumber > 0) {
			// 100.0 comes first so the division is done in double: 3 right and 1 wrong gives 300.0
			// / 4 = 75.0, whereas dividing the ints first would give 0.
			this.accuracyRate = 100.0 * this.rightNumber / (this.rightNumber + this.wrongNumber);
		}
	}
}
