/*
 * Lists car types, each with a name, a numeric code and display text, and looks them up by code,
 * display text or name. Each lookup falls back to WU when nothing matches.
 */
package com.dravofen.common;

import java.util.ArrayList;
import java.util.List;

public enum CarType {
	WU("WU", 0,"无"),
	C1("C1", 1,"C1"),
	C2("C2", 2,"C2"),
	B1("B1", 5,"B1"),
	B2("B2", 6,"B2"),
	A1("A1", 7,"A1"),
	A2("A2", 8,"A2"),
	/**
	 * A3 shares code 8 with A2, so getCarType(8) returns A2, the first in declaration order.
	 */
	A3("A3", 8,"A3"),
	D("D", 91,"D"),
	E("E", 92,"E");

	private String name;
	private int code;
	private String desc;

	CarType(String name, int code, String desc) {
		this.name = name;
		this.code = code;
		this.desc = desc;
	}

	public static CarType getCarType(int code) {
		CarType type = WU;
		for (CarType each : CarType.values()) {
			if (each.getCode() == code) {
				type = each;
				break;
			}
		}
		return type;
	}

	public static CarType getCarTypeByDesc(String desc) {
		CarType type = WU;
		for (CarType each : CarType.values()) {
			// A null or unknown description never matches, so the result is WU.
			if (each.getDesc().equals(desc)) {
				type = each;
				break;
			}
		}
		return type;
	}

	public static CarType[] getDefaultTrainCarTypes() {
		return new CarType[] { C1, C2, B1, B2, A1, A2 };
	}

	public static String[] toArrayString() {
		List list = new ArrayList();
		// The list starts with an empty entry. After the A1, A2, A3, D and E descriptions are
		// removed, each removal taking the first equal string, the result is the empty entry
		// followed by 无, C1, C2, B1, B2.
		list.add("");
		for(CarType carType : CarType.values()) {
			list.add(carType.getDesc());
		}
		list.remove(A1.getDesc());
		list.remove(A2.getDesc());
		list.remove(A3.getDesc());
		list.remove(D.getDesc());
		list.remove(E.getDesc());

		String[]orgs = new String[list.size()];
		list.toArray(orgs);
	    return orgs;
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

	public static CarType getCarType(String carTypeName) {
		CarType type = WU;
		for (CarType each : CarType.values()) {
			// A null or unknown name returns WU, since equals is called on each constant's name
			// and not on the argument.
			if (each.getName().equals(carTypeName)) {
				type = each;
				break;
			}
		}
		return type;
	}

}
