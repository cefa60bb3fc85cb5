/*
 * Carries delivery counters for one message, keyed by messageId: how many copies were sent,
 * received, read, replied to and deleted. Every counter is a boxed Integer, so an unset one is
 * null rather than zero and must be checked before any arithmetic.
 */
package com.dravofen.message.domain;

import com.dravofen.framework.domain.identity.Identity;

public class MessageStat extends Identity {
	
	/** 消息id */
	private String messageId;
	
	/** 发件总数 */
	private Integer totalNumber;
	
	/** 已接收总数 */
	private Integer receivedNumber;
	
	/** 已读取总数 */
	private Integer readNumber;
	
	/** 回复总数 */
	private Integer replyNumber;
	
	/** 消息删除总数 */
	private Integer deleteNumber;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	/**
	 * Returned as stored, null until set; no counter here is derived from or checked against the
	 * others.
	 */
	public Integer getTotalNumber() {
		return totalNumber;
	}

	public void setTotalNumber(Integer totalNumber) {
		this.totalNumber = totalNumber;
	}

	public Integer getReceivedNumber() {
		return receivedNumber;
	}

	public void setReceivedNumber(Integer receivedNumber) {
		this.receivedNumber = receivedNumber;
	}

	public Integer getReadNumber() {
		return readNumber;
	}

	public void setReadNumber(Integer readNumber) {
		this.readNumber = readNumber;
	}

	public Integer getReplyNumber() {
		return replyNumber;
	}

	public void setReplyNumber(Integer replyNumber) {
		this.replyNumber = replyNumber;
	}

	public Integer getDeleteNumber() {
		return deleteNumber;
	}

	public void setDeleteNumber(Integer deleteNumber) {
		this.deleteNumber = deleteNumber;
	}
}
