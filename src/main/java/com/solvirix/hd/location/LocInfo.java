/*
 * Holds the result of one location fix: a platform or gears Location, a Baidu BDLocation, and a
 * text describing the source. The setters do no checks, and any field may be null.
 */
package com.solvirix.hd.location;

import android.location.Location;

import com.baidu.location.BDLocation;

/**
 * 一次定位的结果：系统/基站定位的 Location、百度定位的 BDLocation 和来源说明
 */
public class LocInfo {
	private Location loc;
	private BDLocation bdLoc;
	private String info;

	public Location getLoc() {
		return loc;
	}

	public void setLoc(Location loc) {
		this.loc = loc;
	}

	public BDLocation getBdLoc() {
		return bdLoc;
	}

	public void setBdLoc(BDLocation bdLoc) {
		this.bdLoc = bdLoc;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
