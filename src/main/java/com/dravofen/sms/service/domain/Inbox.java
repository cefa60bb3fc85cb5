/*
 * Holds one received message as mutable fields: sender and senderMobileNo, receiveMobile, message
 * and text bodies, an encoding code, a reference number and two receive times. Each pair (message
 * and text, receiveTime and receiveTime2) is set independently, and nothing here keeps them
 * consistent.
 */
package com.dravofen.sms.service.domain;

import com.dravofen.framework.domain.identity.Identity;

public class Inbox extends Identity{
	private String sender;
	/**
	 * The encoding is a bare Integer code. This class defines no values for it and does not apply
	 * it to message or text.
	 */
	private Integer messageEncoding;
	private String message;
	private String receiveMobile;
	private String receiveTime;
	/**
	 * refNo is a boxed Long, so a reference that was never set reads as null.
	 */
	private Long refNo;
	private String receiveTime2;
	private String senderMobileNo;
	private String text;
	public String getSenderMobileNo() {
        return senderMobileNo;
    }
    public void setSenderMobileNo(String senderMobileNo) {
        this.senderMobileNo = senderMobileNo;
    }
    public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public Integer getMessageEncoding() {
		return messageEncoding;
	}
	public void setMessageEncoding(Integer messageEncoding) {
		this.messageEncoding = messageEncoding;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getReceiveMobile() {
		return receiveMobile;
	}
	public void setReceiveMobile(String receiveMobile) {
		this.receiveMobile = receiveMobile;
	}
	public String getReceiveTime() {
		return receiveTime;
	}
	public void setReceiveTime(String receiveTime) {
		this.receiveTime = receiveTime;
	}
	public String getReceiveTime2() {
		return receiveTime2;
	}
	public void setReceiveTime2(String receiveTime2) {
		this.receiveTime2 = receiveTime2;
	}
	public Long getRefNo() {
		return refNo;
	}
	public void setRefNo(Long refNo) {
		this.refNo = refNo;
	}
    public String getText() {
        return text;
    }
    public void setText(String text) {
        this.text=text;
    }
}
