/*
 * Enum of receiver ranges (single person, group and all) with codes 1 to 3; getMessageType maps a
 * name or description string to a constant.
 */
package com.dravofen.message.domain;

/**
 * 消息接收范围
 * 
 */
public enum MessageTargetRange {
	SINGLE("SINGLE",1,"单人"),
	GROUP("GROUP",2,"群组"),
	ALL("ALL",3,"全部");

	private String name;
	private int code;
	private String desc;

	private MessageTargetRange(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static MessageTargetRange getMessageType(String dataname) {
		for (MessageTargetRange t : MessageTargetRange.values()) {
			// The first match in declaration order wins; for example, "GROUP" gives GROUP, while
			// "group" gives null because equals is case-sensitive.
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
