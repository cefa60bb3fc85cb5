package com.dravofen.framework.domain.entity;

import java.io.Serializable;

/**
 * 数据模型接口
 */
public interface Model extends Serializable {
	
	/**
	 * 将对象转换为json字符串形式
	 */
	String toJsonString();
	
}
