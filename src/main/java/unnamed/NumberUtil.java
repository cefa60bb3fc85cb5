/*
 * Turns text or objects into int, double, boolean or String with a fallback value. Every method
 * forwards to GetterUtil, so its parse rules apply; several names are plain synonyms.
 */
package unnamed;

import com.dravofen.android.common.GetterUtil;

/**
 * Number and flag parsing with defaults; the synonyms callers use all end in GetterUtil.
 */
public class NumberUtil {

	public static int parseInt(String value, int defaultValue) {
		return GetterUtil.get(value, defaultValue);
	}

	public static int parseIntOrDefault(String value, int defaultValue) {
		return GetterUtil.get(value, defaultValue);
	}

	public static int toInt(Object value, int defaultValue) {
		// Null is checked here because calling toString on it would throw; any other object is
		// parsed from its text, e.g. Integer 7 gives "7" and then 7.
		return value == null ? defaultValue : GetterUtil.get(value.toString(), defaultValue);
	}

	public static int toIntOrDefault(String value, int defaultValue) {
		return GetterUtil.get(value, defaultValue);
	}

	/** null or unparsable gives 0. */
	public static double toDouble(Object value) {
		// The 0d literal selects GetterUtil's double overload, so the text is parsed as a double.
		return value == null ? 0 : GetterUtil.get(value.toString(), 0d);
	}

	public static boolean parseBoolean(String value, boolean defaultValue) {
		return GetterUtil.get(value, defaultValue);
	}

	public static String parseString(String value, String defaultValue) {
		return GetterUtil.getString(value, defaultValue);
	}

	public static String defaultIfNull(String value, String defaultValue) {
		return GetterUtil.getString(value, defaultValue);
	}
}
