/*
 * Checks WifiManagerHelper against Robolectric's WifiManager. Scan results appear only after
 * startScan, and signal levels are looked up by SSID or index, with -9999 when absent. The helper
 * turns Wi-Fi on and off, holds and releases a lock, and reads or edits the current and configured
 * networks. The later part shows it reads connection info set after getInstance.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WifiManagerHelperTest {
	@Test
	public void scanLevelsSwitchAndLock() {
		Context ctx = RuntimeEnvironment.getApplication();
		WifiManager wm = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
		ScanResult park = new ScanResult();
		park.SSID = "park";
		park.level = -40;
		shadowOf(wm).setScanResults(Arrays.asList(park));
		WifiManagerHelper wifi = WifiManagerHelper.getInstance(ctx);
		// Before startScan the helper has no results, so even a known SSID gives -9999.
		assertEquals(-9999, wifi.getLevel("park"));
		assertTrue(wifi.startScan());
		assertEquals(-40, wifi.getLevel("park"));
		// Index lookups cover only the one result, so 1 and -1 are out of range.
		assertEquals(-40, wifi.getLevel(0));
		assertEquals(-9999, wifi.getLevel(1));
		assertEquals(-9999, wifi.getLevel(-1));
		assertEquals(-9999, wifi.getLevel("hotel"));
		// The text dump numbers its results from No.1.
		assertTrue(wifi.scanResultToString().toString().startsWith("No.1"));

		assertTrue(wifi.closeWifi());
		assertFalse(wm.isWifiEnabled());
		assertTrue(wifi.openWifi());
		assertTrue(wifi.isWifiEnabled());
		assertTrue(wifi.lockWifi());
		assertEquals(1, shadowOf(wm).getActiveLockCount());
		assertTrue(wifi.unLockWifi());
		// A second unlock still returns true, and the lock count ends at zero.
		assertTrue(wifi.unLockWifi());
		assertEquals(0, shadowOf(wm).getActiveLockCount());

		// The device joins a network after the helper was made, and a configured one is hidden.
		WifiInfo joined = ShadowWifiInfo.newInstance();
		shadowOf(joined).setSSID("park");
		shadowOf(joined).setNetworkId(0);
		shadowOf(wm).setConnectionInfo(joined);
		// The expected SSID is quoted, although "park" was set without quotes.
		assertEquals("\"park\"", wifi.getSSID());
		assertEquals(0, wifi.getCurrentNetworkId());
		WifiConfiguration config = new WifiConfiguration();
		config.SSID = "\"park\"";
		wm.addNetwork(config);
		// startScan runs again after the network is added, before setSSIDHidden looks the network
		// up.
		assertTrue(wifi.startScan());
		wm.updateNetwork(wm.getConfiguredNetworks().get(0)); // the system keeps its own copy
		// Network 0 is the one just added, and the check reads the manager's stored copy.
		wifi.setSSIDHidden(0, true);
		assertTrue(wm.getConfiguredNetworks().get(0).hiddenSSID);
	}
}
