/*
 * Pages horizontally through an Adapter by laying page p at x = p * width and scrolling this view.
 * fill() keeps mLoadedViews in step with the current position, removing pages outside the buffer
 * and asking the adapter for missing ones while reusing dropped views. A horizontal drag becomes
 * scrollTo calls; on release a target page is picked by velocity or nearest page, snapToScreen
 * animates there with a Scroller stepped by mScrollStep, and finishScroll commits it through
 * switchTo. Adapter changes rebuild everything through reload, and the FlowIndicator gets
 * onScrolled on each scroll and onSwitched after page changes.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;

/**
 * 横向分页控件: 每屏显示适配器的一项, 手指滑动或 setSelection 切换.
 * Page p is laid out at x = p * width, so getScrollX() / getWidth() is the page shown. Only the
 * current page and SIDE_BUFFER pages on each side exist as children.
 */
public class ViewFlow extends AdapterView<Adapter>
{
	/** Notified after the shown page changes (and after setAdapter / setSelection). */
	public static interface ViewSwitchListener
	{
		void onSwitched(View view, int position);
	}

	/**
	 * With 2, at most five pages (the current one and two on each side) are children at once.
	 */
	private static final int SIDE_BUFFER = 2;

	/**
	 * Means no snap target is pending, so finishScroll does nothing.
	 */
	private static final int INVALID_SCREEN = -1;

	private Adapter mAdapter;

	/** 已加载的页, 以适配器位置为键 */
	private final SparseArray<View> mLoadedViews = new SparseArray<View>();

	/** Read by the caller's rotation thread. */
	private volatile int mCurrentPosition;

	/**
	 * Target of the running snap; it is cleared before it is applied, so finishScroll commits it
	 * only once.
	 */
	private int mNextScreen = INVALID_SCREEN;

	private final Scroller mScroller;

	private VelocityTracker mVelocityTracker;

	private final int mTouchSlop;

	private final int mSnapVelocity;

	private float mDownX, mDownY, mLastX;

	private boolean mDragging;

	/** 外层滚动容器(ScrollView), 横向拖动时禁止它拦截触摸 */
	private ViewGroup mViewGroup;

	private FlowIndicator mIndicator;

	/**
	 * Any data change, including invalidation, rebuilds all pages around the current position;
	 * fill clamps that position if the data shrank.
	 */
	private final DataSetObserver mDataObserver = new DataSetObserver()
	{
		@Override
		public void onChanged()
		{
			reload(mCurrentPosition);
		}

		@Override
		public void onInvalidated()
		{
			reload(mCurrentPosition);
		}
	};

