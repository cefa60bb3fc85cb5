/*
 * Enum of identity kinds with one constant, STUDENT, whose code is 2; each constant keeps a name,
 * a code and a description.
 */
package com.dravofen.common;

/**
 * 身份类型（代码与用户类型一致）
 * 
 */
public enum IdentityType {
	STUDENT("STUDENT",2,"学员");

	private String name;
	private int code;
	private String desc;

	private IdentityType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}
}
