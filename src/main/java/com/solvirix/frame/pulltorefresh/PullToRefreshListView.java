package com.solvirix.frame.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 可下拉刷新的 ListView (在代码里创建).
 * The list carries one header view: a row that shows "正在刷新..." at the list's top while a
 * pull-down refresh runs and has no height otherwise. So list positions are adapter positions + 1
 * (callers use position - 1), and the header is not clickable.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	/** Assigned from the super constructor, so it must have no initializer. */
	private TextView mListRefreshRow;

	public PullToRefreshListView(Context context)
	{
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs)
	{
		ListView list = new ListView(context)
		{
			// 调用方传入的空视图(未挂到布局上)放进内容区, 由 AdapterView 切换显示
			@Override
			public void setEmptyView(View emptyView)
			{
				setContentEmptyView(emptyView);
				super.setEmptyView(emptyView);
			}
		};
		FrameLayout header = new FrameLayout(context);
		mListRefreshRow = createRow(context, TEXT_REFRESHING);
		mListRefreshRow.setVisibility(View.GONE);
		header.addView(mListRefreshRow, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mRowHeight));
		list.addHeaderView(header, null, false);
		return list;
	}

	@Override
	protected boolean isReadyForPullDown()
	{
		ListView list = mRefreshableView;
		// A hidden list (its empty view shows) or one not laid out yet counts as at its top.
		if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0)
			return true;
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp()
	{
		ListView list = mRefreshableView;
		int count = list.getCount();
		if (list.getVisibility() != View.VISIBLE || list.getChildCount() == 0 || count <= list.getHeaderViewsCount())
			return false;
		View last = list.getChildAt(list.getChildCount() - 1);
		return list.getLastVisiblePosition() == count - 1 && last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	protected boolean showRefreshingInContent(boolean pullDown)
	{
		if (!pullDown || mRefreshableView.getVisibility() != View.VISIBLE)
			return false;
		mListRefreshRow.setVisibility(View.VISIBLE);
		mRefreshableView.setSelection(0);
		return true;
	}

	@Override
	protected void onReset()
	{
		mListRefreshRow.setVisibility(View.GONE);
	}
}
