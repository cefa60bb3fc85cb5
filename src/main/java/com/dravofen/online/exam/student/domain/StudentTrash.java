/*
 * Records that a user moved a problem from a library into their trash, with the move time kept as
 * a string. It mirrors StudentFavorite field for field, holding deletedTime instead of
 * collectionTime; library is an id string while problem is a full Problem object.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.online.exam.core.domain.Problem;

public class StudentTrash extends Identity {
	
	/** 人员ID */
	private String userId;
	
	/** 题库id */
	private String library;
	
	/** 题目对象 */
	private Problem problem;
	
	/** 回收站移入时间 */
	private String deletedTime;

	public String getLibrary() {
		return library;
	}

	public void setLibrary(String library) {
		this.library = library;
	}

	public Problem getProblem() {
		return problem;
	}

	public void setProblem(Problem problem) {
		this.problem = problem;
	}

	public String getDeletedTime() {
		return deletedTime;
	}

	public void setDeletedTime(String deletedTime) {
		this.deletedTime = deletedTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
