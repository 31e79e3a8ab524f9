/*
 * Checks DateTimeUtils' conversions between date strings, milliseconds and Calendars, and its
 * day-interval helpers. The expected values pass only when the default zone is GMT+8: 2024-01-02
 * 08:00:00 local is 1704153600000, which is 2024-01-02 00:00:00 in GMT.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class DateTimeUtilsTest {
	@Test
	public void convertsInTheCurrentZone() {
		long t = DateTimeUtils.toCurrentMilliseconds("2024-01-02 08:00:00");
		assertEquals(1704153600000L, t);
		assertEquals("2024-01-02 08:00:00", DateTimeUtils.toCurrentDateString(t));
		assertEquals("20240102000000", DateTimeUtils.toDateString(t, DateTimeUtils.DATE_FORMAT_YYYYMMDDHHMMSS, "GMT"));
		assertEquals(t, DateTimeUtils.toMilliseconds("20240102000000", DateTimeUtils.DATE_FORMAT_YYYYMMDDHHMMSS, "GMT"));
		// A string that cannot be parsed gives 0 and does not throw.
		assertEquals(0, DateTimeUtils.toCurrentMilliseconds("not a date"));
		// The same instant read in GMT+8 is at hour 8.
		assertEquals(8, DateTimeUtils.toCalendar(t, "GMT+8").get(Calendar.HOUR_OF_DAY));
	}

	@Test
	public void countsDays() {
		Calendar dec30 = DateTimeUtils.toCalendar(DateTimeUtils.toCurrentMilliseconds("2022-12-30 20:00:00"), "GMT+8");
		// 368 days after 2022-12-30 is 2024-01-02: 365 days to 2023-12-30, then 3 more.
		Calendar jan2 = DateTimeUtils.addDate(dec30, Calendar.DAY_OF_MONTH, 368);
		assertEquals(30, dec30.get(Calendar.DAY_OF_MONTH));
		assertEquals(368, DateTimeUtils.getAccurateIntervalDays(dec30, jan2));
		assertEquals(368, DateTimeUtils.getAbsAccurateIntervalDays(jan2, dec30));
		// getIntervalDays is signed, so later-to-earlier gives -368, while the Abs variants give
		// 368 in either order.
		assertEquals(-368, DateTimeUtils.getIntervalDays(jan2, dec30));
		assertEquals(368, DateTimeUtils.getAbsIntervalDays(jan2.getTime(), dec30.getTime()));
		// 36 hours are one whole day, 4 hours to the next date none
		assertEquals(1, DateTimeUtils.getIntervalDays(dec30, DateTimeUtils.addDate(dec30, Calendar.HOUR_OF_DAY, 36)));
		assertEquals(0, DateTimeUtils.getIntervalDays(dec30, DateTimeUtils.addDate(dec30, Calendar.HOUR_OF_DAY, 4)));
		// The accurate count goes by calendar dates: 20:00 plus 4 hours is midnight on Dec 31, one
		// date later.
		assertEquals(1, DateTimeUtils.getAccurateIntervalDays(dec30, DateTimeUtils.addDate(dec30, Calendar.HOUR_OF_DAY, 4)));
	}
}
