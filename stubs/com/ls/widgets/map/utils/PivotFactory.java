// Stand-in for the offline map widget's pivot helper (an offline map renderer): the point of a
// drawable that is placed on a map object's position.
package com.ls.widgets.map.utils;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

public class PivotFactory {
	public enum PivotPosition {
		PIVOT_CENTER,
		PIVOT_TOP_LEFT,
		/** 底部中点, 适合图钉 */
		PIVOT_BOTTOM_CENTER
	}

	public static Point createPivotPoint(Drawable drawable, PivotPosition position) {
		int w = Math.max(0, drawable.getIntrinsicWidth());
		int h = Math.max(0, drawable.getIntrinsicHeight());
		switch (position) {
		case PIVOT_TOP_LEFT:
			return new Point(0, 0);
		case PIVOT_BOTTOM_CENTER:
			return new Point(w / 2, h);
		default:
			return new Point(w / 2, h / 2);
		}
	}
}
