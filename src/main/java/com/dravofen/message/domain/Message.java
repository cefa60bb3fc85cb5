/*
 * Holds one push or chat message. Enums give its type, direction, target range, content type,
 * device type and send status, and text fields give the sender, target, content and related ids,
 * alongside two dates. Messages sort by sendTime through compareTo, so a sorted list runs from
 * oldest to newest. Accessors store and return values as given, including the Date objects
 * themselves.
 */
package com.dravofen.message.domain;

import com.dravofen.apps.domain.DeviceType;
import com.dravofen.framework.domain.identity.Identity;

import java.util.Date;

/**
 * A push or chat message.
 */
public class Message extends Identity implements Comparable<Message> {

	private MessageType msgType;
	/**
	 * A MessageFlag (SEND or REPLY) that the caller sets; there is no default.
	 */
	private MessageFlag flag;
	/**
	 * Range and target are set independently, and nothing here checks that the target matches the
	 * range.
	 */
	private MessageTargetRange range;
	private MessageContentType contentType;
	private DeviceType deviceType;
	private SendStatus status;
	private String content;
	private String target;
	private String senderId;
	private String senderName;
	private String operator;
	private String actType;
	private String nextStep;
	private String showMode;
	private String source;
	private String sourceId;
	private String bizType;
	/**
	 * Drives the ordering in compareTo; leaving it null moves the message ahead of all timed ones.
	 */
	private Date sendTime;
	private Date dueDate;
	/**
	 * A boolean, so it is false until set.
	 */
	private boolean pushMsg;

	public MessageType getMsgType() {
		return msgType;
	}

	public void setMsgType(MessageType msgType) {
		this.msgType = msgType;
	}

	public MessageFlag getFlag() {
		return flag;
	}

	public void setFlag(MessageFlag flag) {
		this.flag = flag;
	}

	public MessageTargetRange getRange() {
		return range;
	}

	public void setRange(MessageTargetRange range) {
		this.range = range;
	}

	public MessageContentType getContentType() {
		return contentType;
	}

	public void setContentType(MessageContentType contentType) {
		this.contentType = contentType;
	}

	public DeviceType getDeviceType() {
		return deviceType;
	}

	public void setDeviceType(DeviceType deviceType) {
		this.deviceType = deviceType;
	}

	public SendStatus getStatus() {
		return status;
	}

	public void setStatus(SendStatus status) {
		this.status = status;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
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

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public String getNextStep() {
		return nextStep;
	}

	public void setNextStep(String nextStep) {
		this.nextStep = nextStep;
	}

	public String getShowMode() {
		return showMode;
	}

	public void setShowMode(String showMode) {
		this.showMode = showMode;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public String getBizType() {
		return bizType;
	}

	public void setBizType(String bizType) {
		this.bizType = bizType;
	}

	public Date getSendTime() {
		return sendTime;
	}

	public void setSendTime(Date sendTime) {
		this.sendTime = sendTime;
	}

	public Date getDueDate() {
		return dueDate;
	}

	public void setDueDate(Date dueDate) {
		this.dueDate = dueDate;
	}

	public boolean isPushMsg() {
		return pushMsg;
	}

	public void setPushMsg(boolean pushMsg) {
		this.pushMsg = pushMsg;
	}

	/**
	 * Oldest first by send time; a message without a send time goes first.
	 */
	@Override
	public int compareTo(Message another) {
		// Both sides are null-checked before Date.compareTo, which would throw on a null argument;
		// two untimed messages compare as 0.
		if (sendTime == null) {
			return another.sendTime == null ? 0 : -1;
		}
		// Reached only when this message has a time and the other does not, so this one sorts
		// after it.
		if (another.sendTime == null) {
			return 1;
		}
		// Date.compareTo orders by instant; for example, a 9:00 message compared with a 10:00 one
		// on the same day gives a negative result.
		return sendTime.compareTo(another.sendTime);
	}
}
