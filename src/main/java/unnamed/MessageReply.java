/*
 * Data holder for a reply to a message on top of BaseEntity. It records the message id, an action
 * type, the reply content with its content type, and the receiver's id and name; every accessor
 * reads or writes its own field directly.
 */
package unnamed;

import com.dravofen.message.domain.MessageContentType;

/**
 * A reply to a message.
 */
public class MessageReply extends BaseEntity {

	private String messageId;
	private String actionType;
	private String content;
	/**
	 * The content type is a MessageContentType value, kept apart from the content text.
	 */
	private MessageContentType contentType;
	/**
	 * The receiver id and name are two independent fields; setting one does not fill in the other.
	 */
	private String receiverId;
	private String receiverName;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getActionType() {
		return actionType;
	}

	public void setActionType(String actionType) {
		this.actionType = actionType;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public MessageContentType getContentType() {
		return contentType;
	}

	public void setContentType(MessageContentType contentType) {
		this.contentType = contentType;
	}

	public String getReceiverId() {
		return receiverId;
	}

	public void setReceiverId(String receiverId) {
		this.receiverId = receiverId;
	}

	public String getReceiverName() {
		return receiverName;
	}

	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
	}
}
