/*
 * Holds one missed exam item for a student: the exam's id as a plain string, the student, two
 * dictionary entries for the item and the cause, and an amount.
 */
package com.dravofen.tm.exam.domain;

import com.dravofen.base.domain.Dictionary;
import com.dravofen.framework.domain.identity.Identity;
import unnamed.StudentRecord2;

/**
 * A missed exam item of a student, with its cause.
 */
public class ExamMiss extends Identity {

	private String examId;
	private StudentRecord2 student;
	private Dictionary item;
	private Dictionary cause;
	/**
	 * Boxed Integer, so it stays null when unset, whereas an int field would default to 0.
	 */
	private Integer amount;

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public StudentRecord2 getStudent() {
		return student;
	}

	public void setStudent(StudentRecord2 student) {
		this.student = student;
	}

	public Dictionary getItem() {
		return item;
	}

	public void setItem(Dictionary item) {
		this.item = item;
	}

	public Dictionary getCause() {
		return cause;
	}

	public void setCause(Dictionary cause) {
		this.cause = cause;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}
}
