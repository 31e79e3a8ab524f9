/*
 * Checks CalendarWidget's month grid and navigation. The first child is the weekday header, and
 * each later child is a week row, led by its week number when enabled. goTo steps the shown month
 * with the widget's own month-step methods, row joins a child's texts with spaces, and markCells
 * installs a cell provider whose text shows the day and its flags. The tests cover the grid
 * layout, cell flags, the dates clicks report, and date-change events.
 */
package com.solvirix.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CalendarWidgetTest {
	/**
	 * JUnit makes a new instance per test, so each test gets a fresh widget and event list.
	 */
	private final CalendarWidget w = new CalendarWidget(RuntimeEnvironment.getApplication());
	private final List<String> events = new ArrayList<>();

	/** Moves the grid with its own month buttons. */
	private void goTo(int year, int month) {
		while (w.getYear() * 12 + w.getMonth() > year * 12 + month) w.gotoPreviousMonth();
		while (w.getYear() * 12 + w.getMonth() < year * 12 + month) w.gotoNextMonth();
	}

	private String row(int i) {
		// One grid child's texts, joined by spaces.
		return TestSupport.texts(w.getChildAt(i)).trim().replace('\n', ' ');
	}

	/** A caller's cell: the day, h for a holiday, ' for another month, * for today. */
	private void markCells() {
		w.setCalendarCellProvider((day, in, holiday, today) -> {
			TextView tv = new TextView(w.getContext());
			// For example, a holiday on the shown month's 1st reads "1h", and the previous month's
			// 27th reads "27'".
			tv.setText(day + (holiday ? "h" : "") + (in ? "" : "'") + (today ? "*" : ""));
			return tv;
		});
	}

	@Test
	public void theMonthGridShowsWeeksWithTheirNumbers() {
		goTo(2026, Calendar.DECEMBER);
		w.setShowWeekNum(true);
		// December 2026 starts on a Tuesday and its 31 days fit five Sunday-first weeks, so the
		// grid is the header plus five rows.
		assertEquals(6, w.getChildCount()); // the sixth week holds only January: dropped
		assertEquals("Sun Mon Tue Wed Thu Fri Sat", row(0));
		// Each row starts with its week number, 49 for the week holding 1 December.
		assertEquals("49 29 30 1 2 3 4 5", row(1));
		assertEquals("52 20 21 22 23 24 25 26", row(4));
		// The last week runs into January and is numbered 1.
		assertEquals("1 27 28 29 30 31 1 2", row(5));
		w.setFirstDayOfWeek(Calendar.MONDAY);
		assertEquals("Mon Tue Wed Thu Fri Sat Sun", row(0));
		// With Monday first, the first week starts on 30 November.
		assertEquals("49 30 1 2 3 4 5 6", row(1));
	}

	@Test
	public void cellsKnowHolidaysNeighbourMonthsAndClicks() {
		markCells();
		goTo(2027, Calendar.JANUARY);
		// The days from 28 December through 1 January run Monday to Friday, yet the 1st is marked
		// h, as are the weekend cells.
		assertEquals("27h' 28' 29' 30' 31' 1h 2h", row(1));
		w.gotoPreviousMonth();
		assertEquals("29h' 30' 1 2 3 4 5h", row(1));
		// Without week numbers, cell 3 of the second week row is Wednesday 9 December 2026, and
		// since months are zero-based it reports 2026-11-9.
		w.setOnCellClickListener((y, m, d, dow) -> events.add(y + "-" + m + "-" + d + " " + dow));
		((ViewGroup) w.getChildAt(2)).getChildAt(3).performClick();
		goTo(2028, Calendar.FEBRUARY); // a cell of the next month gives its own date
		((ViewGroup) w.getChildAt(5)).getChildAt(3).performClick();
		// The second click hits Wednesday 1 March 2028 in February's last row, and it reports
		// month 2 for March, not February's 1.
		assertEquals(List.of("2026-11-9 " + Calendar.WEDNESDAY, "2028-2-1 " + Calendar.WEDNESDAY), events);
	}

	@Test
	public void monthYearAndTodayMovesTellTheListener() {
		markCells();
		goTo(2026, Calendar.DECEMBER);
		// Each event reads old year/month > new year/month, with zero-based months.
		w.setOnDateChagedListener((oy, om, ny, nm) -> events.add(oy + "/" + om + ">" + ny + "/" + nm));
		w.gotoNextMonth();
		w.gotoNextYear();
		w.gotoPreviousYear();
		w.gotoPreviousMonth();
		w.gotoToday();
		Calendar now = Calendar.getInstance();
		// Each move reports once: December to January 2027, a year forward and back, a month back,
		// then today.
		assertEquals(List.of("2026/11>2027/0", "2027/0>2028/0", "2028/0>2027/0", "2027/0>2026/11",
				"2026/11>" + now.get(Calendar.YEAR) + "/" + now.get(Calendar.MONTH)), events);
		// Exactly one cell has the today mark, and it shows today's day, possibly with h.
		assertTrue(TestSupport.texts(w).matches("(?s).*\\b" + now.get(Calendar.DAY_OF_MONTH) + "h?\\*.*"));
		assertEquals(1, TestSupport.texts(w).split("\\*", -1).length - 1);
	}
}
