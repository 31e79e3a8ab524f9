/*
 * Tests WeatherActivity for the city of the last location fix kept in LocBaidu.loc. A supported
 * city shows its forecast and index list. An unsupported city raises an alert whose positive
 * button opens SelectCity, and with no fix at all the picker is asked for first. open seeds the
 * fix before the activity is built. pick plays the SelectCity round trip by hand, building the
 * picker from the recorded intent and feeding its result back, and shows polls the screen text
 * until every expected piece appears.
 */
package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.baidu.location.BDLocation;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.location.LocBaidu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
		TestSupport.resetLocation();
	}

	/** The weather screen for the city of the last Baidu fix (null = no fix) */
	private static Activity open(String city) {
		// With null the fix is left as setUp put it, which the third test relies on to reach the
		// picker first.
		if (city != null) {
			LocBaidu.loc = new BDLocation();
			LocBaidu.loc.setCity(city);
			// The fix is stamped with the current epoch milliseconds so it is not treated as
			// stale.
			LocBaidu.loc.setTime(String.valueOf(System.currentTimeMillis()));
		}
		return Robolectric.buildActivity(WeatherActivity.class).setup().get();
	}

	/** Picks the city in the SelectCity that the weather screen opened, and hands its answer back */
	private static void pick(Activity weather, String city) {
		// The startActivityForResult call the weather screen made; its intent becomes both the
		// picker's intent and the request key passed to receiveResult.
		ShadowActivity.IntentForResult asked = shadowOf(weather).getNextStartedActivityForResult();
		assertEquals(SelectCity.class.getName(), asked.intent.getComponent().getClassName());
		Activity picker = Robolectric.buildActivity(SelectCity.class, asked.intent).setup().get();
		ListView list = (ListView) picker.findViewById(R.id.city_list_lvCity);
		// The item position is the city's index in R.array.citys, so the list must be in the same
		// order as that array.
		int i = Arrays.asList(picker.getResources().getStringArray(R.array.citys)).indexOf(city);
		list.performItemClick(null, i, i);
		// A pick must finish the picker with its result set, or there would be nothing to hand
		// back.
		assertTrue(picker.isFinishing());
		shadowOf(weather).receiveResult(asked.intent, shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static boolean shows(Activity a, String... texts) {
		// waitFor polls until all the texts appear together in the activity's text.
		return TestSupport.waitFor(() -> {
			String shown = TestSupport.texts(a);
			return Arrays.stream(texts).allMatch(shown::contains);
		});
	}

	@Test
	public void forecastOfTheCachedCity() {
		Activity w = open("宜昌市");
		assertTrue(shows(w, "宜昌市-天气", "14 ~ 4℃ 晴 微风", "多云 东北风3-4级", "小雨转多云 北风3-4级", "13 ~ 2℃", "穿衣"));
		// 表头 + 4 条指数
		assertEquals(5, ((ListView) w.findViewById(R.id.mylist)).getAdapter().getCount());
	}

	@Test
	public void unknownCityLeadsToThePicker() {
		Activity w = open("恩施");
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("暂不支持该城市天气！请选择其他城市", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button so the picker's start is recorded before pick reads
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		pick(w, "武汉");
		assertTrue(shows(w, "武汉-天气", "9 ~ 3℃ 小雨 北风3-4级"));
	}

	@Test
	public void withoutACityThePickerComesFirst() {
		Activity w = open(null);
		pick(w, "北京");
		assertTrue(shows(w, "北京-天气", "2 ~ -8℃ 晴 北风4-5级"));
	}
}
