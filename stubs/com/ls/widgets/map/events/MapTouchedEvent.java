// Stand-in for the offline map widget's tap event (an offline map renderer): where the map was tapped
// and which touchable objects are under the finger (topmost first).
package com.ls.widgets.map.events;

import java.util.ArrayList;

public class MapTouchedEvent {
	private final int mMapX, mMapY, mScreenX, mScreenY;
	private final ArrayList<ObjectTouchEvent> mTouched;

	public MapTouchedEvent(int mapX, int mapY, int screenX, int screenY, ArrayList<ObjectTouchEvent> touched) {
		mMapX = mapX;
		mMapY = mapY;
		mScreenX = screenX;
		mScreenY = screenY;
		mTouched = touched;
	}

	public ArrayList<ObjectTouchEvent> getTouchedObjectIds() {
		return mTouched;
	}

	/** 地图图片上的像素坐标 */
	public int getMapX() {
		return mMapX;
	}

	public int getMapY() {
		return mMapY;
	}

	/** 控件内的屏幕坐标 */
	public int getScreenX() {
		return mScreenX;
	}

	public int getScreenY() {
		return mScreenY;
	}
}