	/**
	 * Advances the Scroller one frame per animation callback; once computeScrollOffset reports the
	 * end, finishScroll commits the target page.
	 */
	private final Runnable mScrollStep = new Runnable()
	{
		public void run()
		{
			if (mScroller.computeScrollOffset())
			{
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
			else
			{
				finishScroll();
			}
		}
	};

	public ViewFlow(Context context)
	{
		this(context, null);
	}

	public ViewFlow(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fling must exceed 600 dp per second to change page regardless of how far it was
		// dragged.
		mSnapVelocity = (int) (600 * getResources().getDisplayMetrics().density);
	}

	public void setViewGroup(ViewGroup viewGroup)
	{
		mViewGroup = viewGroup;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator)
	{
		mIndicator = flowIndicator;
		if (mIndicator != null)
			mIndicator.setViewFlow(this);
	}

	@Override
	public Adapter getAdapter()
	{
		return mAdapter;
	}

	/** Shows the new adapter's first page. */
	@Override
	public void setAdapter(Adapter adapter)
	{
		if (mAdapter != null)
			mAdapter.unregisterDataSetObserver(mDataObserver);
		mAdapter = adapter;
		if (mAdapter != null)
			mAdapter.registerDataSetObserver(mDataObserver);
		// Always restarts at page 0 and rebuilds all children, even when the same adapter is set
		// again.
		reload(0);
	}

	@Override
	public int getCount()
	{
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView()
	{
		return mLoadedViews.get(mCurrentPosition);
	}

	@Override
	public int getSelectedItemPosition()
	{
		return getCount() == 0 ? INVALID_POSITION : mCurrentPosition;
	}

	/** Jumps to the page without animation; the position is clamped to the adapter's range. */
	@Override
	public void setSelection(int position)
	{
		// A pending snap is dropped first so its finishScroll cannot overwrite this jump
		// afterwards.
		stopScroll();
		if (mAdapter == null)
			return;
		switchTo(position);
		notifySwitched();
	}

	/** 丢弃全部已加载的页, 围绕 position 重新取 View(数据变化时) */
	private void reload(int position)
	{
		stopScroll();
		// Old views are offered to the adapter as convertViews for the new pages rather than
		// discarded.
		ArrayList<View> recycled = new ArrayList<View>();
		for (int i = 0; i < mLoadedViews.size(); i++)
			recycled.add(mLoadedViews.valueAt(i));
		mLoadedViews.clear();
		// The InLayout variants skip the per-change layout request; fill requests layout once at
		// the end.
		removeAllViewsInLayout();
		fill(position, recycled);
		notifySwitched();
	}

	private void switchTo(int position)
	{
		// An empty list means only the pages this call drops are reused.
		fill(position, new ArrayList<View>());
	}

	/** Makes position current, drops pages outside the buffer and loads the missing ones. */
	private void fill(int position, ArrayList<View> recycled)
	{
		int count = getCount();
		// With count 0 this gives position 0 and last -1, so the adapter is never asked for a
		// view; with count 10 and position 12 it gives 9, loading pages 7 to 9.
		position = Math.max(0, Math.min(position, count - 1));
		mCurrentPosition = position;
		int first = position - SIDE_BUFFER, last = Math.min(count - 1, position + SIDE_BUFFER);
		// Runs from the end so removing an entry does not disturb the indexes still to visit.
		for (int i = mLoadedViews.size() - 1; i >= 0; i--)
		{
			int p = mLoadedViews.keyAt(i);
			if (p < first || p > last)
			{
				View v = mLoadedViews.valueAt(i);
				mLoadedViews.removeAt(i);
				removeViewInLayout(v);
				recycled.add(v);
			}
		}
		for (int p = Math.max(0, first); p <= last; p++)
		{
			if (mLoadedViews.get(p) != null)
				continue;
			// Takes from the end of the list; once it is empty, convert is null and the adapter
			// must create a new view.
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View child = mAdapter.getView(p, convert, this);
			LayoutParams lp = child.getLayoutParams();
			// Children without params get MATCH_PARENT on both axes, and onMeasure reads that
			// height when measuring.
			if (lp == null)
				lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// The last argument suppresses a layout request per child; the single requestLayout
			// below covers them all.
			addViewInLayout(child, -1, lp, true);
			mLoadedViews.put(p, child);
		}
		// Scrolls to the page's x at once, so getScrollX and the indicator agree with
		// mCurrentPosition before the next layout.
		scrollTo(position * getWidth(), 0);
		requestLayout();
		invalidate();
	}

	private void notifySwitched()
	{
		if (mIndicator != null)
			mIndicator.onSwitched(getSelectedView(), mCurrentPosition);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is measured at exactly this view's width so one page fills it; the height is
		// the tallest loaded page, resolved against the parent's spec.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		setMeasuredDimension(width, resolveSize(maxHeight, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int width = r - l;
		for (int i = 0; i < mLoadedViews.size(); i++)
		{
			View child = mLoadedViews.valueAt(i);
			// Placement comes from the adapter position, not the child order, so page p lands at p
			// * width however the children were added.
			int left = mLoadedViews.keyAt(i) * width;
			child.layout(left, 0, left + width, child.getMeasuredHeight());
		}
		// Re-aligning the scroll after a size change is skipped during a drag or snap so the page
		// does not jump under the finger or the animation.
		if (!mDragging && mScroller.isFinished())
			scrollTo(mCurrentPosition * width, 0);
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv)
	{
		super.onScrollChanged(h, v, oldh, oldv);
		if (mIndicator != null)
			mIndicator.onScrolled(h, v, oldh, oldv);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev)
	{
		// An empty flow neither intercepts nor consumes touches, so they reach the parent.
		if (getCount() == 0)
			return false;
		track(ev);
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				checkStartDrag(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag();
			break;
		}
		// Once a horizontal drag starts, returning true takes the rest of the gesture from the
		// child pages and sends it to onTouchEvent.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		if (getCount() == 0)
			return false;
		track(ev);
		switch (ev.getActionMasked())
		{
		case MotionEvent.ACTION_DOWN:
			onDown(ev);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging)
				checkStartDrag(ev);
			if (mDragging)
			{
				// delta is positive when the finger moves left; mLastX drops only by the whole
				// part, so e.g. from 100 to 97.5 scrolls 2 px and keeps the 0.5 for the next move.
				int delta = (int) (mLastX - ev.getX());
				mLastX -= delta;
				// The scroll stays between the first page (0) and the last page ((count - 1) *
				// width), with no overscroll.
				int max = (getCount() - 1) * getWidth();
				scrollTo(Math.max(0, Math.min(max, getScrollX() + delta)), 0);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (mDragging)
			{
				// Velocity is in pixels per second; a positive value means the finger moved right,
				// which goes back a page.
				mVelocityTracker.computeCurrentVelocity(1000);
				float velocity = mVelocityTracker.getXVelocity();
				// At density 2 the threshold is 1200 px/s: a faster right fling goes to the
				// previous page, a faster left fling to the next, and anything else snaps to the
				// nearest page.
				if (velocity > mSnapVelocity && mCurrentPosition > 0)
					snapToScreen(mCurrentPosition - 1);
				else if (velocity < -mSnapVelocity && mCurrentPosition < getCount() - 1)
					snapToScreen(mCurrentPosition + 1);
				else
					snapToDestination();
			}
			// Runs even when no drag started, so the tracker is always released at the end of a
			// gesture.
			endDrag();
			break;
		case MotionEvent.ACTION_CANCEL:
			if (mDragging)
				snapToDestination();
			endDrag();
			break;
		}
		return true;
	}

	private void track(MotionEvent ev)
	{
		if (mVelocityTracker == null)
			mVelocityTracker = VelocityTracker.obtain();
		mVelocityTracker.addMovement(ev);
	}

	private void onDown(MotionEvent ev)
	{
		// 动画进行中按下: 直接完成到目标页
		if (!mScroller.isFinished())
		{
			mScroller.abortAnimation();
			finishScroll();
		}
		mDownX = mLastX = ev.getX();
		mDownY = ev.getY();
	}

	private void checkStartDrag(MotionEvent ev)
	{
		float dx = Math.abs(ev.getX() - mDownX), dy = Math.abs(ev.getY() - mDownY);
		// A drag starts only past the touch slop and when the movement is more horizontal than
		// vertical, leaving vertical gestures to the enclosing container.
		if (dx > mTouchSlop && dx > dy)
		{
			mDragging = true;
			mLastX = ev.getX();
			// endDrag releases the same target, so the lock set here is always undone when the
			// gesture ends.
			ViewParent parent = mViewGroup != null ? mViewGroup : getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(true);
		}
	}

	private void endDrag()
	{
		if (mDragging)
		{
			ViewParent parent = mViewGroup != null ? mViewGroup : getParent();
			if (parent != null)
				parent.requestDisallowInterceptTouchEvent(false);
		}
		mDragging = false;
		if (mVelocityTracker != null)
		{
			// The tracker is recycled after each gesture and obtained again by track on the next
			// event.
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	private void snapToDestination()
	{
		int width = getWidth();
		// Rounds to the nearest page: with width 1000 and scrollX 1600, (1600 + 500) / 1000 gives
		// page 2.
		snapToScreen(width > 0 ? (getScrollX() + width / 2) / width : mCurrentPosition);
	}

	private void snapToScreen(int screen)
	{
		mNextScreen = Math.max(0, Math.min(screen, getCount() - 1));
		int delta = mNextScreen * getWidth() - getScrollX();
		// The duration is 2 ms per pixel, capped at 500 ms; e.g. 150 px takes 300 ms and a full
		// 1000 px page 500 ms.
		mScroller.startScroll(getScrollX(), 0, delta, 0, Math.min(Math.abs(delta) * 2, 500));
		// Removing first keeps a single stepping chain when a new snap interrupts a running one.
		removeCallbacks(mScrollStep);
		postOnAnimation(mScrollStep);
	}

	private void finishScroll()
	{
		if (mNextScreen == INVALID_SCREEN)
			return;
		int screen = mNextScreen;
		mNextScreen = INVALID_SCREEN;
		// switchTo runs even for the same page to restore the buffer and the exact scroll, but the
		// indicator hears only of a real change.
		boolean changed = screen != mCurrentPosition;
		switchTo(screen);
		if (changed)
			notifySwitched();
	}

	private void stopScroll()
	{
		// Leaves the scroll wherever it stopped; the callers then switch or reload, which scroll
		// to the exact page.
		mScroller.forceFinished(true);
		mNextScreen = INVALID_SCREEN;
		removeCallbacks(mScrollStep);
	}
}
