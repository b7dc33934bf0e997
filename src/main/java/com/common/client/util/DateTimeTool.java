package com.common.client.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the server sends them ("yyyy-MM-dd HH:mm:ss") and as the screens show them.
 */
public class DateTimeTool {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	/**
	 * The date, or null when the text is missing or not in the server's form.
	 */
	public static Date parseDate(String date) {
		if (date == null) {
			return null;
		}
		try {
			return new SimpleDateFormat(PATTERN, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * The server's date in the given pattern; text that does not parse is returned as it is.
	 */
	public static String formatDate(String date, String pattern) {
		Date d = parseDate(date);
		if (d == null) {
			return date;
		}
		return new SimpleDateFormat(pattern, Locale.getDefault()).format(d);
	}

	/**
	 * How long ago: just now, minutes, hours, days within a week, else the day.
	 */
	public static String formatFriendly(Date date) {
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		} else if (diff < HOUR) {
			return diff / MINUTE + "分钟前";
		} else if (diff < DAY) {
			return diff / HOUR + "小时前";
		} else if (diff < 7 * DAY) {
			return diff / DAY + "天前";
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}
}
