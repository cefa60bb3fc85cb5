package com.fendarix.wyapps.student.rongcloud.message;

/**
 * Chat message type telling that a friend request was agreed; registered with the chat at start-up.
 */
public class AgreedFriendRequestMessage {
}
