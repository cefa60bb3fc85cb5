/*
 * Holds one entry of an exam reservation: the parent ExamReserve, the coach and student, the exam
 * type and reservation mode, the reply time and result, and whether the reply was given on
 * someone's behalf. Its coach and student accessors fulfil CoachBusiness and StudentBusiness, and
 * its result is what ExamReserve.count() tallies.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.ReserveMode;
import com.dravofen.tm.base.ReserveResult;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

public class ExamReserveItem extends Identity implements StudentBusiness, CoachBusiness {

	/**
	 * Back-reference to the owning reservation; nothing in this class keeps it in step with that
	 * reservation's item list.
	 */
	private ExamReserve reserve;
	private Human coach;
	private StudentRecord2 student;
	private ExamType type;
	private ReserveMode mode;// 预约方式，流程、短信
	private String replyTime;// 答复时间
	/**
	 * Values other than Accept, NotAccept and Arranged count toward the parent's item total but
	 * not as replies.
	 */
	private ReserveResult result;// 预约结果
	private YesNoType agentReply;// 是否代答复

	private String remark;// 未通过在被动报名预约时的未通过原因

	public ExamReserve getReserve() {
		return reserve;
	}

	public void setReserve(ExamReserve reserve) {
		this.reserve = reserve;
	}

	@Override
    public Human getCoach() {
		return coach;
	}

	@Override
    public void setCoach(Human coach) {
		this.coach = coach;
	}

	@Override
	public StudentRecord2 getStudent() {
		return student;
	}

	@Override
	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	public ExamType getType() {
		return type;
	}

	public void setType(ExamType type) {
		this.type = type;
	}

	public ReserveMode getMode() {
		return mode;
	}

	public void setMode(ReserveMode mode) {
		this.mode = mode;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}

	public ReserveResult getResult() {
		return result;
	}

	public void setResult(ReserveResult result) {
		this.result = result;
	}

	public YesNoType getAgentReply() {
		return agentReply;
	}

	public void setAgentReply(YesNoType agentReply) {
		this.agentReply = agentReply;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
