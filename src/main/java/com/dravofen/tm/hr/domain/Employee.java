/*
 * Links an employee record, which extends Identity, to a Human and stores a WeChat QR code as a
 * string; both fields are plain get/set properties.
 */
package com.dravofen.tm.hr.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * An employee record of a person.
 */
public class Employee extends Identity {

	private Human human;
	private String weChatQRCode;

	public Human getHuman() {
		return human;
	}

	public void setHuman(Human human) {
		this.human = human;
	}

	public String getWeChatQRCode() {
		return weChatQRCode;
	}

	public void setWeChatQRCode(String weChatQRCode) {
		this.weChatQRCode = weChatQRCode;
	}
}
