/*
 * Holds one coach's exam statistics for a year and month and gives such records a sort order. The
 * statistics are exam, missed-exam and pass counts and pass rates, both in total and for k1, k2,
 * k3 and k4, plus an average pass rate, a coach kind and a remark. Every value is stored as set,
 * and nothing here computes a rate from the counts. compareTo reads the public static ORDER_BY,
 * which every instance shares, to choose one of six descending orderings, each with its own chain
 * of tie-breakers. ORDER_BY therefore has to be set before a sort starts and left alone until it
 * ends.
 */
package com.dravofen.tm.bi.domain;

import com.dravofen.tm.hr.domain.CoachKind;

import unnamed.BaseEntity;
import unnamed.Coach;

public class CoachExamMonthReport extends BaseEntity implements Comparable<CoachExamMonthReport>{
	private Integer year;
	private Integer month;
	private Integer month2;
	private Coach coach;
	private CoachKind coachKind;
	private Integer totalExamNumber;
	private Integer totalMissExamNumber;
	private Integer totalPassNumber;
	private Double totalPassRate;
	private Integer k1ExamNumber;
	private Integer k1MissExamNumber;
	private Integer k1PassNumber;
	private Double k1PassRate;
	private Integer k2ExamNumber;
	private Integer k2MissExamNumber;
	private Integer k2PassNumber;
	private Double k2PassRate;
	private Integer k3ExamNumber;
	private Integer k3MissExamNumber;
	private Integer k3PassNumber;
	private Double k3PassRate;
	private Integer k4ExamNumber;
	private Integer k4MissExamNumber;
	private Integer k4PassNumber;
	private Double k4PassRate;
	/**
	 * Stored exactly as set; the class never derives it from the four per-subject rates, so it
	 * matches them only if the caller made it so.
	 */
	private Double avgPassRate;
	private String remark;
	
	/**
	 * These are the selector values for ORDER_BY; compareTo treats any value outside 2 to 6, not
	 * only 1, as total-pass-rate order through its default branch.
	 */
	public final static int ORDER_BY_TOTAL_PASS_RATE = 1;
	public final static int ORDER_BY_AVG_PASS_RATE = 2;
	public final static int ORDER_BY_K1_PASS_RATE = 3;
	public final static int ORDER_BY_K2_PASS_RATE = 4;
	public final static int ORDER_BY_K3_PASS_RATE = 5;
	public final static int ORDER_BY_K4_PASS_RATE = 6;
	
	/**
	 * Public, static and mutable, so one assignment changes the order for every comparison of
	 * every instance in the process. Changing it while a sort is running can make that sort see
	 * inconsistent results, so set it before sorting and keep it until the sort returns.
	 */
	public static int ORDER_BY = ORDER_BY_TOTAL_PASS_RATE;
	
	public Double getAvgPassRate() {
		return avgPassRate;
	}
	public Coach getCoach() {
		return coach;
	}
	public CoachKind getCoachKind() {
		return coachKind;
	}
	public Integer getK1ExamNumber() {
		return k1ExamNumber;
	}
	public Integer getK1MissExamNumber() {
		return k1MissExamNumber;
	}
	public Integer getK1PassNumber() {
		return k1PassNumber;
	}
	public Double getK1PassRate() {
		return k1PassRate;
	}
	public Integer getK2ExamNumber() {
		return k2ExamNumber;
	}
	public Integer getK2MissExamNumber() {
		return k2MissExamNumber;
	}
	public Integer getK2PassNumber() {
		return k2PassNumber;
	}
	public Double getK2PassRate() {
		return k2PassRate;
	}
	public Integer getK3ExamNumber() {
		return k3ExamNumber;
	}
	public Integer getK3MissExamNumber() {
		return k3MissExamNumber;
	}
	public Integer getK3PassNumber() {
		return k3PassNumber;
	}
	public Double getK3PassRate() {
		return k3PassRate;
	}
	public Integer getK4ExamNumber() {
		return k4ExamNumber;
	}
	public Integer getK4MissExamNumber() {
		return k4MissExamNumber;
	}
	public Integer getK4PassNumber() {
		return k4PassNumber;
	}
	public Double getK4PassRate() {
		return k4PassRate;
	}
	public Integer getMonth() {
		return month;
	}
	public Integer getMonth2() {
		return month2;
	}
	public String getRemark() {
		return remark;
	}
	public Integer getTotalExamNumber() {
		return totalExamNumber;
	}
	public Integer getTotalMissExamNumber() {
		return totalMissExamNumber;
	}
	public Integer getTotalPassNumber() {
		return totalPassNumber;
	}
	public Double getTotalPassRate() {
		return totalPassRate;
	}
	public Integer getYear() {
		return year;
	}
	public void setAvgPassRate(Double avgPassRate) {
		this.avgPassRate = avgPassRate;
	}
	public void setCoach(Coach xm) {
		this.coach = xm;
	}
	
