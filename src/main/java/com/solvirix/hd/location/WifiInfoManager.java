/*
 * Reads the nearby Wi-Fi access points from the last scan. getScanResults never returns null: with
 * no WifiManager, no permission or no results it gives an empty list, so callers can loop over it
 * directly.
 */
package com.solvirix.hd.location;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.solvirix.frame.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取周围 Wi-Fi 热点的扫描结果（BSSID 与信号强度）
 */
public class WifiInfoManager {
	private static final String TAG = WifiInfoManager.class.getName();
	private final WifiManager mWifiManager;

	public WifiInfoManager(Context context) {
		// Takes the WifiManager from the application context when there is one, so it is not bound
		// to the caller's activity context.
		Context app = context.getApplicationContext();
		mWifiManager = (WifiManager) (app != null ? app : context).getSystemService(Context.WIFI_SERVICE);
	}

	/**
	 * 最近一次扫描到的热点，没有权限或没有结果时为空列表
	 */
	public List<ScanResult> getScanResults() {
		try {
			List<ScanResult> list = mWifiManager == null ? null : mWifiManager.getScanResults();
			if (list != null) {
				return list;
			}
		} catch (SecurityException e) {
			LogUtils.logE(TAG, e);
		}
		return new ArrayList<ScanResult>();
	}
}
