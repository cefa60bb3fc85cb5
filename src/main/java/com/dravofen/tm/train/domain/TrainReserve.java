/*
 * A student's reservation request against a TrainPlan: its type, when it was made and when it was
 * answered, the result, whether it was placed on the student's behalf, and an explanatory remark.
 * The plan and student accessors implement TrainBusiness and StudentBusiness, so shared code can
 * handle a reservation through either interface. Nothing here updates the plan's reserveNumber or
 * reserveAcceptNumber; those counts are kept separately on TrainPlan.
 */
package com.dravofen.tm.train.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ReserveResult;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

public class TrainReserve extends Identity implements StudentBusiness, TrainBusiness {

	public static final String RESERVE_FLAG = "trainReserve";

	// 计划
	private TrainPlan plan;
	@Override
	public TrainPlan getPlan() {
		return plan;
	}
	@Override
	public void setPlan(TrainPlan plan) {
		this.plan = plan;
	}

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

	// 预约类型
	private ReserveType type;

	public ReserveType getType() {
		return type;
	}
	public void setType(ReserveType type) {
		this.type = type;
	}

	// 预约时间
	private String reserveTime;
	public String getReserveTime() {
		return reserveTime;
	}
	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	// 答复时间
	private String replyTime;
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	// 预约结果
	private ReserveResult result;
	public ReserveResult getResult() {
		return result;
	}
	public void setResult(ReserveResult result) {
		this.result = result;
	}

	// 代预约
	private YesNoType agentReply;
	/**
	 * agentReply is a YesNoType object rather than a boolean, so it can also be left null when
	 * unset.
	 */
	public YesNoType getAgentReply() {
		return this.agentReply;
	}
	public void setAgentReply(YesNoType agentReply) {
		this.agentReply = agentReply;
	}

	// 结果说明
	private String remark;
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * reserveTime2 and replyTime2 are separate string fields; nothing here derives them from
	 * reserveTime or replyTime.
	 */
	private String reserveTime2;
	public String getReserveTime2() {
		return reserveTime2;
	}

	public void setReserveTime2(String reserveTime2) {
		this.reserveTime2 = reserveTime2;
	}

	private String replyTime2;
	public String getReplyTime2() {
		return replyTime2;
	}

	public void setReplyTime2(String replyTime2) {
		this.replyTime2 = replyTime2;
	}

}
