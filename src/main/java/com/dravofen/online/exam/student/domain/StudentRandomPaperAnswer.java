/*
 * Holds one answered question of a student's mock-exam paper. It links back to the paper and to
 * the Problem, and holds the question's position, the student's answer text and the score.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.online.exam.core.domain.Problem;

/**
 * One question of a mock-exam paper with the student's answer and score.
 */
public class StudentRandomPaperAnswer extends Identity {

	private StudentRandomPaper studentPaper;
	private Problem problem;
	/**
	 * An int, so it is 0 until set; the class does not check it against the other answers of the
	 * paper.
	 */
	private int number;
	private String answer;
	/**
	 * A Double rather than a double, so the score can be null, which differs from 0.0.
	 */
	private Double score;

	public StudentRandomPaper getStudentPaper() {
		return studentPaper;
	}

	public void setStudentPaper(StudentRandomPaper studentPaper) {
		this.studentPaper = studentPaper;
	}

	public Problem getProblem() {
		return problem;
	}

	public void setProblem(Problem problem) {
		this.problem = problem;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public Double getScore() {
		return score;
	}

	public void setScore(Double score) {
		this.score = score;
	}
}
