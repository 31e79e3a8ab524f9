// Stand-in for the Baidu map SDK's BaiduMap (a renderer): keeps the map status (center, zoom), the
// location layer (data, configuration, enabled), the overlays and the shown info window; MapView's
// surface draws them.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BaiduMap {
	private MapStatus mStatus = new MapStatus(new LatLng(0, 0), 12f);
	private MyLocationData mLocationData;
	private MyLocationConfiguration mLocationConfig;
	private boolean mLocationEnabled;
	private final List<OverlayOptions> mOverlays = new ArrayList<OverlayOptions>();
	private InfoWindow mInfoWindow;
	private final Runnable mRedraw;

	BaiduMap(Runnable redraw) {
		mRedraw = redraw;
	}

	public void setMyLocationData(MyLocationData data) {
		mLocationData = data;
		if (data != null && mLocationConfig != null
				&& mLocationConfig.locationMode == MyLocationConfiguration.LocationMode.FOLLOWING) {
			mStatus = new MapStatus(new LatLng(data.latitude, data.longitude), mStatus.zoom);
		}
		mRedraw.run();
	}

	/** null until setMyLocationData was called */
	public MyLocationData getLocationData() {
		return mLocationData;
	}

	public void setMyLocationConfigeration(MyLocationConfiguration config) {
		mLocationConfig = config;
		mRedraw.run();
	}

	public MyLocationConfiguration getLocationConfigeration() {
		return mLocationConfig;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mLocationEnabled = enabled;
		mRedraw.run();
	}

	public boolean isMyLocationEnabled() {
		return mLocationEnabled;
	}

	public void setMapStatus(MapStatusUpdate update) {
		mStatus = update.applyTo(mStatus);
		mRedraw.run();
	}

	/** The change is applied at once (the stand-in draws no intermediate frames) */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public void addOverlay(OverlayOptions options) {
		// 按 zIndex 排序, 相同 zIndex 按添加顺序
		int i = mOverlays.size();
		while (i > 0 && mOverlays.get(i - 1).zIndex > options.zIndex) {
			i--;
		}
		mOverlays.add(i, options);
		mRedraw.run();
	}

	/** The overlays in drawing order (lowest zIndex first) */
	public List<OverlayOptions> getOverlays() {
		return Collections.unmodifiableList(new ArrayList<OverlayOptions>(mOverlays));
	}

	/** 清除所有覆盖物和 InfoWindow */
	public void clear() {
		mOverlays.clear();
		mInfoWindow = null;
		mRedraw.run();
	}

	public void showInfoWindow(InfoWindow infoWindow) {
		mInfoWindow = infoWindow;
		mRedraw.run();
	}

	public InfoWindow getInfoWindow() {
		return mInfoWindow;
	}
}
