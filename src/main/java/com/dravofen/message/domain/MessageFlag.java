package com.dravofen.message.domain;

/**
 * 消息方向
 * 
 */
public enum MessageFlag {
	SEND("SEND",1,"发送"),
	REPLY("REPLY",2,"回复");

	private String name;
	private int code;
	private String desc;

	private MessageFlag(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static MessageFlag getMessageFlag(String dataname) {
		for (MessageFlag t : MessageFlag.values()) {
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
