/*
 * Holds one question of the question bank as a bean. It keeps the question text, a numeric type
 * and status, scope, skill, level, label, media and image fields, two creation-time strings, a
 * category and the answer options. The category is always held as a QuestionCategory: one
 * setSubject overload stores a QuestionCategory as given, and the other builds a new
 * QuestionCategory from a Subject. The answer list is kept as passed in.
 */
package com.dravofen.online.exam.core.domain;

import com.dravofen.framework.domain.identity.Identity;
import unnamed.QuestionCategory;

import java.util.List;

/**
 * A question of the online question bank.
 */
public class Problem extends Identity {

	private String title;
	private int type;
	private String scope;
	private String skill;
	private String level;
	private String label;
	private String ultimedia;
	private String comment;
	private String image;
	private int status;
	private String createTime;
	/**
	 * A second text time alongside createTime; the two are stored independently, and neither is
	 * parsed here.
	 */
	private String createTime2;
	private QuestionCategory subject;
	/**
	 * ProblemAnswer is Comparable by id, so Collections.sort on this list puts the answers in id
	 * order, with answers that lack an id last.
	 */
	private List<ProblemAnswer> answerList;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public String getSkill() {
		return skill;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getUltimedia() {
		return ultimedia;
	}

	public void setUltimedia(String ultimedia) {
		this.ultimedia = ultimedia;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getCreateTime2() {
		return createTime2;
	}

	public void setCreateTime2(String createTime2) {
		this.createTime2 = createTime2;
	}

	public QuestionCategory getSubject() {
		return subject;
	}

	/**
	 * Overloaded with the Subject version below, so a bare setSubject(null) is ambiguous and needs
	 * a cast to choose one.
	 */
	public void setSubject(QuestionCategory subject) {
		this.subject = subject;
	}

	public List<ProblemAnswer> getAnswerList() {
		return answerList;
	}

	public void setAnswerList(List<ProblemAnswer> answerList) {
		this.answerList = answerList;
	}

	/**
	 * The server's subject of the online exam module is the same record as the app's question
	 * category: its id, name, scope and library are carried over.
	 */
	public void setSubject(Subject subject) {
		// A null Subject clears the category instead of building an empty one; without this check,
		// subject.getId() below would throw.
		if (subject == null) {
			this.subject = null;
			return;
		}
		// A new QuestionCategory is built on each call, so the Subject object itself is never
		// stored in this Problem.
		QuestionCategory category = new QuestionCategory();
		category.setId(subject.getId());
		category.setName(subject.getName());
		category.setScope(subject.getScope());
		category.setLibrary(subject.getLibrary());
		this.subject = category;
	}
}
