/*
 * Gives each subclass toJsonString by passing the object to JSONUtil.toJson.
 */
package com.dravofen.framework.domain.entity;

import com.dravofen.android.common.JSONUtil;

public abstract class BaseModel implements Model {
	
	public String toJsonString() {
		return JSONUtil.toJson(this);
	}
	
}
