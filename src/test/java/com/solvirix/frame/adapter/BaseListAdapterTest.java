/*
 * Exercises BaseListAdapter's paging inside a real ListView. The Pages subclass serves one queued
 * entry per load: a list of items, an exception that fails that load, or a latch that blocks it.
 * Each test builds an activity, attaches the adapter with show, starts loading with init, and
 * reads the visible row texts through rows, which first waits for appending to stop and for rows
 * to appear. Load and row counts check auto append, manual append, failure and retry, reset, and a
 * second init during a running load.
 */
package com.solvirix.frame.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class BaseListAdapterTest {
	/** A caller's subclass: each load takes the next page (an exception page fails). */
	static class Pages extends BaseListAdapter<String> {
		/**
		 * Entries are consumed front first by cacheData, and hasMoreData reports more while any
		 * remain.
		 */
		final Deque<Object> pages = new ArrayDeque<>();
		/**
		 * Counts every cacheData call, including failed and blocked ones, so a test can check how
		 * often a page was fetched.
		 */
		int loads;

		Pages(Activity a, boolean auto, Object... p) {
			// auto picks automatic appending (true) or appending on a tap (false), as the tests
			// show.
			super(a, -1, auto);
			pages.addAll(Arrays.asList(p));
		}

		@SuppressWarnings("unchecked")
		@Override
		protected List<String> cacheData() throws Exception {
			loads++;
			Object p = pages.poll();
			if (p instanceof Exception) throw (Exception) p;
			// No test counts this latch down, so a load that reaches it stays inside cacheData
			// until init starts over.
			if (p instanceof CountDownLatch) ((CountDownLatch) p).await();
			return (List<String>) p;
		}

		@Override
		protected boolean hasMoreData() {
			// With the auto test's three pages, this is false only after the third poll, so that
			// test expects exactly three loads.
			return !pages.isEmpty();
		}

		private View text(String s) {
			TextView tv = new TextView(getContext());
			tv.setText(s);
			return tv;
		}

		@Override
		protected View getItemView(int position, View convertView, ViewGroup parent) {
			// Each row is a fresh TextView and convertView is ignored, so a row's text is just its
			// item.
			return text(getItem(position));
		}

		@Override
		protected View getFailView(int position, View convertView, ViewGroup parent) {
			return text("fail");
		}

		@Override
		protected View getEmptyView(int position, View convertView, ViewGroup parent) {
			return text("empty");
		}
	}

	private ListView show(Pages adapter, Activity a) {
		ListView lv = new ListView(a);
		a.setContentView(lv);
		lv.setAdapter(adapter);
		return lv;
	}

	private static String rows(ListView lv) {
		// Loads finish after init returns, so wait until no append is running and the ListView has
		// children before reading texts.
		TestSupport.waitFor(() -> !((BaseListAdapter<?>) lv.getAdapter()).isAppending() && lv.getChildCount() > 0);
		// texts gives one line per view; turning newlines into spaces makes two item rows read "a
		// b".
		return TestSupport.texts(lv).replace("\n", " ").trim();
	}

	@Test
	public void autoAppendLoadsEachPageOnceWhenTheTrailingRowShows() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Pages p = new Pages(a, true, List.of("a", "b"), List.of("c"), List.of());
		ListView lv = show(p, a);
		// Before init nothing has loaded, so the only row is the loading row.
		assertEquals("正在加载...", rows(lv));
		p.init(null);
		// Three loads: ["a","b"], ["c"], then the empty page that empties the queue and ends
		// appending.
		assertTrue(TestSupport.waitFor(() -> p.loads == 3 && !p.isAppending()));
		assertEquals("a b c", rows(lv));
		assertEquals(3, p.getCount());
	}

	@Test
	public void manualAppendWaitsForATapOnMore() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Pages p = new Pages(a, false, List.of("a"), List.of("b"));
		ListView lv = show(p, a);
		p.init(null);
		// Manual mode stops after the first page and puts a tap-to-load row after the items.
		assertEquals("a 点击加载更多", rows(lv));
		assertEquals(1, p.loads);
		// Child 1 is that trailing row, and clicking it starts the second load.
		lv.getChildAt(1).performClick();
		assertEquals("a b", rows(lv));
		assertEquals(2, p.loads);
	}

	@Test
	public void aFailedPageShowsTheFailRowAndRetryKeepsTheItems() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// The exception is the second entry, so the first load succeeds and the second fails.
		Pages p = new Pages(a, true, List.of("a"), new Exception("down"), List.of("b"));
		ListView lv = show(p, a);
		p.init(null);
		assertEquals("a fail", rows(lv));
		int[] done = {0};
		// retry loads the next entry, b; the callback must run once, and three loads in all show
		// the failed one was not fetched again.
		p.retry(() -> done[0]++);
		assertEquals("a b", rows(lv));
		assertEquals(1, done[0]);
		assertEquals(3, p.loads);
	}

	@Test
	public void initClearsTheListAndAnEmptyFirstPageShowsTheEmptyRow() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Pages p = new Pages(a, false, List.of("a"), List.of());
		ListView lv = show(p, a);
		p.init(null);
		assertEquals("a 点击加载更多", rows(lv));
		// The second init drops item a and loads the next entry, which is empty, so only the empty
		// row shows.
		p.init(null);
		assertEquals("empty", rows(lv));
		// The empty row counts as one adapter item.
		assertEquals(1, p.getCount());
	}

	@Test
	public void initCancelsTheRunningLoad() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		Pages p = new Pages(a, true, new CountDownLatch(1), List.of("b"));
		ListView lv = show(p, a);
		p.init(null);
		// Waits until the first load is blocked inside cacheData before starting over.
		assertTrue(TestSupport.waitFor(() -> p.loads == 1));
		p.init(null);
		// Only b shows, so nothing from the blocked load reaches the list after the second init.
		assertEquals("b", rows(lv));
	}
}
