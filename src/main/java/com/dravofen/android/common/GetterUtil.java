/*
 * Each get overload trims and parses the text and returns the default on null or a parse failure.
 * getBoolean boxes the boolean result, and getString replaces only null.
 */
package com.dravofen.android.common;

/**
 * Reads numbers and flags from text with a default for blank or unparsable values.
 */
public class GetterUtil {

	public static int get(String value, int defaultValue) {
		if (value == null)
			return defaultValue;
		try {
			// " 42 " gives 42, while "4.2" or "" falls to the default.
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/** true/y/yes/on/1 and false/n/no/off/0 (case ignored); anything else gives the default. */
	public static boolean get(String value, boolean defaultValue) {
		if (value == null)
			return defaultValue;
		// " YES " becomes "yes" and gives true; "maybe" gives the default.
		String v = value.trim().toLowerCase();
		if (v.equals("true") || v.equals("y") || v.equals("yes") || v.equals("on") || v.equals("1"))
			return true;
		if (v.equals("false") || v.equals("n") || v.equals("no") || v.equals("off") || v.equals("0"))
			return false;
		return defaultValue;
	}

	public static Boolean getBoolean(String value, boolean defaultValue) {
		return Boolean.valueOf(get(value, defaultValue));
	}

	public static String getString(String value, String defaultValue) {
		// An empty or blank string is returned as it is; only null gives the default.
		return value == null ? defaultValue : value;
	}

	public static double get(String value, double defaultValue) {
		if (value == null)
			return defaultValue;
		try {
			// "1e3" gives 1000.0 and "NaN" gives NaN; neither of these falls to the default.
			return Double.parseDouble(value.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}
}
