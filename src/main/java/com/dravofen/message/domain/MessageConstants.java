/*
 * Names the four message alert modes as string values; the beep value is capitalised while the
 * others are lower-case, so case-sensitive comparisons must match exactly.
 */
package com.dravofen.message.domain;

public interface MessageConstants {

	/** 消息提醒：蜂鸣 */
	public static final String showModeByBeep = "Beep";
	
	/** 消息提醒：弹出 */
	public static final String showModeByPopup = "popup";
	
	/** 消息提醒：静默 */
	public static final String showModeBySilent = "silent";
	
	/** 消息提醒：自动 */
	public static final String showModeByAuto = "auto";
}
