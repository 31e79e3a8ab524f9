/*
 * Circular progress view that draws a light full ring, a blue arc proportional to progress
 * starting at the top, and the percentage centred in the ring. Its wanted size is a 30dp radius
 * plus a 3dp stroke plus padding. setProgress clamps the value and requests a redraw from any
 * thread through postInvalidate. mProgress is volatile, so onDraw on the UI thread sees the latest
 * value.
 */
package com.solvirix.hd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * 圆形进度条, 中间显示百分比. 进度 0..100; setProgress 可在任意线程调用.
 */
public class RoundProgressBarWidthNumber extends View {

	private static final int MAX = 100;

	private final Paint mUnreachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mReachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final RectF mArcRect = new RectF();

	/** 默认半径 30dp, 环宽 3dp */
	private final float mRadius, mStrokeWidth;

	private volatile int mProgress;

	public RoundProgressBarWidthNumber(Context context) {
		this(context, null);
	}

	public RoundProgressBarWidthNumber(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// At density 2, the radius is 60px and the stroke 6px, so the wanted diameter is 126px
		// before padding.
		mRadius = 30 * density;
		mStrokeWidth = 3 * density;
		mUnreachedPaint.setStyle(Paint.Style.STROKE);
		mUnreachedPaint.setStrokeWidth(mStrokeWidth);
		mUnreachedPaint.setColor(0xFFD3D6DA);
		mReachedPaint.setStyle(Paint.Style.STROKE);
		mReachedPaint.setStrokeWidth(mStrokeWidth);
		mReachedPaint.setStrokeCap(Paint.Cap.ROUND);
		mReachedPaint.setColor(0xFF2BA3E3);
		mTextPaint.setColor(0xFF2BA3E3);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
				getResources().getDisplayMetrics()));
	}

	/** Clamped to 0..100. */
	public void setProgress(int progress) {
		// For example, 150 becomes 100 and -5 becomes 0.
		mProgress = Math.max(0, Math.min(MAX, progress));
		postInvalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The full stroke width is added once, because half of it lies outside the circle on each
		// side.
		int diameter = (int) (2 * mRadius + mStrokeWidth);
		// resolveSize follows EXACTLY specs and caps at AT_MOST, so the final size can differ from
		// the wanted one. onDraw therefore works from the actual bounds.
		int width = resolveSize(diameter + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		int height = resolveSize(diameter + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		float cx = getPaddingLeft() + contentWidth / 2f;
		float cy = getPaddingTop() + contentHeight / 2f;
		// Half the stroke is subtracted so the ring stays inside the content box. A 126px square
		// with a 6px stroke gives radius 60.
		float radius = Math.min(contentWidth, contentHeight) / 2f - mStrokeWidth / 2;
		if (radius <= 0) {
			return;
		}
		// Read once so the arc and the text agree even if setProgress runs during the draw.
		int progress = mProgress;
		canvas.drawCircle(cx, cy, radius, mUnreachedPaint);
		mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		// -90 degrees starts the arc at the top, and the sweep is 360 × progress / 100. For
		// example, 25 gives 90 degrees.
		canvas.drawArc(mArcRect, -90, 360f * progress / MAX, false, mReachedPaint);
		// 文字垂直居中
		float baseline = cy - (mTextPaint.ascent() + mTextPaint.descent()) / 2;
		canvas.drawText(progress + "%", cx, baseline, mTextPaint);
	}
}
