package com.solvirix.frame.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 下拉刷新 / 上拉加载容器 (竖直 LinearLayout): 头部行、可刷新的 View(及其空视图)、底部行.
 * The header and footer rows sit outside the visible area (negative padding); pulling scrolls the
 * whole container so that one of them shows. Releasing past one row's height starts the refresh
 * and calls the listener; onRefreshComplete scrolls back.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	public static interface OnRefreshListener2<V extends View>
	{
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	static final String TEXT_PULL_DOWN = "下拉刷新";

	static final String TEXT_PULL_UP = "上拉加载更多";

	static final String TEXT_RELEASE = "松开刷新";

	static final String TEXT_REFRESHING = "正在刷新...";

	/** 手指移动距离与拉出距离之比 */
	private static final float FRICTION = 2.0f;

	private static final int STATE_RESET = 0;

	private static final int STATE_PULL = 1;

	private static final int STATE_RELEASE = 2;

	private static final int STATE_REFRESHING = 3;

	protected final int mRowHeight;

	private final int mTouchSlop;

	private final TextView mHeaderRow;

	private final TextView mFooterRow;

	private final FrameLayout mContentFrame;

	protected final T mRefreshableView;

	private View mEmptyView;

	private int mState = STATE_RESET;

	private boolean mPullingDown;

	private boolean mBeingDragged;

	private float mDownX, mDownY, mStartY;

	private boolean mDisableScrollingWhileRefreshing = true;

	private OnRefreshListener2<T> mOnRefreshListener;

	public PullToRefreshBase(Context context)
	{
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mRowHeight = (int) (50 * getResources().getDisplayMetrics().density + 0.5f);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mHeaderRow = createRow(context, TEXT_PULL_DOWN);
		mFooterRow = createRow(context, TEXT_PULL_UP);
		mContentFrame = new FrameLayout(context);
		mRefreshableView = createRefreshableView(context, attrs);
		mContentFrame.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		addView(mHeaderRow, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
		addView(mContentFrame, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(mFooterRow, new LayoutParams(LayoutParams.MATCH_PARENT, mRowHeight));
		// 头部和底部行默认在可见区域之外
		setPadding(0, -mRowHeight, 0, -mRowHeight);
	}

	/** Called from the constructor, before the subclass's own fields are initialised. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/**
	 * Lets the refreshable view show the refreshing state itself (e.g. a list header). Returns
	 * true if it did, so the header row is scrolled away.
	 */
	protected boolean showRefreshingInContent(boolean pullDown)
	{
		return false;
	}

	/** Undoes showRefreshingInContent. */
	protected void onReset()
	{
	}

	/** 居中的单行文字, 用作头部/底部行 */
	protected TextView createRow(Context context, String text)
	{
		TextView row = new TextView(context);
		row.setGravity(Gravity.CENTER);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		row.setTextColor(0xFF666666);
		row.setText(text);
		return row;
	}

	public T getRefreshableView()
	{
		return mRefreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener)
	{
		mOnRefreshListener = listener;
	}

	/** While refreshing, touches neither scroll the content nor start a new pull. */
	public void setDisableScrollingWhileRefreshing(boolean disable)
	{
		mDisableScrollingWhileRefreshing = disable;
	}

	public void onRefreshComplete()
	{
		mState = STATE_RESET;
		mBeingDragged = false;
		mHeaderRow.setText(TEXT_PULL_DOWN);
		mFooterRow.setText(TEXT_PULL_UP);
		scrollTo(0, 0);
		onReset();
	}

	/**
	 * Shows the empty view (the one the caller gives the refreshable view) over the content area,
	 * where the AdapterView's empty handling toggles it.
	 */
	protected void setContentEmptyView(View emptyView)
	{
		if (mEmptyView != null && mEmptyView.getParent() == mContentFrame)
			mContentFrame.removeView(mEmptyView);
		mEmptyView = emptyView;
		if (emptyView != null && emptyView.getParent() == null)
			mContentFrame.addView(emptyView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		if (mState == STATE_REFRESHING)
			return mDisableScrollingWhileRefreshing;
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mDownY = ev.getY();
			mBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged)
				checkStartPull(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mBeingDragged = false;
			break;
		}
		return mBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (mState == STATE_REFRESHING)
			return mDisableScrollingWhileRefreshing;
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch (e.g. the list is hidden by its empty view).
			mDownX = ev.getX();
			mDownY = ev.getY();
			return isReadyForPullDown() || isReadyForPullUp();
		case MotionEvent.ACTION_MOVE:
			if (!mBeingDragged)
				checkStartPull(ev);
			if (mBeingDragged)
				pullTo((ev.getY() - mStartY) / FRICTION);
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mBeingDragged)
			{
				mBeingDragged = false;
				if (mState == STATE_RELEASE && ev.getActionMasked() == MotionEvent.ACTION_UP)
					startRefreshing();
				else
					onRefreshComplete();
			}
			return true;
		}
		return false;
	}

	private void checkStartPull(MotionEvent ev)
	{
		float dy = ev.getY() - mDownY;
		if (Math.abs(dy) <= mTouchSlop || Math.abs(dy) <= Math.abs(ev.getX() - mDownX))
			return;
		if (dy > 0 && isReadyForPullDown())
			mPullingDown = true;
		else if (dy < 0 && isReadyForPullUp())
			mPullingDown = false;
		else
			return;
		mBeingDragged = true;
		mStartY = ev.getY();
		mState = STATE_PULL;
	}

	/** distance: signed finger travel already divided by FRICTION (down is positive). */
	private void pullTo(float distance)
	{
		int pulled = (int) Math.max(0, Math.min(mPullingDown ? distance : -distance, 2 * mRowHeight));
		scrollTo(0, mPullingDown ? -pulled : pulled);
		mState = pulled >= mRowHeight ? STATE_RELEASE : STATE_PULL;
		TextView row = mPullingDown ? mHeaderRow : mFooterRow;
		row.setText(mState == STATE_RELEASE ? TEXT_RELEASE : (mPullingDown ? TEXT_PULL_DOWN : TEXT_PULL_UP));
	}

	private void startRefreshing()
	{
		mState = STATE_REFRESHING;
		(mPullingDown ? mHeaderRow : mFooterRow).setText(TEXT_REFRESHING);
		if (showRefreshingInContent(mPullingDown))
			scrollTo(0, 0);
		else
			scrollTo(0, mPullingDown ? -mRowHeight : mRowHeight);
		if (mOnRefreshListener != null)
		{
			if (mPullingDown)
				mOnRefreshListener.onPullDownToRefresh(this);
			else
				mOnRefreshListener.onPullUpToRefresh(this);
		}
	}
}
