/*
 * Checks CategoryBar, a row of labels built from key/text pairs, with a highlight behind the
 * checked one. The second child holds the labels and the first is the highlight. A checked label
 * is white and the others black. show builds and lays out a bar whose listener records each check
 * as position:key. The tests cover a check right after setData, taps, new data, and an entry
 * without text.
 */
package com.solvirix.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solvirix.frame.util.MyPair;
import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CategoryBarTest {
	/**
	 * Check events as position:key in order, starting with the check of position 0 that setData
	 * makes.
	 */
	private final List<String> checked = new ArrayList<>();

	private CategoryBar show(String... keyText) {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CategoryBar bar = new CategoryBar(a);
		// The listener is set before setData, so the first-label check that setData makes is
		// recorded.
		bar.setOnCheckedChangeListener((position, id) -> checked.add(position + ":" + id));
		List<MyPair<String, String>> data = new ArrayList<>();
		for (int i = 0; i < keyText.length; i += 2) {
			data.add(new MyPair<>(keyText[i], keyText[i + 1]));
		}
		bar.setData(data);
		a.setContentView(bar);
		// Label widths exist only after layout, so wait for them.
		assertTrue(TestSupport.waitFor(() -> label(bar, 0).getWidth() > 0));
		return bar;
	}

	@Test
	public void checkingRightAfterTheDataLeavesOnlyThatLabelSelected() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		CategoryBar bar = new CategoryBar(a);
		a.setContentView(bar);
		// A measure pass with no data comes before setData, so the check below happens before the
		// labels are laid out.
		bar.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), 0); // no data yet
		bar.setData(List.of(new MyPair<>("1", "住宿"), new MyPair<>("2", "饮食"), new MyPair<>("3", "娱乐")));
		// After the main looper runs for a second, only label 2 may look checked; label 0, checked
		// by setData, must be black again.
		bar.setCheckedPosition(2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(Color.BLACK, label(bar, 0).getCurrentTextColor());
		assertEquals(Color.WHITE, label(bar, 2).getCurrentTextColor());
	}

	private static TextView label(CategoryBar bar, int i) {
		// Labels sit in the bar's second child, one for each entry that has text.
		return (TextView) ((ViewGroup) bar.getChildAt(1)).getChildAt(i);
	}

	@Test
	public void tappingALabelChecksItAndGivesItsKey() {
		CategoryBar bar = show("1", "住宿", "2", "饮食", "3", "娱乐");
		label(bar, 2).performClick();
		assertTrue(TestSupport.waitFor(() -> label(bar, 2).getCurrentTextColor() == Color.WHITE));
		assertEquals(Color.BLACK, label(bar, 0).getCurrentTextColor());
		assertEquals(2, bar.getCheckedPosition());
		// Re-checking the checked label calls no one.
		label(bar, 2).performClick();
		// setData's check of position 0 and the tap on 2 are the only events, so the repeated tap
		// added none.
		assertEquals(List.of("0:1", "2:3"), checked);
		// The highlight is as wide as the checked label, within one pixel.
		assertEquals(label(bar, 2).getWidth(), bar.getChildAt(0).getWidth(), 1.0);
	}

	@Test
	public void newDataChecksItsFirstLabelAgain() {
		CategoryBar bar = show("1", "住宿", "2", "饮食");
		// New data checks position 0 again and reports the new first key, 5.
		bar.setData(List.of(new MyPair<>("5", "观景"), new MyPair<>("6", "休憩")));
		assertEquals(List.of("0:1", "0:5"), checked);
		assertTrue(TestSupport.waitFor(() -> label(bar, 0).getCurrentTextColor() == Color.WHITE));
	}

	@Test
	public void anEntryWithoutTextGetsNoLabelAndTheOthersStillWork() {
		CategoryBar bar = show("1", "住宿", "2", "", "3", "娱乐");
		// The entry with empty text gets no label, so only two texts show.
		assertEquals("住宿\n娱乐\n", TestSupport.texts(bar));
		label(bar, 1).performClick();
		// The second label reports position 1 with key 3: positions count labels, skipping the
		// textless entry.
		assertEquals(List.of("0:1", "1:3"), checked);
		// The highlight is one label wide.
		assertEquals(label(bar, 1).getWidth(), bar.getChildAt(0).getWidth(), 1.0);
	}
}
