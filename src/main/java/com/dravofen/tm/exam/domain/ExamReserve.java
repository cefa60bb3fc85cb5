/*
 * Records one exam reservation round: school, subject, type, exam time, time window, deadline,
 * operator and the items sent out for it. count() walks the items, derives the planned, replied
 * and arranged counts from each item's result, and sets whether the task is finished. Those three
 * counts and the finished flag are only derived inside count(), so it has to run after the items
 * are loaded.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;
import com.dravofen.tm.base.SubjectType;

import java.util.ArrayList;
import java.util.List;

public class ExamReserve extends Identity {

	private Dictionary school;// 班型
	private SubjectType subject;// 科目
	private ExamType type;// 类型

	private String time;// 考试时间
	private String operator;// 预约操作人员
	private String reserveTime;// 预约时间

	private String timeFrom;
	private String timeTo;

	private Integer planAmount;// 计划预约人数
	private Integer repyAmount;// 答复数量
	private Integer arrangeAmount;// 教练答复排考数量

	private String deadline;// 截止日期

	private YesNoType taskIsFinish;// 任务是否已处理完成

	private List<ExamReserveItem> reserveItems;

	public Dictionary getSchool() {
		return school;
	}

	public void setSchool(Dictionary school) {
		this.school = school;
	}

	public SubjectType getSubject() {
		return subject;
	}

	public void setSubject(SubjectType subject) {
		this.subject = subject;
	}

	public ExamType getType() {
		return type;
	}

	public void setType(ExamType type) {
		this.type = type;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getDeadline() {
		return deadline;
	}

	public void setDeadline(String deadline) {
		this.deadline = deadline;
	}

	public Integer getPlanAmount() {
		return planAmount;
	}

	public void setPlanAmount(Integer planAmount) {
		this.planAmount = planAmount;
	}

	public Integer getRepyAmount() {
		return repyAmount;
	}

	public void setRepyAmount(Integer repyAmount) {
		this.repyAmount = repyAmount;
	}

	public Integer getArrangeAmount() {
		return arrangeAmount;
	}

	public void setArrangeAmount(Integer arrangeAmount) {
		this.arrangeAmount = arrangeAmount;
	}

	public YesNoType getTaskIsFinish() {
		return taskIsFinish;
	}

	public void setTaskIsFinish(YesNoType taskIsFinish) {
		this.taskIsFinish = taskIsFinish;
	}

	/**
	 * Overrides the Identity operator accessors so the value is held in this class's own field.
	 */
	@Override
	public String getOperator() {
		return operator;
	}

	@Override
	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getReserveTime() {
		return reserveTime;
	}

	public void setReserveTime(String reserveTime) {
		this.reserveTime = reserveTime;
	}

	public List<ExamReserveItem> getReserveItems() {
		// Created on first access, so count() on a reservation with no items sees an empty list.
		if(this.reserveItems == null){
			this.reserveItems = new ArrayList<ExamReserveItem>();
		}
		return reserveItems;
	}

	public void setReserveItems(List<ExamReserveItem> reserveItems) {
		this.reserveItems = reserveItems;
	}

	public String getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(String timeFrom) {
		this.timeFrom = timeFrom;
	}

	public String getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(String timeTo) {
		this.timeTo = timeTo;
	}

	/**
	 * 统计各项对应的数量
	 */
	public void count() {
		int replyCount = 0;
		int arrangeCenter = 0;// 已排考
		int accept = 0;// 接受
		int notAccept = 0;// 不接受
		for (ExamReserveItem reserveItem : getReserveItems()) {
			// Accept, NotAccept and Arranged each count as a reply. Any other result falls to
			// default and counts only toward the item total.
			switch (reserveItem.getResult()) {
				case Accept:
					accept++;
					replyCount++;
				break;
				case NotAccept:
					notAccept++;
					replyCount++;
				break;
				case Arranged:
					arrangeCenter++;
					replyCount++;
				break;
                default:
                break;
			}
		}

		// The plan amount is overwritten with the item count, replacing any value set earlier.
		setPlanAmount(getReserveItems().size());
		setRepyAmount(replyCount);
		setArrangeAmount(arrangeCenter);

		// 处理是否全部完成
		taskIsFinish = YesNoType.N;
		// Finished only when every item is arranged or refused, so one Accept item leaves it N.
		// Example: 2 Arranged, 1 NotAccept and 2 Accept give plan 5, replies 5 and arranged 2, and
		// since 3 is not 5 the flag stays N. An empty list gives 0 == 0, so Y.
		if (arrangeCenter + notAccept == planAmount) {
			taskIsFinish = YesNoType.Y;
		}

	}

}
