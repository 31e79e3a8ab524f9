// Stand-in for the Baidu map SDK's MapStatusUpdate: a change of the map status (new center and/or zoom).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
	static final float MIN_ZOOM = 3f;
	static final float MAX_ZOOM = 21f;

	private final LatLng mTarget;
	private final float mZoom;

	MapStatusUpdate(LatLng target, float zoom) {
		mTarget = target;
		mZoom = zoom;
	}

	/** The status after this update; the parts it does not set are kept from current */
	MapStatus applyTo(MapStatus current) {
		LatLng target = mTarget != null ? mTarget : current.target;
		float zoom = Float.isNaN(mZoom) ? current.zoom : Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, mZoom));
		return new MapStatus(target, zoom);
	}
}
