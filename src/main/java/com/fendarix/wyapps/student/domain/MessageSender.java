/*
 * Carries one chat-list row: the owning user, who sent the latest message, its text and time, an
 * unread count, a photo and a company id; compareTo orders rows by that time.
 */
package com.fendarix.wyapps.student.domain;

import java.io.Serializable;

/**
 * A chat-list row: the last message of one sender and the unread count.
 */
public class MessageSender implements Serializable, Comparable<MessageSender> {

	private String userId;
	private String senderId;
	private String senderName;
	private String lastContent;
	private String senderTime;
	/**
	 * A plain int, so it reads 0 until set.
	 */
	private int notReadNum;
	private String photo;
	private String companyId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getLastContent() {
		return lastContent;
	}

	public void setLastContent(String lastContent) {
		this.lastContent = lastContent;
	}

	public String getSenderTime() {
		return senderTime;
	}

	public void setSenderTime(String senderTime) {
		this.senderTime = senderTime;
	}

	public int getNotReadNum() {
		return notReadNum;
	}

	public void setNotReadNum(int notReadNum) {
		this.notReadNum = notReadNum;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getCompanyId() {
		return companyId;
	}

	public void setCompanyId(String companyId) {
		this.companyId = companyId;
	}

	/**
	 * Newest sender first; the times are "yyyy-MM-dd HH:mm:ss" strings, which sort as text. A row
	 * without a time goes last.
	 */
	@Override
	public int compareTo(MessageSender another) {
		// Two rows without a time return 0 and keep their relative order in a stable sort, while a
		// timeless row against a timed one returns 1.
		if (senderTime == null) {
			return another.senderTime == null ? 0 : 1;
		}
		if (another.senderTime == null) {
			return -1;
		}
		// The operands are reversed to get descending order: if another's time is later as text,
		// the result is positive and another sorts first.
		return another.senderTime.compareTo(senderTime);
	}
}
