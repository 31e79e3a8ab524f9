/*
 * Base adapter that builds each row through the subclass and adds section headers and paged
 * loading on top. getView asks getAmazingView for the row first. If another page may exist and the
 * last row is being shown, it requests page + 1 once. It then tells bindSectionHeader whether this
 * row opens its section.
 */
package com.solvirix.frame.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.solvirix.frame.util.LogUtils;

/**
 * 分组（带分组标题）并可分页加载的列表适配器。
 * <li>getView 交给 getAmazingView 生成行，再用 bindSectionHeader 决定是否显示分组标题（分组的第一行显示）</li>
 * <li>分页：notifyMayHaveMorePages() 之后，显示到最后一行时调用一次 onNextPageRequested(page + 1)；
 * 子类加载完成后更新 page，还有下一页时再调用 notifyMayHaveMorePages()</li>
 */
public abstract class UniversalAdapter extends BaseAdapter implements SectionIndexer {

	/** 已加载的页码，从 1 开始 */
	protected int page = 1;
	private boolean mMayHaveMorePages = false;

	/** 生成第 position 行的视图（不含分组标题的处理） */
	public abstract View getAmazingView(int position, View convertView, ViewGroup parent);

	/** 显示或隐藏行视图中的分组标题 */
	protected abstract void bindSectionHeader(View view, int position, boolean displaySectionHeader);

	/** 设置固定在列表顶部的分组标题，alpha 为 0..255 */
	public abstract void configurePinnedHeader(View header, int position, int alpha);

	/** 请求加载第 page 页 */
	protected abstract void onNextPageRequested(int page);

	/** 可能还有下一页：显示到最后一行时会请求下一页 */
	public void notifyMayHaveMorePages() {
		mMayHaveMorePages = true;
	}

	/** 没有更多页了 */
	public void notifyNoMorePages() {
		mMayHaveMorePages = false;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = getAmazingView(position, convertView, parent);
		if (mMayHaveMorePages && position == getCount() - 1) {
			// 每次 notifyMayHaveMorePages 只请求一次，避免重复加载同一页
			mMayHaveMorePages = false;
			onNextPageRequested(page + 1);
		}
		// A row opens its section when mapping it to its section and back returns the same
		// position. With sections starting at 0 and 3, row 3 maps to section 1 and back to 3, so
		// it gets a header. Row 4 maps back to 3, so it does not.
		bindSectionHeader(view, position, position == getPositionForSection(getSectionForPosition(position)));
		return view;
	}

	protected void log(Throwable tr) {
		LogUtils.logE(getClass().getName(), tr.getLocalizedMessage(), tr);
	}
}
