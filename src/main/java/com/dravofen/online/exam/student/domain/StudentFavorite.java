/*
 * Records that a user saved a problem from a library, with the save time kept as a string. The
 * library is held as an id string while the problem is a full Problem object, so the two are set
 * separately and nothing here checks that they agree.
 */
package com.dravofen.online.exam.student.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.online.exam.core.domain.Problem;

public class StudentFavorite extends Identity {
	
	/** 人员ID */
	private String userId;
	
	/** 题库id */
	private String library;
	
	/** 题目对象 */
	private Problem problem;
	
	/** 收藏时间 */
	private String collectionTime;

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

	public String getCollectionTime() {
		return collectionTime;
	}

	public void setCollectionTime(String collectionTime) {
		this.collectionTime = collectionTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
}
