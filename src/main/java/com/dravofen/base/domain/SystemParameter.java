/*
 * Holds one system parameter as a bean: a code, a name, a type label, the content and an on/off
 * flag. The setters store values as given and do not check that the code is unique or that the
 * content fits the type.
 */
package com.dravofen.base.domain;

import com.dravofen.framework.domain.identity.Identity;
import com.dravofen.model.YesNoType;

/**
 * A system parameter (code, name, type, content).
 */
public class SystemParameter extends Identity {

	private String code;
	private String name;
	private String type;
	private String content;
	/**
	 * Holds Y, N or null; it stays null until set.
	 */
	private YesNoType enabled;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public YesNoType getEnabled() {
		return enabled;
	}

	public void setEnabled(YesNoType enabled) {
		this.enabled = enabled;
	}
}
