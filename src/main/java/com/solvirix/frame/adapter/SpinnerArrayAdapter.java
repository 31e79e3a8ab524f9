/*
 * ArrayAdapter of display strings with parallel value, tag and drop-down text lists, all indexed
 * like the items. The closed spinner shows the item text, while each drop-down row shows the
 * alternative text and carries the tag.
 */
package com.solvirix.frame.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

import java.util.List;

public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	private List<String> mListValue;
	private List<String> mListTag;

	private List<String> mListTextDropDown;

	public SpinnerArrayAdapter(Context context, int textViewResourceId, List<String> objects, List<String> listValue, List<String> listTag, List<String> listTextDropDown) {
		super(context, textViewResourceId, objects);

		this.mListValue = listValue;
		this.mListTag = listTag;
		this.mListTextDropDown = listTextDropDown;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The cast needs the row resource to produce a CheckedTextView.
		CheckedTextView ctView = (CheckedTextView) super.getDropDownView(position, convertView, parent);
		ctView.setText(this.getTextDropDown(position));
		ctView.setTag(this.getTag(position));
		return ctView;
	}

	@Override
	public String getItem(int position) {
		return super.getItem(position);
	}

	public String getValue(int position) {
		// An empty string is returned when the list is null or shorter than the position.
		String value = "";
		if (this.mListValue != null) {
			if (position < this.mListValue.size())
				value = this.mListValue.get(position);
		}
		return value;
	}

	public String getTag(int position) {
		String tag = "";
		if (this.mListTag != null) {
			if (position < this.mListTag.size())
				tag = this.mListTag.get(position);
		}
		return tag;
	}

	public String getTextDropDown(int position) {
		String textDrop = "";
		// Falls back to the item's own text when no drop-down text exists for the position.
		if (this.mListTextDropDown != null) {
			if (position < this.mListTextDropDown.size())
				textDrop = this.mListTextDropDown.get(position);
			else
				textDrop = this.getItem(position);
		} else
			textDrop = this.getItem(position);
		return textDrop;
	}
}
