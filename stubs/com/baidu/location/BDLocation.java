// Stand-in for the Baidu location SDK (a device): one location fix (time, address, position, accuracy).
package com.baidu.location;

public class BDLocation {
	private String time;
	private String province;
	private String city;
	private double latitude;
	private double longitude;
	private float radius;

	public BDLocation() {
	}

	/** 复制一个定位结果 */
	public BDLocation(BDLocation src) {
		time = src.time;
		province = src.province;
		city = src.city;
		latitude = src.latitude;
		longitude = src.longitude;
		radius = src.radius;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 定位精度半径, 单位米 */
	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}
}
