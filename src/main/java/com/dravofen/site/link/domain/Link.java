/*
 * Holds a poster or ad link as a bean: a name, the target URL, a picture path, an int visible
 * value and the LinkGroup it belongs to.
 */
package com.dravofen.site.link.domain;

import com.dravofen.framework.domain.identity.Identity;

/**
 * A poster/ad link.
 */
public class Link extends Identity {

	private String name;
	private String linkURL;
	private String photoPath;
	/**
	 * An int rather than an enum, so any number is accepted; it is 0 until set.
	 */
	private int visible;
	/**
	 * Null until set; the group is held by reference.
	 */
	private LinkGroup group;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLinkURL() {
		return linkURL;
	}

	public void setLinkURL(String linkURL) {
		this.linkURL = linkURL;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public int getVisible() {
		return visible;
	}

	public void setVisible(int visible) {
		this.visible = visible;
	}

	public LinkGroup getGroup() {
		return group;
	}

	public void setGroup(LinkGroup group) {
		this.group = group;
	}
}
