// Stand-in for the offline map widget's scroll event (an offline map renderer): how far the map moved.
package com.ls.widgets.map.events;

public class MapScrolledEvent {
	private final int mDx;
	private final int mDy;

	public MapScrolledEvent(int dx, int dy) {
		mDx = dx;
		mDy = dy;
	}

	/** Scroll change in screen pixels (positive: the view moved right over the map) */
	public int getDX() {
		return mDx;
	}

	public int getDY() {
		return mDy;
	}
}
