/*
 * Tests the AppUtils helpers under Robolectric. Page time-outs are tracked in the static
 * AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP, which setUp empties before each test. Location requests
 * report through RequestLocationListener according to the location setting and the cached GPS
 * city. The nearby search can switch the cached city through a dialog, and error popups and cache
 * clearing report through popups and toasts. Close-dialog URLs reach a WebView through a
 * CommonObserver registered with CommonObservable. DeviceTextToast gives toasts a view, which only
 * the paint-toast test applies.
 */
package com.solvirix.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.dto.CityData3;
import com.solvirix.hd.location.LocInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.clear();
	}

	@Test
	public void pageIsOvertimeFirstThenAfterTwoHours() {
		// The first call for a page is overtime and records it, so the next call is not.
		assertTrue(AppUtils.isPageOvertime("P"));
		assertFalse(AppUtils.isPageOvertime("P"));
		AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.put("P", System.currentTimeMillis() - 2 * 3600 * 1000);
		// A stamp two hours old is overtime, and it still is on the following call.
		assertTrue(AppUtils.isPageOvertime("P"));
		assertTrue(AppUtils.isPageOvertime("P"));
	}

	@Test
	public void onlyASingleListedTokenIsInvalid() {
		// Only a whole string equal to a listed token counts, such as "&" or the full-width "？".
		// "a&" does not, and null gives false.
		assertTrue(AppUtils.isInvalidChar("&"));
		assertTrue(AppUtils.isInvalidChar("？"));
		assertFalse(AppUtils.isInvalidChar("a&"));
		assertFalse(AppUtils.isInvalidChar("a"));
		assertFalse(AppUtils.isInvalidChar(null));
	}

	@Test
	public void deviceIdIsTheUuidAndTheAndroidId() {
		String uuid = DeviceUtils.getUUID(ctx);
		// Before any ANDROID_ID is set, the global ID repeats the UUID on both sides of the bar.
		assertEquals(uuid + "|" + uuid, Setting.GLOBAL_DEVICE_ID);
		Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
		// Once ANDROID_ID is "a1b2", it replaces the right-hand part.
		assertEquals(uuid + "|a1b2", AppUtils.getXiaomishuDeviceId(ctx));
	}

	@Test
	public void locationRequestsTellWhatIsMissing() {
		StringBuilder got = new StringBuilder();
		AppUtils.RequestLocationListener l = new AppUtils.RequestLocationListener() {
			public void onNoGPS() {
				got.append("noGps;");
			}

			public void onFinish(CityData3 city, LocInfo loc) {
				got.append(city.getCityName() + " " + loc + ";");
			}

			public void onCantGetLocation() {
				got.append("cant;");
			}
		};
		LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setLocationEnabled(false);
		// Traced: with location off, both requests call onNoGPS. With it on but no cached GPS
		// city, the call goes to onCantGetLocation. With a cached city, onFinish gets that city
		// and a null LocInfo.
		AppUtils.requestLocation(l);
		AppUtils.requestCacheLocation(l);
		shadowOf(lm).setLocationEnabled(true);
		AppUtils.requestCacheLocation(l);
		CityData3 city = new CityData3();
		city.setCityName("宜昌");
		CacheUtils.getInstance().setGpsCity(city);
		AppUtils.requestCacheLocation(l);
		assertEquals("noGps;noGps;cant;宜昌 null;", got.toString());
	}

	@Test
	public void nearbySearchSwitchesToTheGpsCityWhenTheUserSaysSo() {
		CityData3 here = new CityData3(), gps = new CityData3();
		here.setCityName("恩施");
		gps.setCityName("宜昌");
		CacheUtils.getInstance().setCity(here);
		CacheUtils.getInstance().setGpsCity(gps);
		shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
		boolean[] searched = { false };
		// The cached city and the GPS city differ, which is what makes the switch dialog appear.
		AppUtils.requestLocationWhenNearbySearch(Robolectric.setupActivity(Activity.class), () -> searched[0] = true, null);
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));// 先是进度框, 再问是否切换
		// Accepting runs the search and makes the GPS city the cached city.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(searched[0]);
		assertEquals("宜昌", CacheUtils.getInstance().getCity().getCityName());
	}

	@Test
	public void errorPopupShowsTheMessageAndRetries() {
		Activity act = Robolectric.setupActivity(Activity.class);
		int[] taps = { 0 };
		AppUtils.showErrorNetPopWind(act, v -> taps[0]++, "网络不可用");
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		// With a retry listener the popup shows the message and a retry line. A tap dismisses it
		// and calls the listener once.
		assertEquals("网络不可用\n点击重试\n", TestSupport.texts(pop.getContentView()));
		pop.getContentView().performClick();
		assertFalse(pop.isShowing());
		assertEquals(1, taps[0]);
		AppUtils.showErrorNetPopWind(act, null, "没有网络");
		pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("没有网络\n", TestSupport.texts(pop.getContentView()));
		// Without a listener only the message shows, and a tap still dismisses the popup.
		pop.getContentView().performClick();
		assertFalse(pop.isShowing());
	}

	@Test
	public void clearCacheToastsWhenDone() {
		// A seeded entry makes the empty map at the end prove that clearing reached it.
		AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.put("P", 1L);
		AppUtils.clearCache(ctx);
		// The start toast appears at once; the success toast comes later, hence the wait.
		assertEquals("开始清除缓存...", ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.waitFor(() -> "清除缓存成功".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.isEmpty());
	}

	/**
	 * Toast.makeText as a device gives it to an app that targets below 30: a text toast with its
	 * view. Robolectric's text toast never has one.
	 */
	@Implements(Toast.class)
	public static class DeviceTextToast extends ShadowToast {
		@Implementation
		protected static Toast makeText(Context context, CharSequence text, int duration) {
			Toast toast = ShadowToast.makeText(context, text, duration);
			// Build.VERSION_CODES.R is API 30, so only apps targeting below it get a view on their
			// text toast.
			if (context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.R) {
				toast.setView(new TextView(context));
			}
			return toast;
		}
	}

	@Test
	@Config(shadows = DeviceTextToast.class)
	public void paintToastShowsAtTheTopRight() {
		AppUtils.showPaintToast(ctx, 30, 60);
		Toast toast = ShadowToast.getLatestToast();
		assertEquals("请画出您想要搜索的区域", ShadowToast.getTextOfLatestToast());
		// showPaintToast puts a top padding of 10 on the toast's view, which needs the view
		// DeviceTextToast supplies.
		assertEquals(10, toast.getView().getPaddingTop());
		assertEquals(Gravity.TOP | Gravity.RIGHT, toast.getGravity());
		// The offsets passed in are applied unchanged with top-right gravity.
		assertEquals(30, toast.getXOffset());
		assertEquals(60, toast.getYOffset());
	}

	@Test
	public void closeDlgUrlCallsThePageThroughTheObserverOnce() {
		WebView page = new WebView(ctx);
		CommonObservable.getInstance().addObserver(new CommonObserver.OpenDlgObserver(page));
		// An openurl link is not a close. A bare close returns true but calls nothing on the page.
		// A close with funcName and param loads javascript:onClose('7'). A further close still
		// returns true but loads nothing new, so the page is called once.
		assertFalse(AppUtils.isCloseDlg("xmshd://dlg/openurl?funcName=onClose"));
		assertTrue(AppUtils.isCloseDlg("xmshd://dlg/close"));
		assertNull(shadowOf(page).getLastLoadedUrl());
		assertTrue(AppUtils.isCloseDlg("xmshd://dlg/close?funcName=onClose&param=7"));
		assertEquals("javascript:onClose('7');", shadowOf(page).getLastLoadedUrl());
		assertTrue(AppUtils.isCloseDlg("xmshd://dlg/close?funcName=again"));
		assertEquals("javascript:onClose('7');", shadowOf(page).getLastLoadedUrl());
	}
}
