/*
 * Enum of user kinds whose codes are not contiguous: 1 to 4, then 10, 66, 88 and 99. getUserType
 * maps a code back to a constant, and toArrayList lists the descriptions.
 */
package com.dravofen.security;

import java.util.ArrayList;

/**
 * 用户类型（代码即服务器的 userType）
 * 
 */
public enum UserType {
	Manager("Manager",1,"管理员"),
	Member("Member",2,"会员"),
	Coach("Coach",3,"教练"),
	Employee("Employee",4,"普通员工"),
	Agent("Agent",10,"线下代理"),
	Channel("Channel",66,"线上渠道"),
	SysAdmin("SysAdmin",88,"系统管理员"),
	Other("Other",99,"其他");

	private String name;
	private int code;
	private String desc;

	private UserType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Returns null when no code matches.
	 */
	public static UserType getUserType(int code) {
		for (UserType t : UserType.values()) {
			// For example, 66 gives Channel, while 5 falls in a gap and gives null.
			if (t.getCode() == code) {
				return t;
			}
		}
		return null;
	}

	/**
	 * The descriptions in declaration order, for a selection list.
	 */
	public static ArrayList<String> toArrayList() {
		// A new list is built on each call, so callers may change it. Its index follows
		// declaration order, not the code: index 4 holds Agent's description, whose code is 10.
		ArrayList<String> list = new ArrayList<String>();
		for (UserType t : UserType.values()) {
			list.add(t.getDesc());
		}
		return list;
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
