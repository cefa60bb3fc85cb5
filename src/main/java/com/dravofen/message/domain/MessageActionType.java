/*
 * Lists the message actions, each carrying a name, a numeric code and a description. Both lookups
 * avoid returning null: unknown codes and empty names give none, and any unmatched non-empty name
 * gives custom.
 */
package com.dravofen.message.domain;

import unnamed.StringUtils;

/**
 * 动作类型 <br/>
 * 
 */
public enum MessageActionType {
	none("none", 0, "无"),
	yes("yes", 1,  "是"),
	no("no", 2, "否"),
	ok("ok", 3, "确定"),
	cancel("cancel", 4,  "取消"),
	agree("agree", 5, "同意"),
	disagree("disagree", 6, "不同意"),
	accept("accept", 7,  "接受"), 
	refuse("refuse", 8, "拒绝"),
	ignore("ignore",9, "忽略"),
	openURL("openURL", 10, "打开URL"),
	
	/**
	 * Its name is capitalized, yet lowercase "custom" still resolves here through the name
	 * lookup's fallback.
	 */
	custom("Custom", 99, "自定义"),
	;

	private String name;
	private int code;
	private String desc;

	private MessageActionType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * An unmatched code, for example 42, falls back to none, so the result is never null.
	 */
	public static MessageActionType getMessageType( int val ){
		MessageActionType type = null;
		for (MessageActionType cur : MessageActionType.values()) {
			if (cur.getCode() == val) {
				type = cur;
				break;
			}
		}
		if( type == null ){
			type = MessageActionType.none;
		}
		return type;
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
	
	/**
	 * A non-empty name that matches no constant, such as "share", returns custom rather than none.
	 */
	public static MessageActionType getMessageType( String dataname ){
		if( StringUtils.isEmptyObject(dataname) ){
			return MessageActionType.none;
		}
		MessageActionType get = MessageActionType.custom;
		for(MessageActionType ga : MessageActionType.values()){
			if(ga.getName().equals(dataname)){
				get = ga;
				break;
			}
		}
		return get;
	}
}
