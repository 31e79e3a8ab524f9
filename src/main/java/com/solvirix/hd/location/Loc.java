/*
 * Keeps the freshest device location from GPS, the network provider, a Baidu source or a
 * cell/Wi-Fi lookup, and returns it as a LocInfo. getInstance returns one static instance, and
 * init must run first to obtain the LocationManager and register with LocationObserver. That
 * observer's notifications start or stop provider updates as the app enters or leaves the
 * foreground. Listener callbacks store fixes in tmpGpsLoc and tmpNetworkLoc, and the getters pick
 * the first fix younger than 30 seconds in a fixed order. The chosen fix is remembered in lastLoc
 * or lastbdloc, along with a short label naming its source and time.
 */
package com.solvirix.hd.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.solvirix.frame.util.DateTimeUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;

import java.util.Observable;
import java.util.Observer;

public class Loc implements Observer {
	/**
	 * Age limit in milliseconds (30 seconds); isLocOvertime treats any fix whose time lies further
	 * than this before now as stale.
	 */
	public static final int LOC_CACHE_INTERVAL = 30000;
	private static final String TAG = Loc.class.getName();
	private static volatile Loc mLoc = new Loc();
	/**
	 * Static and assigned only in init; every start, stop and provider check goes through it, so
	 * init must run before updates are started.
	 */
	public static LocationManager mLocationManager;
	public Application myApp;

	public static Loc getInstance() {
		return mLoc;
	}

	/**
	 * latest location update by listener
	 */
	public Location tmpGpsLoc;
	public Location tmpNetworkLoc;
	public CellInfoManager cellInfo;
	public WifiInfoManager wifiInfo;

	/**
	 * These persist across getter calls, so a later call can fall back to the previous result when
	 * no fresh source exists.
	 */
	private BDLocation lastbdloc;
	private Location lastLoc;
	/**
	 * testInfo labels the current result; lastTestInfo keeps the previous label so a cache hit can
	 * reuse its source and time.
	 */
	private String testInfo = "";
	private String lastTestInfo = "";

	/**
	 * These flags stop a listener from being registered twice and skip removing listeners that
	 * were never added.
	 */
	private boolean isOpenGpsUpdate = false;
	private boolean isOpenNetworkUpdate = false;
	private boolean isOpenBaiduUpdate = false;

	/*
	 * Starts location updates while the app is in the foreground and stops
	 * them when it goes to the background.
	 */
	@Override
	public void update(Observable observable, Object data) {
		// GPS runs whenever the app is in the foreground; when Baidu is available, its updates
		// take the place of the network provider.
		if (AppCommon.GLOBAL_ON_FOREGROUND) {
			startGpsUpdate();
			if (AppCommon.GLOBAL_BAIDU_MAP_AVAILABLE) {
				startBaiduUpdate();
			} else {
				startNetworkUpdate();
			}
		} else {
			stopGpsUpdate();
			if (AppCommon.GLOBAL_BAIDU_MAP_AVAILABLE) {
				stopBaiduUpdate();
			} else {
				stopNetworkUpdate();
			}
		}
	}

	public void init(Application app) {
		myApp = app;
		mLocationManager = (LocationManager) app
				.getSystemService(Context.LOCATION_SERVICE);
		try {
			cellInfo = new CellInfoManager(app);
			wifiInfo = new WifiInfoManager(app);
		} catch (Exception e) {
			log(e);
		}
		// Registration comes last, so update() only runs after mLocationManager exists; a failure
		// while building the info managers is logged and may leave them null.
		LocationObserver.getInstance().addObserver(this);
	}

	public void destroy() {
		// Each stop call does nothing when its flag is false, so stopping all three sources is
		// harmless whichever ones were started.
		LocationObserver.getInstance().deleteObserver(this);
		stopGpsUpdate();
		stopNetworkUpdate();
		stopBaiduUpdate();
	}

	/**
	 * Stamps the fix with the current time, so it counts as fresh GPS for the next 30 seconds.
	 */
	public void setTmpGpsLoc(double longitude, double latitude) {
		tmpGpsLoc = new Location(LocationManager.GPS_PROVIDER);
		tmpGpsLoc.setLongitude(longitude);
		tmpGpsLoc.setLatitude(latitude);
		tmpGpsLoc.setTime(System.currentTimeMillis());
	}

