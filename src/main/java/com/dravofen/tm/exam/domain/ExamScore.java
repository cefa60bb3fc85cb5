/*
 * Holds one imported exam result: the owning arrangement, a score number, the business class
 * field, student, coach, exam type, ticket number, score and result. It also carries flags for a
 * message reminder and for syncing to the student table. Coach and student accessors fulfil
 * CoachBusiness and StudentBusiness.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.hr.domain.CoachBusiness;
import com.dravofen.tm.hr.domain.Human;
import unnamed.StudentRecord2;
import com.dravofen.tm.reg.domain.StudentBusiness;

public class ExamScore extends Identity implements StudentBusiness, CoachBusiness{

    /**
     * The arrangement this score belongs to. ExamArrange keeps its own score list, and nothing
     * here keeps the two in step.
     */
    private ExamArrange arrange;
    private String number;// 成绩编号

    //***************************** 成绩信息 ***************************
    private String field;// 业务班型
	private StudentRecord2 student;// 学员
	private Human coach;// 教练
	private ExamType type;// 类型
	private String ticketNumber;// 准考证号
	private Double score;// 分数
	private ExamResult result;// 考试结果

	//***************************** 附加信息 ***************************
	private YesNoType msgHint;// 生成消息提醒
	private YesNoType syncDM;// 是否同步到学员表中
	private String remark;// 备注

	public String getField() { return field; }

	public void setField(String field) { this.field = field; }

	public ExamArrange getArrange() { return arrange; }

	public void setArrange(ExamArrange arrange) { this.arrange = arrange; }

	@Override
	public StudentRecord2 getStudent() {
		return student;
	}

	@Override
	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	@Override
	public Human getCoach() {
		return coach;
	}

	@Override
	public void setCoach(Human coach) {
		this.coach = coach;
	}

	public ExamType getType() {
		return type;
	}

	public void setType(ExamType type) {
		this.type = type;
	}

	public String getTicketNumber() {
		return ticketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		this.ticketNumber = ticketNumber;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}

	public ExamResult getResult() {
		return result;
	}

	public void setResult(ExamResult result) {
		this.result = result;
	}

	public YesNoType getMsgHint() {
		return msgHint;
	}

	public void setMsgHint(YesNoType msgHint) {
		this.msgHint = msgHint;
	}

	public YesNoType getSyncDM() {
		return syncDM;
	}

	public void setSyncDM(YesNoType syncDM) {
		this.syncDM = syncDM;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String buildSubject1PreExamNotPassDesc() {
		// Returns null when no student is set. Otherwise it puts the student's name before a fixed
		// message saying the student failed two subject-one pre-exams, so this exam is failed. A
		// null name would be concatenated as the text "null".
		return getStudent() == null ? null : getStudent().getName()+"学员未通过科目一2次预考导致本次考试不合格！";
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}
}
