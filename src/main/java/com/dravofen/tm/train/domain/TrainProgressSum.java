/*
 * Accumulates a student's trained hours for one progress stage with one coach, split into theory,
 * practical, simulator and assessment hours held as Doubles. totalHour is either set directly or
 * derived by calc, which adds the four parts. auditClassHour is kept beside them and is not
 * included in that sum.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.TrainProgress;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

// 学员 学车进度 汇总
public class TrainProgressSum extends Identity implements StudentBusiness, CoachBusiness {

	// 学员
	private StudentRecord2 student;
	@Override
	public StudentRecord2 getStudent() {
		return student;
	}
	@Override
	public void setStudent(StudentRecord2 student) {
		this.student = student;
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

	// 学车进度
	private TrainProgress progress;
	public TrainProgress getProgress() {
		return progress;
	}

	public void setProgress(TrainProgress progress) {
		this.progress = progress;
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

	// 小时数合计
	private Double totalHour;

	public Double getTotalHour() {
		return totalHour;
	}

	/**
	 * Overwritten by calc, so a value set here lasts only until the next calc call.
	 */
	public void setTotalHour(Double totalHour) {
		this.totalHour = totalHour;
	}
	
	private Double auditClassHour;

	public Double getAuditClassHour() {
		return auditClassHour;
	}

	public void setAuditClassHour(Double auditClassHour) {
		this.auditClassHour = auditClassHour;
	}

	/**
	 * All four part hours must be non-null before calling, because the addition unboxes each
	 * Double and a null throws NullPointerException; for example, analog 2.0, theory 4.5, action
	 * 10.0 and assess 1.0 give a totalHour of 17.5.
	 */
	public void calc() {
		this.totalHour = (this.analogHour + this.theoryHour + this.actionHour + this.assessHour);
	}
}
