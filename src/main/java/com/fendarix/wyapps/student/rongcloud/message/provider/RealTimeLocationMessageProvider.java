package com.fendarix.wyapps.student.rongcloud.message.provider;

/**
 * Chat display template, registered with the chat at start-up.
 */
public class RealTimeLocationMessageProvider {
}
