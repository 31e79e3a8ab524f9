// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the location layer is drawn.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	public enum LocationMode {
		/** 普通态: 只显示位置, 不移动地图 */
		NORMAL,
		/** 跟随态: 地图中心跟随位置 */
		FOLLOWING
	}

	public final LocationMode locationMode;
	public final boolean enableDirection;
	/** null: a default dot is drawn */
	public final BitmapDescriptor customMarker;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
		this.locationMode = mode == null ? LocationMode.NORMAL : mode;
		this.enableDirection = enableDirection;
		this.customMarker = customMarker;
	}
}
