package com.solvirix.hd.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 地图点的文字信息框. The box is a TextView added to the given parent (the FrameLayout or
 * RelativeLayout that holds the map, so a child without rules sits at its top-left) and moved so
 * that its bottom centre is at the point given to show(x, y), in the parent's coordinates (the
 * left/marker values of MapWidgetManager.onMapPonitClickListener). hide() hides it until the next
 * show; the map manager hides it on zoom, scroll and a tap beside the points.
 */
public class TextPopup {

	private final ViewGroup mParent;

	private final TextView mTextView;

	public TextPopup(Context context, ViewGroup parent) {
		mParent = parent;
		float density = context.getResources().getDisplayMetrics().density;
		mTextView = new TextView(context);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		mTextView.setTextColor(0xFF333333);
		mTextView.setMaxWidth((int) (240 * density));
		int padding = (int) (8 * density);
		mTextView.setPadding(padding, padding / 2, padding, padding / 2);
		GradientDrawable background = new GradientDrawable();
		background.setColor(0xF2FFFFFF);
		background.setCornerRadius(6 * density);
		background.setStroke(Math.max(1, (int) density), 0xFF999999);
		mTextView.setBackground(background);
		mTextView.setVisibility(View.GONE);
	}

	public void setText(CharSequence text) {
		mTextView.setText(text);
	}

	/** Shows the box with its bottom centre at (x, y) of the parent. */
	public void show(int x, int y) {
		if (mTextView.getParent() == null) {
			mParent.addView(mTextView, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		mTextView.measure(unspecified, unspecified);
		// The box is laid out at the parent's top-left padding corner.
		mTextView.setTranslationX(x - mParent.getPaddingLeft() - mTextView.getMeasuredWidth() / 2f);
		mTextView.setTranslationY(y - mParent.getPaddingTop() - mTextView.getMeasuredHeight());
		mTextView.setVisibility(View.VISIBLE);
		mTextView.bringToFront();
	}

	public void hide() {
		mTextView.setVisibility(View.GONE);
	}

	public boolean isVisible() {
		return mTextView.getParent() != null && mTextView.getVisibility() == View.VISIBLE;
	}
}
