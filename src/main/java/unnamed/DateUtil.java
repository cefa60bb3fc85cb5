package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类. Times are "yyyy-MM-dd HH:mm:ss", dates "yyyy-MM-dd". getCurrentTime, now,
 * getNowString and currentTime all give the current time as text. Dates built from pickers take
 * (month, day, year) with the zero-based Calendar month.
 */
public class DateUtil {

	public static final String TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";
	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static String getCurrentTime() {
		return format(new Date());
	}

	public static String now() {
		return getCurrentTime();
	}

	public static String getNowString() {
		return getCurrentTime();
	}

	public static String currentTime() {
		return getCurrentTime();
	}

	public static Calendar currentCalendar() {
		return Calendar.getInstance();
	}

	/** Date and time as "yyyy-MM-dd HH:mm:ss"; null gives "". */
	public static String format(Date date) {
		return date == null ? "" : new SimpleDateFormat(TIME_PATTERN).format(date);
	}

	/** Date as "yyyy-MM-dd"; null gives "". */
	public static String formatDate(Date date) {
		return date == null ? "" : new SimpleDateFormat(DATE_PATTERN).format(date);
	}

	public static Date toDate(int month, int day, int year) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month, day);
		return c.getTime();
	}

	public static Date getDate(int month, int day, int year) {
		return toDate(month, day, year);
	}

	public static Date createDate(int month, int day, int year) {
		return toDate(month, day, year);
	}

	/** Parses "yyyy-MM-dd" (a longer time text is cut to its date); blank or unparsable gives null. */
	public static Calendar toCalendar(String date) {
		if (StringUtils.isBlank(date))
			return null;
		try {
			String d = date.trim();
			if (d.length() > DATE_PATTERN.length())
				d = d.substring(0, DATE_PATTERN.length());
			Calendar c = Calendar.getInstance();
			c.setTime(new SimpleDateFormat(DATE_PATTERN).parse(d));
			return c;
		} catch (ParseException e) {
			return null;
		}
	}
}
