/*
 * Tests which position Loc.getLoc reports when Baidu is turned off and the app is in the
 * foreground. A GPS fix under 30 s old wins, then a fresh Baidu fix, then a network fix. With
 * nothing fresh, a cell or Wi-Fi lookup goes to the backend, and its result is reused until it is
 * 30 s old. give feeds fixes through the shadow LocationManager and idles the main looper so the
 * listeners registered by update receive them.
 */
package com.solvirix.hd.location;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.baidu.location.BDLocation;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class LocTest {
	private final Loc loc = new Loc();
	private Application app;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// Clears any Baidu fix left in the static field, so only the tests below set one.
		LocBaidu.loc = null;
		app = RuntimeEnvironment.getApplication();
		loc.init(app);
		shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(NETWORK_PROVIDER, true);
		// 不用百度时监听 GPS 和网络定位
		AppCommon.GLOBAL_BAIDU_MAP_AVAILABLE = false;
		AppCommon.GLOBAL_ON_FOREGROUND = true;
		// update must run after the flags are set, since they decide which listeners it registers.
		loc.update(null, null);
	}

	@After
	public void tearDown() {
		loc.destroy();
		AppCommon.GLOBAL_BAIDU_MAP_AVAILABLE = true;
		AppCommon.GLOBAL_ON_FOREGROUND = false;
	}

	private void give(String provider, long age) {
		Location l = new Location(provider);
		l.setLatitude(30);
		// The age is subtracted from now: 29000 falls inside the 30 s window and 31000 outside it.
		l.setTime(System.currentTimeMillis() - age);
		shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String provider() {
		Location l = loc.getLoc().getLoc();
		return l == null ? null : l.getProvider();
	}

	@Test
	public void gpsThenBaiduThenNetworkWhileFresh() {
		// A 29 s old GPS fix beats both a fresh network fix and a fresh Baidu fix, and getBdLoc
		// stays null when GPS is chosen.
		give(GPS_PROVIDER, 29000);
		give(NETWORK_PROVIDER, 0);
		BDLocation bd = new BDLocation();
		bd.setTime(String.valueOf(System.currentTimeMillis()));
		LocBaidu.loc = bd;
		assertEquals(GPS_PROVIDER, provider());
		assertNull(loc.getLoc().getBdLoc());

		// Ageing the stored GPS fix to 31 s hands the choice to the Baidu fix.
		loc.tmpGpsLoc.setTime(System.currentTimeMillis() - 31000);
		assertSame(bd, loc.getLoc().getBdLoc());

		// With Baidu also 31 s old, the 0 s old network fix is used.
		bd.setTime(String.valueOf(System.currentTimeMillis() - 31000));
		assertEquals(NETWORK_PROVIDER, provider());
	}

	@Test
	public void cellOrWifiLookupWhenNothingFreshThenCached() {
		// Only a stale GPS fix and no Wi-Fi scan results leave nothing to report.
		give(GPS_PROVIDER, 31000);
		assertNull(provider());

		WifiManager wifi = app.getSystemService(WifiManager.class);
		// One access point in the scan lets the backend lookup answer with latitude 30.8397.
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("ap", "00:1a:2b:3c:4d:5e", "", -50, 2412)));
		Location l = loc.getLoc().getLoc();
		assertEquals(CellOrWifiLocationUtil.PROVIDER, l.getProvider());
		assertEquals(30.8397, l.getLatitude(), 1e-6);

		// 30 秒内用缓存, 不再查询
		shadowOf(wifi).setScanResults(Collections.singletonList(
				ShadowScanResult.newInstance("ap", "00:00:00:00:00:01", "", -50, 2412)));
		assertSame(l, loc.getLoc().getLoc());
		// 过期后重新查询, 服务器不认识这个热点
		l.setTime(System.currentTimeMillis() - 31000);
		assertNull(provider());
	}
}
