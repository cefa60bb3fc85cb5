/*
 * Holds one traffic-sign image record: ids for itself, its title and its image, the image path, a
 * name, description, scope string and an integer status, all as mutable properties.
 */
package com.fendarix.wyapps.student.domain;

import java.io.Serializable;

/**
 * A traffic-sign image with its description.
 */
public class SignImage implements Serializable {

	/**
	 * Fixed at 1, so serialized copies stay readable across builds as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String titleId;
	private String name;
	private String desc;
	private String imageId;
	private String imagePath;
	private String scope;
	/**
	 * A plain int, so an unset status reads 0.
	 */
	private int status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitleId() {
		return titleId;
	}

	public void setTitleId(String titleId) {
		this.titleId = titleId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getScope() {
		return scope;
	}

	public void setScope(String scope) {
		this.scope = scope;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
