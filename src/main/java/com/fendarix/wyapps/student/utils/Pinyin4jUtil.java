/*
 * Converts text to pinyin with pinyin4j one character at a time, in lower case, without tone marks
 * and with v written for ü. Characters pinyin4j gives no reading for, such as Latin letters,
 * digits or punctuation, are appended in lower case. For a character with several readings, only
 * the first reading pinyin4j returns is used.
 */
package com.fendarix.wyapps.student.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

/**
 * Chinese text to pinyin (lower case, no tones) with pinyin4j; other characters are kept.
 */
public class Pinyin4jUtil {

	private static HanyuPinyinOutputFormat format() {
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V writes ü as v, so 绿 gives "lv".
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
		return format;
	}

	private static String[] pinyin(char c, HanyuPinyinOutputFormat format) {
		try {
			// Non-Chinese characters give null, and a format exception is also mapped to null, so
			// callers handle both the same way.
			return PinyinHelper.toHanyuPinyinStringArray(c, format);
		} catch (Exception e) {
			return null;
		}
	}

	/** The first letter of each character's pinyin, e.g. 福州 gives "fz". */
	public static String converterToFirstSpell(String text) {
		// A null text gives an empty string rather than null.
		if (text == null)
			return "";
		HanyuPinyinOutputFormat format = format();
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = pinyin(c, format);
			// The empty-reading guard keeps charAt(0) from failing; "A1" gives "a1".
			if (py != null && py.length > 0 && py[0].length() > 0)
				sb.append(py[0].charAt(0));
			else
				sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}

	/** The full pinyin, e.g. 福州 gives "fuzhou". */
	public static String converterToSpell(String text) {
		if (text == null)
			return "";
		HanyuPinyinOutputFormat format = format();
		StringBuilder sb = new StringBuilder();
		for (char c : text.toCharArray()) {
			String[] py = pinyin(c, format);
			// Readings are joined without separators, so 西安 gives "xian", the same as 先.
			if (py != null && py.length > 0)
				sb.append(py[0]);
			else
				sb.append(Character.toLowerCase(c));
		}
		return sb.toString();
	}
}
