/*
 * Formats, parses and shifts times with SimpleDateFormat and Calendar in the default time zone and
 * locale, and the formatting helpers build a new formatter on each call. Several helpers change a
 * field through a lenient Calendar and then format and parse with the yyyyMMddHHmmss pattern,
 * which drops milliseconds. The weekday helpers parse a yyyy-MM-dd string and map Calendar's day
 * constant to a Chinese character.
 */
package com.drasatro.common.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
	
	/**
	 * Single-field patterns, each two zero-padded digits; HH runs 00 to 23.
	 */
	private static final String FORMAT_HOUR = "HH";
	private static final String FORMAT_MINUTE = "mm";
	private static final String FORMAT_SECOND = "ss";

	public static final String FORMAT_DATE_CN = "yyyy年MM月dd日";
	public static final String FORMAT_DATE = "yyyy-MM-dd";
	public static final String FORMAT_DAY = "dd";
	public static final String FORMAT_MONTH_CN = "MM月";
	public static final String FORMAT_TIME_HOUR_MINUTE = "HH:mm";
	public static final String FORMAT_DATE_HOUR_MINUTE = "yyyy-MM-dd HH:mm";
	public static final String FORMAT_MONTH_DAY_HOUR_MINUTE = "MM-dd HH:mm";
	public static final String FORMAT_DATETIME = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATETIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS";

	public static final String FORMAT_DATETIME_COMPACT = "yyyyMMddHHmmss";
	public static final String FORMAT_DATE_COMPACT = "yyyyMMdd";
	public static final String FORMAT_MONTH_DAY_TIME = "MM-dd HH:mm:ss";

	/**
	 * Same pattern strings as FORMAT_DATETIME, FORMAT_DATETIME_COMPACT and
	 * FORMAT_MONTH_DAY_HOUR_MINUTE.
	 */
	public static final String FORMAT_DATETIME_ALT = "yyyy-MM-dd HH:mm:ss";
	public static final String FORMAT_DATETIME_COMPACT_ALT = "yyyyMMddHHmmss";
	public static final String FORMAT_MONTH_DAY_HOUR_MINUTE_ALT = "MM-dd HH:mm";

	/*返回long*/
	public static long currentTimeMillis() {
		return new Date().getTime();
	}
	/*返回String*/
	public static String currentTimeMillisString() {
		// Decimal text of the epoch milliseconds.
		return new Date().getTime()+"";
	}
	
	public static String formatDateCompact(Date date) {
		// Eight digits: four for the year, then two each for month and day.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATE_COMPACT);
		return sdf.format(date);
	}
	
	public static Date parseDateTime(String dateTime) throws ParseException {
		// Expects the 14-digit yyyyMMddHHmmss form; text whose start cannot be parsed throws
		// ParseException.
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT_ALT);
		return sdf.parse(dateTime);
	}

	public static String formatTime(long time, String format) {
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		// format takes any SimpleDateFormat pattern, for example FORMAT_TIME_HOUR_MINUTE gives the
		// "HH:mm" form.
		return sdf.format(new Date(time));
	}
	
	/**
	 * sameYearFormat is used when the year matches the current year, and otherYearFormat otherwise.
	 * The comparison uses the default time zone.
	 */
	public static String formatTimeSmart(long time, String otherYearFormat, String sameYearFormat) {
		Date date = new Date(time);
		if (date.getYear() == new Date().getYear() ) {
			return new SimpleDateFormat(sameYearFormat).format(date);
		} else {
			return new SimpleDateFormat(otherYearFormat).format(date);
		}
	}
	
	/**
	 * The calendar is lenient, so a day past the month end rolls into the next month, and a
	 * negative days value moves backwards. The format-and-parse round trip drops milliseconds.
	 */
	public static Date addDaysToTime(long time, int days) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + days);
		return sdf.parse(sdf.format(calendar.getTime()));
	}
	
	public static Date minusOneHour(Date date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar.HOUR is the 12-hour field, and lenient resolution turns hour -1 into the
		// previous day, so 00:30 becomes 23:30 of the day before.
		c.set(Calendar.HOUR, c.get(Calendar.HOUR) - 1);
		return sdf.parse(sdf.format(c.getTime()));
	}
	
	public static Date minusOneDay(Date date) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// On day 1, day 0 rolls back to the last day of the previous month.
		c.set(Calendar.DAY_OF_MONTH, c.get(Calendar.DAY_OF_MONTH) - 1);
		return sdf.parse(sdf.format(c.getTime()));
	}
	
	public static int getDayOfMonth(long time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Day of month counts from 1.
		return c.get(Calendar.DAY_OF_MONTH);
	}

	public static int getMonth(long time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar months count from 0, so January is 0 and December is 11.
		return c.get(Calendar.MONTH);
	}
	
	/*返回int*/
	public static int getYear(long time) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_DATETIME_COMPACT);
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return c.get(Calendar.YEAR);
	}
	
	public static String formatHour(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_HOUR);
		// 24-hour clock, zero-padded to two digits.
		return sdf.format(date);
	}
	
	public static String formatMinute(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_MINUTE);
		return sdf.format(date);
	}
	
	public static String formatSecond(Date date) {
		SimpleDateFormat sdf = new SimpleDateFormat(FORMAT_SECOND);
		return sdf.format(date);
	}
	
	/*endTime按endFormat解析后的时间减去startMillis，单位毫秒*/
	public static long getMillisDiffFromString(long startMillis, String endTime, String endFormat) throws ParseException {
		SimpleDateFormat sdf = new SimpleDateFormat(endFormat);
		long endMillis = sdf.parse(endTime).getTime();
		return endMillis - startMillis;
	}

	public static int getDayOfWeek(long time){
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		// Calendar numbers the days from Sunday as 1 through Saturday as 7.
		return c.get(Calendar.DAY_OF_WEEK);
	}

	public static String getChineseWeekday(String strTime) {
		String strWeek = null;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		// If parsing fails, the stack trace is printed and the calendar keeps the current time, so
		// today's weekday is returned.
		try {
			cal.setTime(format.parse(strTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// The result is 周 plus the day's character, for example a Monday gives 周一.
		switch (dayOfWeek) {
			case Calendar.MONDAY:
				strWeek = "周" + "一";
				break;
			case Calendar.TUESDAY:
				strWeek = "周" + "二";
				break;
			case Calendar.WEDNESDAY:
				strWeek = "周" + "三";
				break;
			case Calendar.THURSDAY:
				strWeek = "周" + "四";
				break;
			case Calendar.FRIDAY:
				strWeek = "周" + "五";
				break;
			case Calendar.SATURDAY:
				strWeek = "周" + "六";
				break;
			case Calendar.SUNDAY:
				strWeek = "周" + "日";
				break;
			default:
				strWeek = "周" + "日";
		}
		return strWeek;
	}

	public static String getChineseWeekdayShort(String strTime) {
		String strWeek = null;
		DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		Calendar cal = Calendar.getInstance();
		try {
			cal.setTime(format.parse(strTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
		// Same mapping without the 周 prefix, so a Monday gives 一.
		switch (dayOfWeek) {
			case Calendar.MONDAY:
				strWeek = "" + "一";
				break;
			case Calendar.TUESDAY:
				strWeek = "" + "二";
				break;
			case Calendar.WEDNESDAY:
				strWeek = "" + "三";
				break;
			case Calendar.THURSDAY:
				strWeek = "" + "四";
				break;
			case Calendar.FRIDAY:
				strWeek = "" + "五";
				break;
			case Calendar.SATURDAY:
				strWeek = "" + "六";
				break;
			case Calendar.SUNDAY:
				strWeek = "" + "日";
				break;
			default:
				strWeek = "" + "日";
		}
		return strWeek;
	}

}
