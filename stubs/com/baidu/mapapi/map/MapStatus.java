// Stand-in for the Baidu map SDK's MapStatus: the map's center and zoom level.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	/** 中心点; null in a status built without target (applying it keeps the current center) */
	public final LatLng target;
	/** 缩放级别 3-21; NaN in a status built without zoom (applying it keeps the current zoom) */
	public final float zoom;

	MapStatus(LatLng target, float zoom) {
		this.target = target;
		this.zoom = zoom;
	}

	@Override
	public String toString() {
		return "MapStatus(" + target + ", zoom " + zoom + ")";
	}

	public static class Builder {
		private LatLng target;
		private float zoom = Float.NaN;

		public Builder() {
		}

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public MapStatus build() {
			return new MapStatus(target, zoom);
		}
	}
}
