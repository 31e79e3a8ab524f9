/*
 * Holds one filter choice: its value, display text, text for the expanded drop-down, and any
 * attached object.
 */
package com.solvirix.frame.dto;

public class FilterItem {
	public String mValue;//筛选条件值
	public String mText;//筛选条件文本
	public Object mTag;//附加数据
	public String mTextDropDown;//筛选条件文本（展开的）

	public FilterItem() {

	}

	public FilterItem(String value, String text, Object tag, String textDropDown) {
		mValue = value;
		mText = text;
		mTag = tag;
		mTextDropDown = textDropDown;
	}
}
