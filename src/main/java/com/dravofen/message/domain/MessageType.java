/*
 * Enum of message kinds (notify, message, chat and command) with codes 1 to 4; getMessageType
 * resolves a name or description string to a constant.
 */
package com.dravofen.message.domain;

/**
 * 消息类型
 * 
 */
public enum MessageType {
	NOTIFY("NOTIFY",1,"通知"),
	MSG("MSG",2,"消息"),
	SNS("SNS",3,"聊天"),
	CMD("CMD",4,"指令");

	private String name;
	private int code;
	private String desc;

	private MessageType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static MessageType getMessageType(String dataname) {
		for (MessageType t : MessageType.values()) {
			// Calling equals on the constant keeps a null dataname from throwing; for example,
			// "SNS" gives SNS, while "CMD " with a trailing space gives null.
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
