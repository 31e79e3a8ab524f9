/*
 * Keeps one Baidu LocationClient in static state and stores its latest fix in loc for other code
 * to read. init must run first: it builds the listener and the client, and sets GPS on, full
 * address data, bd09ll coordinates and a 1000 ms scan span. start and stop then only switch the
 * client on and off.
 */
package com.solvirix.hd.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.solvirix.frame.Setting;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.MainApplication;

public class LocBaidu {
	private static final String TAG = LocBaidu.class.getName();
	private static MainApplication mApp;
	public static LocationClient mLocationClient;
	public static BDLocation loc = null;
	private static BDLocationListener mLocationListener = null;

	public static void init(MainApplication app) {
		mApp = app;
		mLocationListener = new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Null callbacks are ignored, so loc keeps the last good fix. Each accepted fix
				// has its time replaced by the current wall-clock milliseconds as a string.
				if (location != null) {
					loc = location;
					loc.setTime(String.valueOf(System.currentTimeMillis()));

					StringBuffer sb = new StringBuffer();

					sb.append("Baidu onLocationChanged").append(" -- ");
					sb.append(loc.getProvince()).append(" -- ");
					sb.append(loc.getCity()).append("---");
					sb.append(loc.getTime()).append(" TimeMillis=")
							.append(loc.getTime()).append(" -- ");
					sb.append(loc.getLongitude()).append(",")
							.append(loc.getLatitude()).append("\r\n");

				}
			}

		};

		mLocationClient = new LocationClient(Setting.GLOBAL_CONTEXT);
		mLocationClient.registerLocationListener(mLocationListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setAddrType("all");
		option.setCoorType("bd09ll");
		option.setScanSpan(1000);
		mLocationClient.setLocOption(option);
	}

	/**
	 * If init has not run, mLocationClient is null; the resulting exception is caught and logged
	 * here, as it is in start.
	 */
	public static void stop() {
		try {
			mLocationClient.stop();
			LogUtils.logE(TAG, "stop");
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}

	public static void start() {
		try {
			mLocationClient.start();
			LogUtils.logE(TAG, "start");
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}
}
