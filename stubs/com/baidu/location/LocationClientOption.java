// Stand-in for the Baidu location SDK (a device): the options of a LocationClient.
package com.baidu.location;

public class LocationClientOption {
	private boolean openGps;
	private String addrType = "";
	private String coorType = "gcj02";
	private int scanSpan;

	public LocationClientOption() {
	}

	LocationClientOption(LocationClientOption src) {
		openGps = src.openGps;
		addrType = src.addrType;
		coorType = src.coorType;
		scanSpan = src.scanSpan;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public boolean isOpenGps() {
		return openGps;
	}

	/** "all": fixes carry the address (province, city); anything else: position only */
	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public String getAddrType() {
		return addrType;
	}

	/** Coordinate system of the fixes ("bd09ll", "gcj02"...); the device position is taken as given in it */
	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public String getCoorType() {
		return coorType;
	}

	/** 定位间隔(ms); < 1000 means locate once per start() */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public int getScanSpan() {
		return scanSpan;
	}
}
