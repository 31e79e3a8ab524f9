/*
 * Draws one outlined dot per ViewFlow page and a filled dot whose x follows the flow's scroll.
 * ViewFlow calls onScrolled on every scroll and onSwitched after page changes and reloads; both
 * only store state and invalidate, and onDraw turns mCurrentScroll / mFlowWidth into a fractional
 * page index. setViewFlow links the two and supplies the page count that onMeasure uses.
 */
package com.solvirix.frame.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewFlow 的圆点指示器: 每页一个圆, 当前页实心, 其余空心; 实心圆随滑动平移.
 */
public class CircleFlowIndicator extends View implements FlowIndicator
{
	private final Paint mActivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mInactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final float mRadius;

	private ViewFlow mViewFlow;

	private int mCurrentScroll;

	private int mFlowWidth;

	private int mPosition;

	public CircleFlowIndicator(Context context)
	{
		this(context, null);
	}

	public CircleFlowIndicator(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRadius = 4 * density;
		mActivePaint.setStyle(Paint.Style.FILL);
		mActivePaint.setColor(Color.WHITE);
		mInactivePaint.setStyle(Paint.Style.STROKE);
		mInactivePaint.setStrokeWidth(density);
		mInactivePaint.setColor(Color.WHITE);
	}

	private int getCount()
	{
		return mViewFlow == null ? 0 : mViewFlow.getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// 圆直径 2r, 间隔 r
		int width = (int) (getPaddingLeft() + getPaddingRight() + Math.max(getCount(), 1) * 3 * mRadius);
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 2);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		float separation = 3 * mRadius;
		// Spans from the first dot's left edge to the last dot's right edge, count times 3r minus
		// the trailing gap; e.g. 3 dots at r = 8 give 72 - 8 = 64 px, centred in the content area.
		float total = count * separation - mRadius;
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		float firstX = getPaddingLeft() + (contentWidth - total) / 2 + mRadius;
		float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
		// Each ring is drawn at radius minus half the stroke, so its outer edge matches the filled
		// dot's radius.
		for (int i = 0; i < count; i++)
			canvas.drawCircle(firstX + i * separation, cy, mRadius - mInactivePaint.getStrokeWidth() / 2, mInactivePaint);
		// Scroll 1.5 widths puts the filled dot halfway between dots 1 and 2; while the flow width
		// is still 0 the last switched position is used instead.
		float active = mFlowWidth > 0 ? (float) mCurrentScroll / mFlowWidth : mPosition;
		canvas.drawCircle(firstX + active * separation, cy, mRadius, mActivePaint);
	}

	public void setViewFlow(ViewFlow view)
	{
		mViewFlow = view;
		// The width is 0 before the flow is laid out; onScrolled reads it again on each scroll.
		mFlowWidth = view == null ? 0 : view.getWidth();
		requestLayout();
		invalidate();
	}

	/** h is the ViewFlow's scrollX: page p sits at p * width. */
	public void onScrolled(int h, int v, int oldh, int oldv)
	{
		mCurrentScroll = h;
		mFlowWidth = mViewFlow == null ? 0 : mViewFlow.getWidth();
		invalidate();
	}

	public void onSwitched(View view, int position)
	{
		mPosition = position;
		// Matches the scroll to the new page so the filled dot sits on it even before the next
		// onScrolled.
		mCurrentScroll = position * mFlowWidth;
		// The page count may have changed with the adapter.
		requestLayout();
		invalidate();
	}
}
