/*
 * Holds one template text on top of BaseEntity, stored and returned as given.
 */
package unnamed;

/**
 * A text-message template.
 */
public class MessageTemplate extends BaseEntity {

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
