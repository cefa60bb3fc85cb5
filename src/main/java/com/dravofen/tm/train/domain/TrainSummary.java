/*
 * Aggregates one coach's training for a date: planned, reserved, arranged and actual student
 * counts, plus hours split into theory, practical, simulator and assessment with a total. calc
 * derives totalHour from the four parts in the same way as TrainProgressSum. Unlike TrainPlan, the
 * head counts here have no reserveAcceptNumber and no surplus calculation.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;

// 教练 训练汇总
public class TrainSummary extends Identity implements CoachBusiness {

	// 计划日期
	private String date;
	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	// 教练
	private Human coach;
	@Override
	public Human getCoach() {
		return coach;
	}
	@Override
	public void setCoach(Human coach) {
		this.coach = coach;
	}

	// 按计划人数
	private Integer planNumber;
	public Integer getPlanNumber() {
		return planNumber;
	}
	public void setPlanNumber(Integer planNumber) {
		this.planNumber = planNumber;
	}

	//	 预约人数
	private Integer reserveNumber;
	public Integer getReserveNumber() {
		return reserveNumber;
	}
	public void setReserveNumber(Integer reserveNumber) {
		this.reserveNumber = reserveNumber;
	}

	// 安排人数
	private Integer arrangeNumber;
	public Integer getArrangeNumber() {
		return arrangeNumber;
	}
	public void setArrangeNumber(Integer arrangeNumber) {
		this.arrangeNumber = arrangeNumber;
	}

	// 实训人数
	private Integer realNumber;
	public Integer getRealNumber() {
		return realNumber;
	}
	public void setRealNumber(Integer realNumber) {
		this.realNumber = realNumber;
	}

	// 理论课 小时数
	private Double theoryHour;

	public Double getTheoryHour() {
		return theoryHour;
	}

	public void setTheoryHour(Double theoryHour) {
		this.theoryHour = theoryHour;
	}

	// 实际操作 小时数
	private Double actionHour;

	public Double getActionHour() {
		return actionHour;
	}

	public void setActionHour(Double actionHour) {
		this.actionHour = actionHour;
	}

	// 模拟培训 小时数
	private Double analogHour;

	public Double getAnalogHour() {
		return analogHour;
	}

	public void setAnalogHour(Double analogHour) {
		this.analogHour = analogHour;
	}

	// 评估考试 小时数
	private Double assessHour;

	public Double getAssessHour() {
		return assessHour;
	}

	public void setAssessHour(Double assessHour) {
		this.assessHour = assessHour;
	}

	// 总小时数
	private Double totalHour;

	public Double getTotalHour() {
		return totalHour;
	}

	/**
	 * A value set here is replaced the next time calc runs.
	 */
	public void setTotalHour(Double totalHour) {
		this.totalHour = totalHour;
	}

	/**
	 * date2 is independent of date; no method here fills or compares the two.
	 */
	private String date2;
	public String getDate2() {
		return date2;
	}

	public void setDate2(String date2) {
		this.date2 = date2;
	}

	/**
	 * Each part hour must be non-null, since adding unboxed Doubles throws NullPointerException on
	 * null; theory 3.0, action 5.5, analog 1.0 and assess 0.5 give 10.0.
	 */
	public void calc() {
		this.totalHour = (this.analogHour + this.theoryHour + this.actionHour + this.assessHour);
	}
}
