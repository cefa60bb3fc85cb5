/*
 * Enum of send states (sending, sent and failed) with codes 0 to 2; its lookup, named
 * getContentType, maps a name or description to a state.
 */
package com.dravofen.message.domain;

/**
 * 发送状态
 * 
 */
public enum SendStatus {
	SENDING("SENDING",0,"发送中"),
	SUCCESS("SUCCESS",1,"已发送"),
	FAIL("FAIL",2,"发送失败");

	private String name;
	private int code;
	private String desc;

	private SendStatus(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static SendStatus getContentType(String dataname) {
		for (SendStatus t : SendStatus.values()) {
			// Returns the first match; for example, "FAIL" gives FAIL, while a code string such as
			// "2" gives null because codes are not compared.
			if (t.getName().equals(dataname) || t.getDesc().equals(dataname)) {
				return t;
			}
		}
		return null;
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
