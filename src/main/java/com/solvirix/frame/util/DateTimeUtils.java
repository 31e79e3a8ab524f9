/*
 * Converts between epoch milliseconds, formatted date strings and Calendar objects, and counts
 * days between dates. The toCurrent methods and getCurrentCalendar use the shared, mutable
 * CURRENT_TIME_ZONE, which starts as GMT+8. The two-argument converters use the JVM default zone
 * instead. Each parse or format builds a new SimpleDateFormat and swallows every exception,
 * returning 0 or an empty string.
 */
package com.solvirix.frame.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtils {

	public static final String DATE_FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";

	public static final String DATE_FORMAT_YYYYMMDD_HHMMSS  = "yyyy-MM-dd HH:mm:ss";

	public static final String TIME_ZONE_GMT8 = "GMT+8";

	/**
	 * Not final, so assigning it changes the zone used by every later toCurrent call and
	 * getCurrentCalendar.
	 */
	public static String CURRENT_TIME_ZONE = TIME_ZONE_GMT8;

	public static Calendar getCurrentCalendar() {
		return Calendar.getInstance(TimeZone.getTimeZone(CURRENT_TIME_ZONE));
	}

	public static long toGMTTimeMillis(long milliseconds) {
		// Only the default zone's raw offset is subtracted, so daylight saving is ignored; with a
		// GMT+8 default, 28800000 ms is taken off.
		return milliseconds - TimeZone.getDefault().getRawOffset();
	}

	public static long toCurrentMilliseconds(String date, String pattern) {
		return toMilliseconds(date, pattern, CURRENT_TIME_ZONE);
	}

	public static long toCurrentMilliseconds(String date) {
		return toMilliseconds(date, DATE_FORMAT_YYYYMMDD_HHMMSS, CURRENT_TIME_ZONE);
	}

	public static String toCurrentDateString(long milliseconds, String pattern) {
		return toDateString(milliseconds, pattern, CURRENT_TIME_ZONE);
	}

	public static String toCurrentDateString(long milliseconds) {
		return toDateString(milliseconds, DATE_FORMAT_YYYYMMDD_HHMMSS, CURRENT_TIME_ZONE);
	}

	public static long toMilliseconds(String date, String pattern) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getDefault());
			// An unparsable date, a bad pattern or null input ends in the catch, so 0 comes back,
			// the same value as the epoch itself.
			millis = sdf.parse(date).getTime();
		} catch (Exception e) {
		}
		return millis;
	}

	public static long toMilliseconds(String date, String pattern, String timeZone) {
		long millis = 0;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			// Same fallback as the default-zone parse: any failure returns 0. An unknown zone ID
			// is resolved by TimeZone.getTimeZone to GMT rather than throwing.
			millis = sdf.parse(date).getTime();
		} catch (Exception e) {
		}
		return millis;
	}

	public static String toDateString(Calendar calendar, String pattern) {
		return toDateString(calendar.getTimeInMillis(), pattern);
	}

	public static String toDateString(long milliseconds, String pattern) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getDefault());
			// DateFormat.format accepts a Number and treats it as epoch milliseconds, so the long
			// can be passed directly.
			result = sdf.format(milliseconds);
		} catch (Exception e) {
		}
		return result;
	}

	public static String toDateString(long milliseconds, String pattern, String timeZone) {
		String result = "";
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(pattern);
			sdf.setTimeZone(TimeZone.getTimeZone(timeZone));
			result = sdf.format(milliseconds);
		} catch (Exception e) {
		}
		return result;
	}

	public static Calendar toCalendar(long milliseconds) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		calendar.setTimeZone(TimeZone.getDefault());
		return calendar;
	}

	public static Calendar toCalendar(long milliseconds, String timeZone) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(milliseconds);
		calendar.setTimeZone(TimeZone.getTimeZone(timeZone));
		return calendar;
	}

	public static Calendar addDate(Calendar calendar, int type, int value) {
		// The clone keeps the caller's calendar unchanged; type is a Calendar field constant such
		// as Calendar.DAY_OF_MONTH.
		Calendar cNew = (Calendar) calendar.clone();
		cNew.add(type, value);
		return cNew;
	}

	public static int getAbsIntervalDays(Calendar startDay, Calendar endDay) {
		if (startDay.after(endDay)) {
			Calendar swap = startDay;
			startDay = endDay;
			endDay = swap;
		}
		return getIntervalDays(startDay, endDay);
	}

	public static int getAbsIntervalDays(Date startDay, Date endDay) {
		if (startDay.after(endDay)) {
			Date swap = startDay;
			startDay = endDay;
			endDay = swap;
		}
		return getIntervalDays(startDay, endDay);
	}

	public static int getAbsAccurateIntervalDays(Calendar startDay,
			Calendar endDay) {
		if (startDay.after(endDay)) {
			Calendar swap = startDay;
			startDay = endDay;
			endDay = swap;
		}
		return getAccurateIntervalDays(startDay, endDay);
	}

	public static int getIntervalDays(Calendar startDay, Calendar endDay) {
		long start = startDay.getTimeInMillis();
		long end = endDay.getTimeInMillis();
		// Integer division truncates toward zero: 36 hours gives 1, and minus 36 hours gives -1.
		return (int) ((end - start) / (1000 * 60 * 60 * 24));
	}

	public static int getIntervalDays(Date startDay, Date endDay) {
		long start = startDay.getTime();
		long end = endDay.getTime();
		return (int) ((end - start) / (1000 * 60 * 60 * 24));
	}

	// Counts calendar days by day-of-year, adding the length of every year between the two dates
	public static int getAccurateIntervalDays(Calendar startDay, Calendar endDay) {
		// Worked case: 30 Dec 2023 (day 364) to 2 Jan 2024 (day 2) starts at -362, and adding
		// 2023's 365 days gives 3.
		int days = endDay.get(Calendar.DAY_OF_YEAR)
				- startDay.get(Calendar.DAY_OF_YEAR);

		int endYear = endDay.get(Calendar.YEAR);
		if (startDay.get(Calendar.YEAR) != endYear) {
			Calendar dayCursor = (Calendar) startDay.clone();
			// Adds the length of each year from the start year up to, but not including, endYear.
			// This needs startDay's year to be earlier than endYear.
			do {
				// getActualMaximum gives 366 for a leap year and 365 otherwise.
				days += dayCursor.getActualMaximum(Calendar.DAY_OF_YEAR);
				dayCursor.add(Calendar.YEAR, 1);
			} while (dayCursor.get(Calendar.YEAR) != endYear);
		}
		return days;
	}

}
