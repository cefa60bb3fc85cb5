/*
 * A named dictionary type: an Identity with one free-text name and its getter and setter.
 */
package com.dravofen.base.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A dictionary type.
 */
public class DictType extends Identity {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
