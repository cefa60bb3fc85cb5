/*
 * A friend request record: BaseEntity plus the friend's id and name and a FriendApplyType
 * category. Each is kept in a plain field with a getter and a setter, with no validation.
 */
package unnamed;

import com.dravofen.message.domain.FriendApplyType;

/**
 * A friend request.
 */
public class FriendRequest extends BaseEntity {

	private String friendId;
	private String friendName;
	private FriendApplyType category;

	public String getFriendId() {
		return friendId;
	}

	public void setFriendId(String friendId) {
		this.friendId = friendId;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	public FriendApplyType getCategory() {
		return category;
	}

	public void setCategory(FriendApplyType category) {
		this.category = category;
	}
}
