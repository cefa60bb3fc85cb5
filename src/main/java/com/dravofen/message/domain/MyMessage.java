package com.dravofen.message.domain;

import java.util.Date;

/**
 * A message as stored on the phone, with the reply to it.
 */
public class MyMessage extends Message {

	private String replyContent;
	private Date replyTime;

	public String getReplyContent() {
		return replyContent;
	}

	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}

	public Date getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(Date replyTime) {
		this.replyTime = replyTime;
	}
}