	/**
	 * Uses the same priority as getLoc without the cell/Wi-Fi lookup; any exception, such as a
	 * Baidu time that does not parse as a long, yields false.
	 */
	public boolean IsLocExist() {
		boolean re = false;
		try {
			if (isAvailabelLoc(tmpGpsLoc)) {
				re = true;
			} else if (isAvailabelBDLoc(LocBaidu.loc)) {
				re = true;
			} else if (isAvailabelLoc(tmpNetworkLoc)) {
				re = true;
			} else if (isAvailabelLoc(lastLoc)) {
				re = true;
			}
		} catch (Exception e) {
			re = false;
		}
		return re;
	}

	/**
	 * Priority is GPS, then Baidu, then network, then the previous lastLoc, then a direct
	 * cell/Wi-Fi query; any exception makes the method return null.
	 */
	public LocInfo getLoc() {
		LocInfo re = null;
		try {
			re = new LocInfo();
			if (isAvailabelLoc(tmpGpsLoc)) {
				lastLoc = tmpGpsLoc;
				if (lastLoc != null) {
					testInfo = "gps" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
				}
			} else if (isAvailabelBDLoc(LocBaidu.loc)) {
				lastbdloc = LocBaidu.loc;
				if (lastbdloc != null) {
					testInfo = "baidu_" + DateTimeUtils.toCurrentDateString(Long.parseLong(lastbdloc.getTime()));
				}
			} else if (isAvailabelLoc(tmpNetworkLoc)) {
				lastLoc = tmpNetworkLoc;

				if (lastLoc != null) {

					testInfo = "网络" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
				}
			} else if (isAvailabelLoc(lastLoc)) {
				// Strips the earlier cache prefix so repeated cache hits keep a single "缓存" prefix
				// ahead of the original source label instead of piling up prefixes.
				testInfo = "缓存" + lastTestInfo.replace("缓存", "");
			} else {
				lastLoc = CellOrWifiLocationUtil.callGear(myApp.getBaseContext());
				if (lastLoc != null) {
					testInfo = "基站" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
				}
			}
			// The failure label is used only when both stored results are null; otherwise the
			// label from the chosen branch stays.
			if (lastLoc == null && lastbdloc == null) {
				testInfo = "基站都没取到";
			}
			lastTestInfo = testInfo;
			re.setLoc(lastLoc);
			re.setBdLoc(lastbdloc);
			re.setInfo(testInfo);
		} catch (Exception e) {
			re = null;
		}
		return re;
	}

	/**
	 * Works like getLoc but never calls the cell/Wi-Fi lookup. When nothing is fresh, whatever
	 * lastLoc and lastbdloc already hold is returned, even if stale.
	 */
	public LocInfo getLocImmediately() {
		LocInfo re = null;
		try {
			re = new LocInfo();
			if (isAvailabelLoc(tmpGpsLoc)) {
				lastLoc = tmpGpsLoc;
				if (lastLoc != null) {
					testInfo = "gps" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
				}
			} else if (isAvailabelBDLoc(LocBaidu.loc)) {
				lastbdloc = LocBaidu.loc;
				if (lastbdloc != null) {
					testInfo = "baidu_" + DateTimeUtils.toCurrentDateString(Long.parseLong(lastbdloc.getTime()));
				}
			} else if (isAvailabelLoc(tmpNetworkLoc)) {
				lastLoc = tmpNetworkLoc;
				if (lastLoc != null) {
					testInfo = "网络" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
				}
			} else if (isAvailabelLoc(lastLoc)) {
				testInfo = "缓存" + lastTestInfo.replace("缓存", "");
			}
			if (lastLoc == null && lastbdloc == null) {
				testInfo = "基站都没取到";
			}
			lastTestInfo = testInfo;
			re.setLoc(lastLoc);
			re.setBdLoc(lastbdloc);
			re.setInfo(testInfo);
		} catch (Exception e) {
			re = null;
		}
		return re;
	}

	/**
	 * Always queries cell/Wi-Fi. On success it clears LocBaidu.loc, so later getters skip Baidu
	 * until a new Baidu fix arrives; the old lastbdloc is still returned alongside.
	 */
	public LocInfo getCellLoc() {
		LocInfo re = null;
		try {
			re = new LocInfo();
			lastLoc = CellOrWifiLocationUtil.callGear(myApp);
			if (lastLoc != null) {
				testInfo = "基站" + DateTimeUtils.toCurrentDateString(lastLoc.getTime());
			}

			if (lastLoc == null) {
				testInfo = "基站都没取到";
			} else {
				LocBaidu.loc = null;
			}
			lastTestInfo = testInfo;
			re.setLoc(lastLoc);
			re.setBdLoc(lastbdloc);
			re.setInfo(testInfo);
		} catch (Exception e) {
			re = null;
		}
		return re;
	}

