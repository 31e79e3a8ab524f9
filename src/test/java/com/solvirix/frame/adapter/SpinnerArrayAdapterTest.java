/*
 * Checks SpinnerArrayAdapter. It takes a layout, the shown items and three parallel lists (values,
 * tags, drop-down texts), which may be shorter than the items or null. The test shows the selected
 * item in a Spinner and reads its value. It then builds drop-down rows to read their text and tag,
 * and checks what comes back past each parallel list's end.
 */
package com.solvirix.frame.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.CheckedTextView;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SpinnerArrayAdapterTest {
	@Test
	public void aSpinnerShowsTheItemAndItsDropDownTextTagAndValue() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		SpinnerArrayAdapter adapter = new SpinnerArrayAdapter(a, android.R.layout.simple_spinner_dropdown_item,
				List.of("宜昌", "武汉", "北京"), List.of("yc", "wh"), List.of("t0", "t1", "t2"), List.of("宜昌市", "武汉市"));
		Spinner spinner = new Spinner(a);
		a.setContentView(spinner);
		spinner.setAdapter(adapter);
		spinner.setSelection(1);
		// The selected view exists only after layout, so wait for it.
		TestSupport.waitFor(() -> spinner.getSelectedView() != null);
		assertEquals("武汉", ((TextView) spinner.getSelectedView()).getText().toString());
		assertEquals("wh", adapter.getValue(spinner.getSelectedItemPosition()));

		// The drop-down row takes its text from the fourth list and its tag from the third.
		CheckedTextView row = (CheckedTextView) adapter.getDropDownView(1, null, spinner);
		assertEquals("武汉市", row.getText().toString());
		assertEquals("t1", row.getTag());
		// Past the end of the parallel lists: the item text and "".
		assertEquals("北京", ((TextView) adapter.getDropDownView(2, null, spinner)).getText().toString());
		assertEquals("", adapter.getValue(2));
		// When a parallel list is null, getTag also gives an empty string.
		assertEquals("", new SpinnerArrayAdapter(a, android.R.layout.simple_spinner_dropdown_item,
				List.of("x"), null, null, null).getTag(0));
	}
}
