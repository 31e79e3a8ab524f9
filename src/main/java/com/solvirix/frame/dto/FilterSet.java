/*
 * Groups filter items with a default selected index and copies one field of each item into a new
 * list. Each list keeps the item order, so index i refers to the same item in all four lists.
 */
package com.solvirix.frame.dto;

import java.util.ArrayList;
import java.util.List;

public class FilterSet {
	public List<FilterItem> mItems = new ArrayList<FilterItem>();// 筛选条件集合
	public int mSelectedIdx;//默认选中项（索引）

	public FilterSet() {

	}

	public FilterSet(List<FilterItem> items, int selectedIdx) {
		// Keeps the caller's list itself rather than a copy, so later changes to that list show in
		// every getter.
		mItems = items;
		mSelectedIdx = selectedIdx;
	}

	public List<String> getTextList() {
		List<String> list = new ArrayList<String>();
		for (FilterItem item : mItems) {
			list.add(item.mText);
		}
		return list;
	}

	public List<String> getValueList() {
		List<String> list = new ArrayList<String>();
		for (FilterItem item : mItems) {
			list.add(item.mValue);
		}
		return list;
	}

	public List<Object> getTagList() {
		List<Object> list = new ArrayList<Object>();
		for (FilterItem item : mItems) {
			list.add(item.mTag);
		}
		return list;
	}

	public List<String> getTextDropDownList() {
		List<String> list = new ArrayList<String>();
		for (FilterItem item : mItems) {
			list.add(item.mTextDropDown);
		}
		return list;
	}
}
