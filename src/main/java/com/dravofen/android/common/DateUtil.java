package com.dravofen.android.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类 of the com.dravofen layer.
 */
public class DateUtil {

	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * end minus start in the given unit ("second", "minute", "hour" or "day", else
	 * milliseconds); both times are "yyyy-MM-dd HH:mm:ss". Unparsable times give 0.
	 */
	public static long dateDiff(String unit, String end, String start) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(TIME_PATTERN);
			long diff = sdf.parse(end).getTime() - sdf.parse(start).getTime();
			if ("second".equals(unit))
				return diff / 1000;
			if ("minute".equals(unit))
				return diff / (60 * 1000);
			if ("hour".equals(unit))
				return diff / (60 * 60 * 1000);
			if ("day".equals(unit))
				return diff / (24 * 60 * 60 * 1000);
			return diff;
		} catch (ParseException e) {
			return 0;
		}
	}

	public static long getCurrentMillisecond() {
		return System.currentTimeMillis();
	}

	/** Today as "yyyy-MM-dd". */
	public static String getDateDayFormat() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
