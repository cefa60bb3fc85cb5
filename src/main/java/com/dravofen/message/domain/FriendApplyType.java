/*
 * Lists the two kinds of friend application, each carrying a name, a numeric code and a
 * description. Lookups by code or by name both return null when nothing matches.
 */
package com.dravofen.message.domain;

import unnamed.StringUtils;

public enum FriendApplyType {
	person("person", 1, "个人"),
	group("group", 2, "群")
	;

	private String name;
	private int code;
	private String desc;

	private FriendApplyType(String name, int index, String desc) {
		this.name = name;
		this.code = index;
		this.desc = desc;
	}

	/**
	 * Linear scan by code; an unknown code such as 3 returns null.
	 */
	public static FriendApplyType getApplyType(int val) {
		FriendApplyType type = null;
		for (FriendApplyType cur : FriendApplyType.values()) {
			if (cur.getCode() == val) {
				type = cur;
				break;
			}
		}
		return type;
	}

	public int getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	/**
	 * Empty input returns null before scanning; matching uses exact, case-sensitive equals against
	 * name, so "person" matches but "Person" returns null.
	 */
	public static FriendApplyType getApplyType(String dataname) {
		if (StringUtils.isEmptyObject(dataname)) {
			return null;
		}
		FriendApplyType get = null;
		for (FriendApplyType ga : FriendApplyType.values()) {
			if (ga.getName().equals(dataname)) {
				get = ga;
				break;
			}
		}
		return get;
	}

}
