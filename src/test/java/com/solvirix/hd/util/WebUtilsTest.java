package com.solvirix.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Build;
import android.os.Bundle;
import android.webkit.WebView;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.JavaScriptInterface;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.dto.CityData3;
import com.solvirix.hd.location.Loc;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
		CityData3 city = new CityData3();
		city.setCityId("420500");
		CacheUtils.getInstance().setCity(city);
		CacheUtils.getInstance().getUserInfo().setToken("tk");
		Loc.getInstance().setTmpGpsLoc(111.29, 30.69);
	}

	private static String url(Consumer<WebUtils.OnGetUrlListener> call) {
		String[] got = new String[1];
		call.accept(u -> got[0] = u);
		assertTrue(TestSupport.waitFor(() -> got[0] != null));
		return got[0];
	}

	@Test
	public void urlsCarryTheBaseParameters() {
		String base = "version=" + Setting.GLOBAL_VERSION_NAME + "&deviceNumber=" + Setting.GLOBAL_DEVICE_ID + "&deviceType="
				+ Build.MODEL + "&cityId=420500&haveGpsTag=true&longitude=111.29&latitude=30.69&token=tk";
		assertEquals(WebUtils.URL_BASE + "/shop/toplist.aspx?" + base, url(WebUtils::getTopUrl));
		assertTrue(url(WebUtils::getCenterUrl).startsWith("https://"));// 带 token 的页面走 HTTPS
		assertEquals(WebUtils.URL_BASE + "/shop/detail.aspx?shopId=12&jumpTo=detail&foodId=5&" + base,
				url(l -> WebUtils.getJumpToRestDetailUrl("12", "5", l)));
		assertEquals("http://x/a?b=1&" + base, url(l -> WebUtils.getSimpleUrl("http://x/a?b=1", l)));
		assertEquals("http://x/a?b=1&" + base, url(l -> WebUtils.getSimpleUrl("http://x/a?b=1&", l)));
		assertEquals("http://x/a?" + base, url(l -> WebUtils.getSimpleUrl("http://x/a?", l)));
	}

	@Test
	public void queryParamsKeepOnlyNamedValues() {
		Bundle b = WebUtils.getQueryParams("xmshd://dlg/close?funcName=f&param=&flag&=v&id=3");
		assertEquals(new HashSet<>(Arrays.asList("funcName", "id")), b.keySet());
		assertEquals("f", b.getString("funcName"));
		assertEquals("3", b.getString("id"));
	}

	@Test
	public void jsCallsNameThePageFunctions() {
		WebView page = new WebView(RuntimeEnvironment.getApplication());
		JavaScriptInterface js = new JavaScriptInterface("");
		WebUtils.jsCloseCouponList(page, js);
		assertEquals("javascript:hdCouponListCloseListPanel();", shadowOf(page).getLastLoadedUrl());
		WebUtils.jsCloseFoodList(page, js);
		assertEquals("javascript:hdFoodListCloseListPanel();", shadowOf(page).getLastLoadedUrl());
		WebUtils.jsSetUserToken(page, js);
		assertEquals("javascript:hdSetUserToken('tk');", shadowOf(page).getLastLoadedUrl());
		WebUtils.jsCommonCall(page, js, "show", "7");
		assertEquals("javascript:show('7');", shadowOf(page).getLastLoadedUrl());
	}
}
