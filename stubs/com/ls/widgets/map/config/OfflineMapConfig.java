// Stand-in for the offline map widget's configuration (an offline map renderer): gesture and
// centering switches read by MapWidget.
package com.ls.widgets.map.config;

public class OfflineMapConfig {
	private boolean mFlingEnabled = true;
	private boolean mPinchZoomEnabled = true;
	private boolean mMapCenteringEnabled;

	/** 滑动惯性 */
	public void setFlingEnabled(boolean enabled) {
		mFlingEnabled = enabled;
	}

	public boolean isFlingEnabled() {
		return mFlingEnabled;
	}

	/** 双指缩放 */
	public void setPinchZoomEnabled(boolean enabled) {
		mPinchZoomEnabled = enabled;
	}

	public boolean isPinchZoomEnabled() {
		return mPinchZoomEnabled;
	}

	/** A map smaller than the widget is shown centered instead of at the top left */
	public void setMapCenteringEnabled(boolean enabled) {
		mMapCenteringEnabled = enabled;
	}

	public boolean isMapCenteringEnabled() {
		return mMapCenteringEnabled;
	}
}
