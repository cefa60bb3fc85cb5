package com.dravofen.alibaba.wukong;

import java.io.Serializable;

/**
 * The IM sign-in data returned with an app login.
 */
public class ImSignModel implements Serializable {

	private static final long serialVersionUID = 1L;
}
