/*
 * Holds a question library as a bean: a name, a description, a nullable Integer type, a problem
 * count and a default-library value.
 */
package com.dravofen.online.exam.core.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A question library.
 */
public class Library extends Identity {

	private String name;
	private String desc;
	/**
	 * An Integer rather than an int, so it can be null when no type is set.
	 */
	private Integer type;
	/**
	 * Stored as given; nothing here keeps it in step with any actual list of problems.
	 */
	private int problemCount;
	/**
	 * An int, so it reads 0 until set.
	 */
	private int defaultLibrary;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public int getProblemCount() {
		return problemCount;
	}

	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
	}

	public int getDefaultLibrary() {
		return defaultLibrary;
	}

	public void setDefaultLibrary(int defaultLibrary) {
		this.defaultLibrary = defaultLibrary;
	}
}
