package com.solvirix.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部行的 ListView: 嵌在可滚动的父容器(如 ExpandableListView 的子项)里时按全部内容测量高度,
 * 自身不滚动.
 */
public class MyCustomListView extends ListView {

	public MyCustomListView(Context context) {
		super(context);
	}

	public MyCustomListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with the largest size makes ListView measure every row.
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}
}