	public void setCoachKind(CoachKind jl) {
		this.coachKind = jl;
	}
	public void setK1ExamNumber(Integer k1ExamNumber) {
		this.k1ExamNumber = k1ExamNumber;
	}
	public void setK1MissExamNumber(Integer k1MissExamNumber) {
		this.k1MissExamNumber = k1MissExamNumber;
	}
	public void setK1PassNumber(Integer k1PassNumber) {
		this.k1PassNumber = k1PassNumber;
	}
	public void setK1PassRate(Double k1PassRate) {
		this.k1PassRate = k1PassRate;
	}
	public void setK2ExamNumber(Integer k2ExamNumber) {
		this.k2ExamNumber = k2ExamNumber;
	}
	public void setK2MissExamNumber(Integer k2MissExamNumber) {
		this.k2MissExamNumber = k2MissExamNumber;
	}
	public void setK2PassNumber(Integer k2PassNumber) {
		this.k2PassNumber = k2PassNumber;
	}
	public void setK2PassRate(Double k2PassRate) {
		this.k2PassRate = k2PassRate;
	}
	public void setK3ExamNumber(Integer k3ExamNumber) {
		this.k3ExamNumber = k3ExamNumber;
	}
	public void setK3MissExamNumber(Integer k3MissExamNumber) {
		this.k3MissExamNumber = k3MissExamNumber;
	}
	public void setK3PassNumber(Integer k3PassNumber) {
		this.k3PassNumber = k3PassNumber;
	}
	public void setK3PassRate(Double k3PassRate) {
		this.k3PassRate = k3PassRate;
	}
	public void setK4ExamNumber(Integer k4ExamNumber) {
		this.k4ExamNumber = k4ExamNumber;
	}
	public void setK4MissExamNumber(Integer k4MissExamNumber) {
		this.k4MissExamNumber = k4MissExamNumber;
	}
	public void setK4PassNumber(Integer k4PassNumber) {
		this.k4PassNumber = k4PassNumber;
	}
	public void setK4PassRate(Double k4PassRate) {
		this.k4PassRate = k4PassRate;
	}
	public void setMonth(Integer month) {
		this.month = month;
	}
	public void setMonth2(Integer month2) {
		this.month2 = month2;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public void setTotalExamNumber(Integer totalExamNumber) {
		this.totalExamNumber = totalExamNumber;
	}
	public void setTotalMissExamNumber(Integer totalMissExamNumber) {
		this.totalMissExamNumber = totalMissExamNumber;
	}
	public void setTotalPassNumber(Integer totalPassNumber) {
		this.totalPassNumber = totalPassNumber;
	}
	public void setTotalPassRate(Double totalPassRate) {
		this.totalPassRate = totalPassRate;
	}
	public void setYear(Integer year) {
		this.year = year;
	}	
	
	@Override
	public int compareTo(CoachExamMonthReport o) {
		int ret = 0;
		
		switch (ORDER_BY) {
		// Average-rate order compares the average pass rate, then the total pass rate, then the
		// k2, k3, k4 and k1 rates in that sequence, and finally the total pass count; it is the
		// default chain with the average rate put in front.
		case ORDER_BY_AVG_PASS_RATE:
			ret = o.getAvgPassRate().compareTo(this.getAvgPassRate());
			if (ret != 0) break;
			ret = o.getTotalPassRate().compareTo(this.getTotalPassRate());
			if (ret != 0) break;
			ret = o.getK2PassRate().compareTo(this.getK2PassRate());
			if (ret != 0) break;
			ret = o.getK3PassRate().compareTo(this.getK3PassRate());
			if (ret != 0) break;
			ret = o.getK4PassRate().compareTo(this.getK4PassRate());
			if (ret != 0) break;
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getTotalPassNumber().compareTo(this.getTotalPassNumber());
			if (ret != 0) break;
			break;
		// Placing default here means ORDER_BY_TOTAL_PASS_RATE and any unlisted ORDER_BY value
		// share this chain: total pass rate, then the k2, k3, k4 and k1 rates, then the total pass
		// count. For example, two coaches both at a total rate of 0.75 are separated by their k2
		// rates, and only if every rate ties does the one with more total passes come first.
		case ORDER_BY_TOTAL_PASS_RATE:
		default:
			ret = o.getTotalPassRate().compareTo(this.getTotalPassRate());
			if (ret != 0) break;
			ret = o.getK2PassRate().compareTo(this.getK2PassRate());
			if (ret != 0) break;
			ret = o.getK3PassRate().compareTo(this.getK3PassRate());
			if (ret != 0) break;
			ret = o.getK4PassRate().compareTo(this.getK4PassRate());
			if (ret != 0) break;
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getTotalPassNumber().compareTo(this.getTotalPassNumber());
			if (ret != 0) break;
			break;			
		// k1 order uses just two keys, the k1 pass rate and then the k1 pass count, so records
		// tied on both compare as equal even if their other figures differ.
		case ORDER_BY_K1_PASS_RATE:
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getK1PassNumber().compareTo(this.getK1PassNumber());
			break;
		// k2 order compares all four rates first, as k2, k3, k4, k1, and only then the pass counts
		// in the same subject sequence.
		case ORDER_BY_K2_PASS_RATE:
			ret = o.getK2PassRate().compareTo(this.getK2PassRate());
			if (ret != 0) break;
			ret = o.getK3PassRate().compareTo(this.getK3PassRate());
			if (ret != 0) break;
			ret = o.getK4PassRate().compareTo(this.getK4PassRate());
			if (ret != 0) break;
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getK2PassNumber().compareTo(this.getK2PassNumber());
			if (ret != 0) break;
			ret = o.getK3PassNumber().compareTo(this.getK3PassNumber());
			if (ret != 0) break;
			ret = o.getK4PassNumber().compareTo(this.getK4PassNumber());
			if (ret != 0) break;
			ret = o.getK1PassNumber().compareTo(this.getK1PassNumber());
			if (ret != 0) break;			
			break;
		// k3 order puts the k3 rate first and the k2 rate second, then the k4 and k1 rates; the
		// count tie-breakers follow a different sequence, k3, k4, k2, k1.
		case ORDER_BY_K3_PASS_RATE:
			ret = o.getK3PassRate().compareTo(this.getK3PassRate());
			if (ret != 0) break;
			ret = o.getK2PassRate().compareTo(this.getK2PassRate());
			if (ret != 0) break;
			ret = o.getK4PassRate().compareTo(this.getK4PassRate());
			if (ret != 0) break;
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getK3PassNumber().compareTo(this.getK3PassNumber());
			if (ret != 0) break;
			ret = o.getK4PassNumber().compareTo(this.getK4PassNumber());
			if (ret != 0) break;
			ret = o.getK2PassNumber().compareTo(this.getK2PassNumber());
			if (ret != 0) break;
			ret = o.getK1PassNumber().compareTo(this.getK1PassNumber());
			if (ret != 0) break;
			break;
		// k4 order compares rates as k4, k2, k3, k1 and then counts as k3, k4, k2, k1, the same
		// count sequence that k3 order uses.
		case ORDER_BY_K4_PASS_RATE:
			ret = o.getK4PassRate().compareTo(this.getK4PassRate());
			if (ret != 0) break;
			ret = o.getK2PassRate().compareTo(this.getK2PassRate());
			if (ret != 0) break;
			ret = o.getK3PassRate().compareTo(this.getK3PassRate());
			if (ret != 0) break;
			ret = o.getK1PassRate().compareTo(this.getK1PassRate());
			if (ret != 0) break;
			ret = o.getK3PassNumber().compareTo(this.getK3PassNumber());
			if (ret != 0) break;
			ret = o.getK4PassNumber().compareTo(this.getK4PassNumber());
			if (ret != 0) break;
			ret = o.getK2PassNumber().compareTo(this.getK2PassNumber());
			if (ret != 0) break;			
			ret = o.getK1PassNumber().compareTo(this.getK1PassNumber());
			if (ret != 0) break;
			break;			
		}
		// Zero means every key in the chosen chain tied; the sort treats such records as equal,
		// and a stable sort such as Collections.sort keeps them in their input order.
		return ret;
	}
	
}
