/*
 * A node in a tree of exam subjects, tied to a Library and holding its problems, a stored problem
 * count and a numeric problem type. Parent changes go through the inherited tree base: setParent
 * does not assign the field itself but calls moveTo, and the field is written only in
 * setNewParent.
 */
package com.dravofen.online.exam.core.domain;

import com.dravofen.framework.domain.tree.EntityTreeNode;

import java.util.ArrayList;
import java.util.List;

public class Subject extends EntityTreeNode<Subject>{
	private String name;
	private Library library;
	private String desc;
	private String scope;
	private String creator;
	private String createTime;
	private Subject parent = null;
	private List<Problem> problemList;
	/**
	 * Stored independently through its setter; it is not kept in step with the size of
	 * problemList.
	 */
	private int problemCount;
	
	private Integer subjectType;


	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public Subject getParent() {
		return parent;
	}


	@Override
	public void setParent(Subject parent) {
		this.moveTo(parent);
	}

	@Override
	public void setNewParent(Object parent) {
		// An argument that is neither a Subject nor null is ignored, leaving the current parent
		// unchanged.
		if(parent instanceof Subject){
			this.parent = (Subject)parent;
		}else if(parent == null){
			this.parent = null;
		}
	}

	public Library getLibrary() {
		return library;
	}

	public void setLibrary(Library library) {
		this.library = library;
	}

	public Integer getSubjectType() {
		return subjectType;
	}
	
	/**
	 * Maps the type code to a Chinese label using the same codes 1 to 6 as the problem types in
	 * OnlineExamConstants; a null type or any other number falls through to an empty string, e.g.
	 * 7 gives "".
	 */
	public String getTypeName() {
		String typeName = "";
		if(subjectType != null){
			switch (getSubjectType()) {
			case 1:
				typeName = "判断题";
				break;
			case 2:
				typeName = "单选题";
				break;
			case 3:
				typeName = "多选题";
				break;
			case 4:
				typeName = "填空题";
				break;
			case 5:
				typeName = "简答题";
				break;
			case 6:
				typeName = "心理题";
				break;
			}
		}
		return typeName;
	}


	public void setSubjectType(Integer subjectType) {
		this.subjectType = subjectType;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	@Override
	public String getDesc() {
		return desc;
	}

	@Override
	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<Problem> getProblemList() {
		// Created on first read so callers can add problems without a null check; after
		// setProblemList(null) the next read creates a fresh empty list.
		if(problemList == null){
			problemList = new ArrayList<Problem>();
		}
		return problemList;
	}

	public void setProblemList(List<Problem> problemList) {
		this.problemList = problemList;
	}

	public int getProblemCount() {
		return problemCount;
	}


	public void setProblemCount(int problemCount) {
		this.problemCount = problemCount;
	}

}
