package com.dravofen.android.common;

import java.text.NumberFormat;

import unnamed.StringUtils;

/**
 * 字符串工具类 of the com.dravofen layer; the checks are those of unnamed.StringUtils.
 */
public class StringUtil {

	public static boolean isEmpty(Object str) {
		return StringUtils.isEmpty(str);
	}

	public static boolean isNotEmpty(Object str) {
		return StringUtils.isNotEmpty(str);
	}

	public static boolean isBlank(Object str) {
		return StringUtils.isBlank(str);
	}

	public static boolean isNotBlank(Object str) {
		return StringUtils.isNotBlank(str);
	}

	public static boolean isTrimEmpty(String str) {
		return StringUtils.isBlank(str);
	}

	/** Splits a comma separated list, e.g. several phone numbers. */
	public static String[] split(String str) {
		return StringUtils.splitComma(str);
	}

	/**
	 * Formats a number with at least minIntegerDigits integer digits (zero padded) and
	 * fractionDigits decimals, with or without grouping separators.
	 */
	public static String format(Number value, int minIntegerDigits, int fractionDigits, boolean grouping) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMinimumIntegerDigits(minIntegerDigits);
		nf.setMinimumFractionDigits(fractionDigits);
		nf.setMaximumFractionDigits(fractionDigits);
		nf.setGroupingUsed(grouping);
		return nf.format(value);
	}
}
