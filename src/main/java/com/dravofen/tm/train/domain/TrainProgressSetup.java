/*
 * Defines one configured stage of driving-lesson progress: its number, name and owning subject,
 * and the required hours split into theory, practical, simulator and assessment, plus a total. All
 * hours are whole Integers, unlike the Double hours kept per student in TrainProgressSum.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.tm.base.SubjectType;

// 用于设置 学车进度
public class TrainProgressSetup extends Identity {

	// 进度编号
	private Integer number;

	public Integer getNumber() {
		return number;
	}

	public void setNumber(Integer number) {
		this.number = number;
	}

	// 进度名称
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	// 理论课 小时数
	private Integer theoryHour;

	public Integer getTheoryHour() {
		return theoryHour;
	}

	public void setTheoryHour(Integer theoryHour) {
		this.theoryHour = theoryHour;
	}

	// 实际操作 小时数
	private Integer actionHour;

	public Integer getActionHour() {
		return actionHour;
	}

	public void setActionHour(Integer actionHour) {
		this.actionHour = actionHour;
	}

	// 模拟培训 小时数
	private Integer analogHour;

	public Integer getAnalogHour() {
		return analogHour;
	}

	public void setAnalogHour(Integer analogHour) {
		this.analogHour = analogHour;
	}

	// 评估考试 小时数
	private Integer assessHour;

	public Integer getAssessHour() {
		return assessHour;
	}

	public void setAssessHour(Integer assessHour) {
		this.assessHour = assessHour;
	}

	// 总小时数
	private Integer totalHour;

	public Integer getTotalHour() {
		return totalHour;
	}

	public void setTotalHour(Integer totalHour) {
		this.totalHour = totalHour;
	}

	// 所属科目
	private SubjectType subject;

	public SubjectType getSubject() {
		return subject;
	}

	public void setSubject(SubjectType subject) {
		this.subject = subject;
	}

	// 备注
	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