	private boolean isAvailabelLoc(Location location) {
		if (location == null) {
			return false;
		}
		return !isLocOvertime(location.getTime());
	}

	private boolean isAvailabelBDLoc(BDLocation location) {
		if (location == null) {
			return false;
		}
		// Baidu supplies its time as a string that is parsed as milliseconds; a parse failure
		// throws and is caught by the callers.
		return !isLocOvertime(Long.parseLong(location.getTime()));
	}

	private boolean isLocOvertime(long time) {
		long now = System.currentTimeMillis();
		// Example: a fix 40000 ms old gives diff 40000 > 30000, so it is stale; exactly 30000
		// still counts as fresh, and a future timestamp gives a negative diff and counts as fresh.
		long diff = now - time;
		return diff > LOC_CACHE_INTERVAL;
	}

	private void startGpsUpdate() {
		try {
			if (!isOpenGpsUpdate) {
				if (isProviderEnabled(LocationManager.GPS_PROVIDER)) {
					// Asks for updates at least 1000 ms and 1 m apart. If the provider is
					// disabled, the flag stays false and the next foreground notification tries
					// again.
					mLocationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000, 1,
							gpsLocationListener);
					isOpenGpsUpdate = true;
				}
			}
		} catch (Exception e) {
			Loc.log(e);
		}
	}

	private void startNetworkUpdate() {
		try {
			if (!isOpenNetworkUpdate) {
				if (isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					mLocationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 1000, 1,
							networkLocationListener);
					isOpenNetworkUpdate = true;
				}
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private void stopGpsUpdate() {
		try {
			if (isOpenGpsUpdate) {
				mLocationManager.removeUpdates(gpsLocationListener);
				isOpenGpsUpdate = false;
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private void stopNetworkUpdate() {
		try {
			if (isOpenNetworkUpdate) {
				mLocationManager.removeUpdates(networkLocationListener);
				isOpenNetworkUpdate = false;
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private void startBaiduUpdate() {
		try {
			if (!isOpenBaiduUpdate) {
				LocBaidu.start();
				isOpenBaiduUpdate = true;
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private void stopBaiduUpdate() {
		try {
			if (isOpenBaiduUpdate) {
				LocBaidu.stop();
				isOpenBaiduUpdate = false;
			}
		} catch (Exception e) {
			log(e);
		}
	}

	private final LocationListener gpsLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			// Each callback overwrites the previous fix; the buffer below is only used for the
			// debug log.
			tmpGpsLoc = location;
			StringBuffer buffer = new StringBuffer();
			buffer.append("Update tmpGpsLocByListener").append(" -- ")
					.append(location.getProvider()).append(" -- ")
					.append(DateTimeUtils.toCurrentDateString(location.getTime())).append(" -- ")
					.append(location.getLongitude()).append(",").append(location.getLatitude())
					.append("\r\n");
			log(buffer.toString());
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private final LocationListener networkLocationListener = new LocationListener() {
		public void onLocationChanged(Location location) {
			tmpNetworkLoc = location;
			StringBuffer buffer = new StringBuffer();
			buffer.append("Update tmpNetworkLocByListener").append(" -- ")
					.append(location.getProvider()).append(" -- ")
					.append(DateTimeUtils.toCurrentDateString(location.getTime())).append(" -- ")
					.append(location.getLongitude()).append(",").append(location.getLatitude())
					.append("\r\n");
			log(buffer.toString());
		}

		public void onProviderDisabled(String provider) {
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
		}
	};

	private static boolean isProviderEnabled(String providerName) {
		boolean re = false;
		try {
			// Any exception, including a null mLocationManager before init, leaves the result
			// false.
			re = mLocationManager.isProviderEnabled(providerName);
		} catch (Exception e) {
		}
		return re;
	}

	protected static void log(String msg) {
		LogUtils.logD(TAG, msg);
	}

	protected static void log(Throwable throwable) {
		LogUtils.logE(TAG, throwable.getLocalizedMessage(), throwable);
	}
}
