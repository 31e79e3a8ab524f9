/*
 * Tests the navigation map with faked device positions. resetLocation runs before each test
 * because location fixes otherwise persist across the tests of one JVM. setPosition sets what
 * LocationClient reports. openFromHome waits until LocBaidu.loc holds that fix before opening the
 * map. The tests cover a city with a spot (宜昌市), a city without one (北京市), a fix that arrives
 * after the map is open, and retries stopping once the screen is destroyed.
 */
package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.DalnoVel.www.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.location.LocBaidu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearByMapTest {
	/**
	 * Map activity under test, used by the panel checks and by follow.
	 */
	private Activity map;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.resetLocation();
	}

	private static void setPosition(String city, double lat, double lng) {
		BDLocation pos = new BDLocation();
		pos.setCity(city);
		pos.setLatitude(lat);
		pos.setLongitude(lng);
		LocationClient.setDevicePosition(pos);
	}

	/** Home, once the device has its fix, then 导航 */
	private BaiduMap openFromHome() {
		Activity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		// Waiting for the fix first means the map opens already knowing the user's position.
		assertTrue(TestSupport.waitFor(() -> LocBaidu.loc != null));
		home.findViewById(R.id.menu_textview_dh).performClick();
		map = TestSupport.follow(home);
		return ((MapView) map.findViewById(R.id.bmapView)).getMap();
	}

	private static void assertAt(double lat, double lng, LatLng at) {
		// Coordinates may differ by up to 1e-6 degrees.
		assertEquals(lat, at.latitude, 1e-6);
		assertEquals(lng, at.longitude, 1e-6);
	}

	@Test
	public void marksTheSpotFoundInTheCityAndOpensIt() {
		setPosition("宜昌市", 30.70, 111.30);
		BaiduMap bm = openFromHome();
		assertTrue(TestSupport.waitFor(() -> bm.getInfoWindow() != null));
		// The camera, info window and first overlay sit on the found spot, while the location
		// layer stays on the user.
		assertAt(30.8265, 111.1732, bm.getMapStatus().target);
		assertAt(30.8265, 111.1732, bm.getInfoWindow().getPosition());
		assertAt(30.8265, 111.1732, ((MarkerOptions) bm.getOverlays().get(0)).getPosition());
		assertAt(30.70, 111.30, new LatLng(bm.getLocationData().latitude, bm.getLocationData().longitude));

		int[] ids = { R.id.panel_linearlayout_zb, R.id.panel_linearlayout_tq, R.id.panel_linearlayout_yuyin,
				R.id.panel_linearlayout_jt };
		Class<?>[] opens = { SearchNearActivity.class, WeatherActivity.class, SceneryVoiceListActivity.class,
				TrafficListActivity.class };
		for (int i = 0; i < ids.length; i++) {
			map.findViewById(ids[i]).performClick();
			// getNextStartedActivity removes the recorded start, so each click is compared against
			// its own start; the activities are not built.
			assertEquals(opens[i].getName(), shadowOf(map).getNextStartedActivity().getComponent().getClassName());
		}

		bm.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
		Activity spot = TestSupport.follow(map);
		assertEquals(ScenicSpotDetailActivity.class, spot.getClass());
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(spot).contains("导览地图")));
	}

	@Test
	public void noHitRecentresOnTheUser() {
		setPosition("北京市", 39.90, 116.40);
		BaiduMap bm = openFromHome();
		// A city without a spot toasts 未找到结果, centres on the user and opens no info window.
		assertTrue(TestSupport.waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast())));
		assertAt(39.90, 116.40, bm.getMapStatus().target);
		assertNull(bm.getInfoWindow());
	}

	@Test
	public void findsAFixThatComesLater() {
		map = Robolectric.buildActivity(NearByMapActivity.class).setup().get();
		BaiduMap bm = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		// 还没有定位: 按钮无处可定位
		map.findViewById(R.id.my_loc_info_btn).performClick();
		setPosition("宜昌市", 30.70, 111.30);
		// The fix arrives after the map has opened; the search must still run and show an info
		// window.
		assertTrue(TestSupport.waitFor(() -> bm.getInfoWindow() != null));
	}

	@Test
	public void retriesEndWithTheScreen() {
		ActivityController<NearByMapActivity> c = Robolectric.buildActivity(NearByMapActivity.class).setup();
		c.pause().stop().destroy();
		// n counts condition checks; each check follows a 50 ms looper idle. The first wait makes
		// 11 checks (about 550 ms) and the second 20 (about 1 s). Logs are cleared in between, and
		// the second window must produce no line with that prefix.
		int[] n = { 0 };
		TestSupport.waitFor(() -> ++n[0] > 10);
		ShadowLog.clear();
		TestSupport.waitFor(() -> ++n[0] > 30);
		assertFalse(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.startsWith("xxxxxxxx")));
	}
}
