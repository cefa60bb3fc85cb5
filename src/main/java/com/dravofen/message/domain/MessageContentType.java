/*
 * Enum of message content kinds (text, image and voice) with codes 1 to 3. getContentType turns a
 * received string into a constant by matching either its name or its description.
 */
package com.dravofen.message.domain;

/**
 * 消息内容类型
 * 
 */
public enum MessageContentType {
	TXT("TXT",1,"文本"),
	IMG("IMG",2,"图片"),
	VOICE("VOICE",3,"语音");

	private String name;
	private int code;
	private String desc;

	private MessageContentType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Matches the name, else the description; returns null for null or unknown input.
	 */
	public static MessageContentType getContentType(String dataname) {
		for (MessageContentType t : MessageContentType.values()) {
			// The constant's own name and desc are the receivers of equals, so a null input fails
			// every match instead of throwing; for example, "IMG" and its description both give
			// IMG.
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
