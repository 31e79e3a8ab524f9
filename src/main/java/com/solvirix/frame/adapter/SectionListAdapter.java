/*
 * Flattens titled sections (pairs of a title and its items) into one run of positions for
 * UniversalAdapter. getItem, getSectionForPosition and getPositionForSection map between a flat
 * position and a section by walking the sections in order and summing their sizes. For example,
 * sizes [3, 2] give positions 0–2 in section 0 and 3–4 in section 1. Titles fill inline headers
 * and the pinned header, whose colours are faded by an alpha value.
 */
package com.solvirix.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.MyPair;

import java.util.ArrayList;
import java.util.List;


public abstract class SectionListAdapter<T> extends UniversalAdapter {

	private List<MyPair<String, List<T>>> mList = new ArrayList<MyPair<String, List<T>>>();
	/**
	 * Colours are kept as 24-bit RGB with no alpha, so configurePinnedHeader can OR the alpha into
	 * the top byte.
	 */
	private int mHeaderColorBg = 0x00000;
	private int mHeaderColorText = 0xffffff;
	
	private Context mContext;

	public SectionListAdapter(Context context) {
		this(context, null);
	}

	public SectionListAdapter(Context context, List<MyPair<String, List<T>>> list) {

		this.mContext = context;

		// Masking with 0xffffff drops the resource colour's alpha byte.
		this.mHeaderColorBg = mContext.getResources().getColor(R.color.gray) & 0xffffff;
		this.mHeaderColorText = mContext.getResources().getColor(R.color.white) & 0xffffff;

		// With a null list the empty default list stays.
		if (list != null)
			this.mList = list;

	}

	@Override
	public abstract View getAmazingView(int position, View convertView,
			ViewGroup parent);

	@Override
	public int getCount() {
		int size = 0;
		try {
			for (int i = 0; i < mList.size(); i++) {
				// Total of all section sizes; any failure reports 0 rows.
				size += mList.get(i).second.size();
			}
		} catch (Exception e) {
			log(e);
			size = 0;
		}
		return size;
	}

	@Override
	public T getItem(int position) {
		T item = null;
		try {
			int start = 0;
			// For sizes [3, 2] and position 4: section 0 covers 0–2 and is skipped with start = 3,
			// then section 1 covers 3–4 and returns its item at index 1. A position past the end
			// returns null.
			for (int i = 0; i < mList.size(); i++) {
				if (position < start
						|| position >= start + mList.get(i).second.size()) {
					start += mList.get(i).second.size();
					continue;
				}

				item = mList.get(i).second.get(position - start);
				break;
			}
		} catch (Exception e) {
			log(e);
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	protected void bindSectionHeader(View view, int position,
			boolean displaySectionHeader) {

		try {

			if (displaySectionHeader) {
				view.findViewById(R.id.section_header).setVisibility(View.VISIBLE);
				final TextView tvSectionTitle = (TextView) view.findViewById(R.id.section_header);
				// The header shows the title of the section that contains this position.
				tvSectionTitle.setText(this.getSections()[this
						.getSectionForPosition(position)]);

			} else {
				view.findViewById(R.id.section_header).setVisibility(View.GONE);
			}
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public void configurePinnedHeader(View header, int position, int alpha) {
		try {
			String title = this.getSections()[this.getSectionForPosition(position)];
			final TextView tvSectionHeader = (TextView) header;
			tvSectionHeader.setText(title);
			// Alpha 128 puts 0x80 in the top byte, half-fading both the background and the text.
			tvSectionHeader.setBackgroundColor(alpha << 24 | mHeaderColorBg);
			tvSectionHeader.setTextColor(alpha << 24 | mHeaderColorText);
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public String[] getSections() {

		String[] names = null;
		try {
			names = new String[mList.size()];

			for (int i = 0; i < mList.size(); i++) {
				// Titles follow section order, so an index from getSectionForPosition picks the
				// matching title.
				names[i] = mList.get(i).first;
			}
		} catch (Exception e) {
			log(e);
			names = new String[0];
		}
		return names;
	}

	@Override
	protected void onNextPageRequested(int page) {

	}

	@Override
	public int getPositionForSection(int section) {

		int position = 0;
		try {

			// Out-of-range sections are clamped to the first or last one. With no sections the
			// clamp gives -1, no index matches, and 0 is returned.
			if (section < 0)
				section = 0;

			if (section >= mList.size())
				section = mList.size() - 1;

			int start = 0;
			for (int i = 0; i < mList.size(); i++) {
				// Returns the running total of earlier section sizes; for sizes [3, 2], section 1
				// starts at 3.
				if (section == i) {
					position = start;
					break;
				}
				start += mList.get(i).second.size();
			}
		} catch (Exception e) {
			log(e);

		}
		return position;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Stays -1 when the position falls outside every section.
		int section = -1;
		try {
			int start = 0;
			for (int i = 0; i < mList.size(); i++) {
				if (position < start
						|| position >= start + mList.get(i).second.size()) {
					start += mList.get(i).second.size();
					continue;
				}

				section = i;
				break;
			}
		} catch (Exception e) {
			log(e);
		}
		return section;
	}

	public void setList(List<MyPair<String, List<T>>> list) {
		// Keeps the given list as it is and redraws.
		this.mList = list;
		this.notifyDataSetChanged();
	}

	public List<MyPair<String, List<T>>> getList() {
		return this.mList;
	}

	protected Context getContext() {
		return this.mContext;
	}

}
