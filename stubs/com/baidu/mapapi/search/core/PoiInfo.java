// Stand-in for the Baidu map SDK's PoiInfo (a search server's answer): one point of interest.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public String name;
	public String address;
	public String city;
	public LatLng location;

	public PoiInfo() {
	}

	public PoiInfo(String name, String address, String city, LatLng location) {
		this.name = name;
		this.address = address;
		this.city = city;
		this.location = location;
	}
}
