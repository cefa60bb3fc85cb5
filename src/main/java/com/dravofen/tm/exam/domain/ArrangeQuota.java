/*
 * Holds one coach's figures for a given arrangeId and orders such entries. The figures are pass
 * and exam counts, a rate, two quota values, a month exam count and an allowExam flag. compareTo
 * picks one of three descending orderings through the public static ORDER_BY, which all instances
 * share, so that field must be set before sorting and kept until the sort ends.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.model.YesNoType;

import unnamed.BaseEntity;
import unnamed.Coach;

public class ArrangeQuota extends BaseEntity implements Comparable<ArrangeQuota> {

	/** arrangeId */
	private String arrangeId;

	/** coach */
	private Coach coach;

	/** passNumber */
	private Integer passNumber;

	/** preExamRate */
	private Double preExamRate;
	
	/** examNumber */
	private Integer examNumber;

	/** remark */
	private String remark;

	private Integer bakExamQuota;
	
	/** allowExam */
	private YesNoType allowExam;
	
	private Integer examQuota;

	private Integer monthExamNumber;
	
	public final static int ORDER_BY_PASS_RATE = 1;
	public final static int ORDER_BY_EXAM_QUOTA = 2;
	public final static int ORDER_BY_EXAM_NUMBER = 3;

	
	/**
	 * Any value other than 1, 2 or 3 reaches the default branch, which returns 0 for every pair,
	 * so a stable sort then leaves the list in its input order.
	 */
	public static int ORDER_BY = ORDER_BY_PASS_RATE;
	
	public YesNoType getAllowExam() {
		return allowExam;
	}

	public String getArrangeId() {
		return arrangeId;
	}

	public Integer getBakExamQuota() {
		return bakExamQuota;
	}

	public Coach getCoach() {
		return coach;
	}

	public Integer getExamNumber() {
		return examNumber;
	}

	public Integer getExamQuota() {
		return examQuota;
	}

	public Integer getMonthExamNumber() {
		return monthExamNumber;
	}

	public Integer getPassNumber() {
		return passNumber;
	}

	public Double getPreExamRate() {
		return preExamRate;
	}

	public String getRemark() {
		return remark;
	}

	public void setAllowExam(YesNoType allowExam) {
		this.allowExam = allowExam;
	}

	public void setArrangeId(String arrangeId) {
		this.arrangeId = arrangeId;
	}

	public void setBakExamQuota(Integer bakExamQuota) {
		this.bakExamQuota = bakExamQuota;
	}

	public void setCoach(Coach coach) {
		this.coach = coach;
	}

	public void setExamNumber(Integer examNumber) {
		this.examNumber = examNumber;
	}

	public void setExamQuota(Integer examQuota) {
		this.examQuota = examQuota;
	}

	public void setMonthExamNumber(Integer monthExamNumber) {
		this.monthExamNumber = monthExamNumber;
	}

	public void setPassNumber(Integer passNumber) {
		this.passNumber = passNumber;
	}

	public void setPreExamRate(Double preExamRate) {
		this.preExamRate = preExamRate;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	@Override
	public int compareTo(ArrangeQuota o) {
		int ret = 0;
		
		switch (ORDER_BY) {
		case ORDER_BY_PASS_RATE:
			ret = o.getPreExamRate().compareTo(this.getPreExamRate());
			if (ret != 0) break;
			ret = o.getExamQuota().compareTo(this.getExamQuota());
			if (ret != 0) break;
			break;
		case ORDER_BY_EXAM_QUOTA:
			ret = o.getExamQuota().compareTo(this.getExamQuota());
			if (ret != 0) break;
			ret = o.getExamNumber().compareTo(this.getExamNumber());
			if (ret != 0) break;
			break;
		case ORDER_BY_EXAM_NUMBER:
			ret = o.getExamNumber().compareTo(this.getExamNumber());
			if (ret != 0) break;
			ret = o.getPassNumber().compareTo(this.getPassNumber());
			if (ret != 0) break;
			break;
		default:
			break;
		}
		return ret;
	}
}
