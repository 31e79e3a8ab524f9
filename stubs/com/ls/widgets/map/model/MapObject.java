// Stand-in for the offline map widget's map object (an offline map renderer): a drawable placed at a
// map position by its pivot.
package com.ls.widgets.map.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class MapObject {
	private final Object mId;
	private final Drawable mDrawable;
	private final Point mPosition;
	private final Point mPivot;
	private final boolean mTouchable;
	private final boolean mScalable;

	/**
	 * @param position 地图图片上的像素坐标
	 * @param pivot the drawable's point that sits on the position (drawable pixels)
	 * @param isScalable true: the drawable grows with the zoom; false: it keeps its size
	 */
	public MapObject(Object id, Drawable drawable, Point position, Point pivot, boolean isTouchable,
			boolean isScalable) {
		mId = id;
		mDrawable = drawable;
		mPosition = position;
		mPivot = pivot == null ? new Point(0, 0) : pivot;
		mTouchable = isTouchable;
		mScalable = isScalable;
	}

	public Object getId() {
		return mId;
	}

	public Drawable getDrawable() {
		return mDrawable;
	}

	public Point getPosition() {
		return mPosition;
	}

	public Point getPivot() {
		return mPivot;
	}

	public boolean isTouchable() {
		return mTouchable;
	}

	public boolean isScalable() {
		return mScalable;
	}
}
