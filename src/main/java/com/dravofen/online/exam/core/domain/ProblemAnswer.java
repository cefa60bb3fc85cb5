package com.dravofen.online.exam.core.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * An answer option of a question.
 */
public class ProblemAnswer extends Identity implements Comparable<ProblemAnswer> {

	private String name;
	private int setAnswer;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getSetAnswer() {
		return setAnswer;
	}

	public void setSetAnswer(int setAnswer) {
		this.setAnswer = setAnswer;
	}

	/**
	 * Answers are listed in the order of their ids; an answer without an id goes last.
	 */
	@Override
	public int compareTo(ProblemAnswer another) {
		if (getId() == null) {
			return another.getId() == null ? 0 : 1;
		}
		if (another.getId() == null) {
			return -1;
		}
		return getId().compareTo(another.getId());
	}
}
