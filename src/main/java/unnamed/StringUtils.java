package unnamed;

import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * 字符串工具类。StringUtil (com.dravofen.android.common) delegates its checks to this class.
 */
public class StringUtils {

	/** null, or a CharSequence of length 0. Other objects are empty only when null. */
	public static boolean isEmptyObject(Object obj) {
		return obj == null || (obj instanceof CharSequence && ((CharSequence) obj).length() == 0);
	}

	public static boolean isNotEmptyObject(Object obj) {
		return !isEmptyObject(obj);
	}

	public static boolean isEmpty(Object str) {
		return str == null || str.toString().length() == 0;
	}

	public static boolean isNotEmpty(Object str) {
		return !isEmpty(str);
	}

	/** null, "" or only whitespace. */
	public static boolean isBlank(Object str) {
		return str == null || str.toString().trim().length() == 0;
	}

	public static boolean isNotBlank(Object str) {
		return !isBlank(str);
	}

	public static boolean isEmptyOrBlank(String str) {
		return isBlank(str);
	}

	public static boolean isNotEmptyOrBlank(String str) {
		return isNotBlank(str);
	}

	public static Boolean isBlankOrNullBoxed(Object str) {
		return Boolean.valueOf(isBlank(str));
	}

	public static Boolean isNotBlankOrNullBoxed(Object str) {
		return Boolean.valueOf(!isBlankOrNullBoxed(str).booleanValue());
	}

	/** Trimmed text, or null when nothing is left. */
	public static String trimToNull(String str) {
		if (str == null)
			return null;
		String s = str.trim();
		return s.length() == 0 ? null : s;
	}

	/** Whether the device brand or manufacturer contains the given name (case ignored). */
	public static boolean containsDeviceBrand(String brand) {
		if (isBlank(brand))
			return false;
		String b = brand.toLowerCase();
		return (Build.BRAND != null && Build.BRAND.toLowerCase().contains(b))
				|| (Build.MANUFACTURER != null && Build.MANUFACTURER.toLowerCase().contains(b));
	}

	/**
	 * Returns {text, key with its regular-expression characters escaped by a backslash}, so the
	 * key can be used as the pattern of String.split on the text.
	 */
	public static String[] escapeSplitPattern(String text, String key) {
		StringBuilder sb = new StringBuilder();
		if (key != null) {
			for (int i = 0; i < key.length(); i++) {
				char c = key.charAt(i);
				if ("\\^$.|?*+()[]{}".indexOf(c) >= 0)
					sb.append('\\');
				sb.append(c);
			}
		}
		return new String[] { text, sb.toString() };
	}

	/** Splits on the literal separator; null or empty text gives an empty array. */
	public static String[] splitByString(String str, String separator) {
		if (isEmpty(str))
			return new String[0];
		List<String> parts = new ArrayList<String>();
		int start = 0;
		int idx;
		while ((idx = str.indexOf(separator, start)) >= 0) {
			parts.add(str.substring(start, idx));
			start = idx + separator.length();
		}
		parts.add(str.substring(start));
		return parts.toArray(new String[0]);
	}

	public static String[] splitComma(String str) {
		return splitByString(str, ",");
	}

	public static String[] splitOptions(String str) {
		return splitComma(str);
	}

	public static String joinCommaList(List<String> list) {
		if (list == null)
			return null;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			if (i > 0)
				sb.append(',');
			sb.append(list.get(i));
		}
		return sb.toString();
	}
}
