/*
 * Holds one friend link as a bean: the owning user's id, the friend's id and name, a face value
 * and an openLongId, all stored as given. No uniqueness or pairing check is done here, so
 * duplicate links are kept exactly as created.
 */
package com.dravofen.message.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A friend of the user.
 */
public class MyFriend extends Identity {

	private String userId;
	private String friendId;
	private String friendName;
	private String face;
	private String openLongId;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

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

	public String getFace() {
		return face;
	}

	public void setFace(String face) {
		this.face = face;
	}

	public String getOpenLongId() {
		return openLongId;
	}

	public void setOpenLongId(String openLongId) {
		this.openLongId = openLongId;
	}
}
