/*
 * Orders Coach objects by the pinyin spelling of their names. Each compare call converts both
 * names with getPingYin and compares the strings lexicographically. Both arguments must be Coach
 * instances, or the casts throw ClassCastException.
 */
package com.fendarix.wyapps.student.utils;

import java.util.Comparator;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import unnamed.Coach;

/**
 * 按名称拼音排序
 *
 */
public class PinyinComparator implements Comparator<Object> {
    /**
     * 排序
     */
    @Override
    public int compare(Object o1, Object o2) {
        Coach coach1 = (Coach) o1;
        Coach coach2 = (Coach) o2;
        // Names are converted again on every comparison; nothing is cached between calls.
        return getPingYin(coach1.getName()).compareTo(getPingYin(coach2.getName()));

    }

    /**
     * 获取拼音
     */
    public String getPingYin(String ch) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        // 输出设置，大小写，音标方式等
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        // Leading and trailing whitespace is trimmed before conversion.
        char[] input = ch.trim().toCharArray();
        String output = "";
        try {
            for (int i = 0; i < input.length; i++) {
                // Matches one character from the CJK Unified Ideographs range. Only the first
                // pinyin reading is used, so a character with several readings always maps to its
                // first one.
                if (Character.toString(input[i]).matches("[\\u4E00-\\u9FA5]+")) {
                    String[] temp = PinyinHelper.toHanyuPinyinStringArray(input[i], format);
                    output += temp[0];
                } else
                    // 如果是大写英文字母，追加后整体转为小写
                    if (input[i] >= 'A' && input[i] <= 'Z') {
                        output += Character.toString(input[i]);
                        // Lowercasing the whole string leaves earlier pinyin unchanged, so "Li明"
                        // becomes "l", then "li", then "liming".
                        output = output.toLowerCase();
                    } else
                        output += Character.toString(input[i]);
            }
        } catch (Exception e) {
            // The exception is swallowed, and the pinyin built up to that point is returned.
            e.toString();
        }
        return output;
    }
}
