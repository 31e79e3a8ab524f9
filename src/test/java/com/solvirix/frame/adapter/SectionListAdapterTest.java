/*
 * Checks SectionListAdapter with two sections, A with three items and B with two, flattened into
 * five positions. Letters builds each row as a header TextView with id section_header above the
 * item text. The first test reads the laid-out ListView and expects a section title only on each
 * section's first row. The second test checks position and section lookups, including out-of-range
 * input, and the pinned header's text and faded colours.
 */
package com.solvirix.frame.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.MyPair;
import com.solvirix.hd.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SectionListAdapterTest {
	/** A caller's subclass: a row is the section header above the item's text. */
	static class Letters extends SectionListAdapter<String> {
		Letters(Activity a) {
			// Positions 0 to 2 are a1 to a3 in section 0, and positions 3 and 4 are b1 and b2 in
			// section 1.
			super(a, List.of(new MyPair<>("A", List.of("a1", "a2", "a3")), new MyPair<>("B", List.of("b1", "b2"))));
		}

		@Override
		public View getAmazingView(int position, View convertView, ViewGroup parent) {
			LinearLayout row = new LinearLayout(getContext());
			row.setOrientation(LinearLayout.VERTICAL);
			TextView header = new TextView(getContext());
			// The header is given no text here; the expected texts show the adapter filling this
			// id with the title only on a section's first row.
			header.setId(R.id.section_header);
			row.addView(header);
			TextView item = new TextView(getContext());
			item.setText(getItem(position));
			row.addView(item);
			return row;
		}
	}

	@Test
	public void theListShowsEachSectionTitleAboveItsFirstItem() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ListView lv = new ListView(a);
		a.setContentView(lv);
		lv.setAdapter(new Letters(a));
		// All five rows must be laid out before their texts are joined.
		TestSupport.waitFor(() -> lv.getChildCount() == 5);
		assertEquals("A a1 a2 a3 B b1 b2", TestSupport.texts(lv).replace("\n", " ").trim());
	}

	@Test
	public void positionsCountItemsAcrossSectionsAndThePinnedHeaderFades() {
		Letters adapter = new Letters(Robolectric.buildActivity(Activity.class).get());
		assertEquals(5, adapter.getCount());
		assertEquals("b2", adapter.getItem(4));
		// Position 5 is one past the end: getItem gives null and getSectionForPosition gives -1,
		// and neither throws.
		assertNull(adapter.getItem(5));
		assertEquals(1, adapter.getSectionForPosition(3));
		assertEquals(-1, adapter.getSectionForPosition(5));
		assertEquals(3, adapter.getPositionForSection(1));
		// A section past the last clamps to the last section's start, 3, and a negative one clamps
		// to 0.
		assertEquals(3, adapter.getPositionForSection(7));
		assertEquals(0, adapter.getPositionForSection(-2));

		TextView pinned = new TextView(adapter.getContext());
		// Position 4 (b2) is in section B, and alpha 128 shows as 0x80 in both expected colours.
		adapter.configurePinnedHeader(pinned, 4, 128);
		assertEquals("B", pinned.getText().toString());
		assertEquals(0x80808080, ((ColorDrawable) pinned.getBackground()).getColor());
		assertEquals(0x80ffffff, pinned.getCurrentTextColor());
	}
}
