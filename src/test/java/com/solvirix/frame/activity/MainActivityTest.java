/*
 * Robolectric tests of shared screen behaviour. With no active network, a popup shows the
 * unavailable message and a retry line, and each tap shows a new one until connectivity returns.
 * ArGuide's photo opens LogoActivity with a guide image over its content that a tap removes. A
 * later LogoActivity has no cover.
 */
package com.solvirix.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.DalnoVel.www.R;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.activity.main.ArGuide;
import com.solvirix.hd.activity.main.SelectCity;
import com.solvirix.hd.tianyan.activity.LogoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private static PopupWindow latestPopup() {
		// Robolectric's record of the most recently shown PopupWindow in the application.
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	@Test
	public void withoutNetworkAPopupAsksUntilTheNetworkIsBack() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Saved so connectivity can be restored later in the test.
		NetworkInfo online = cm.getActiveNetworkInfo();
		Robolectric.buildActivity(SelectCity.class).setup();
		// With the default network available, no popup is shown.
		assertNull(latestPopup());

		shadowOf(cm).setActiveNetworkInfo(null);
		SelectCity city = Robolectric.buildActivity(SelectCity.class).setup().get();
		PopupWindow pop = latestPopup();
		assertTrue(pop.isShowing());
		assertEquals(city.getString(R.string.info_net_unavailable) + "\n点击重试\n", TestSupport.texts(pop.getContentView()));
		pop.getContentView().performClick();
		PopupWindow again = latestPopup();
		// A retry while still offline shows a new popup instead of reusing the old one.
		assertNotSame(pop, again);
		assertTrue(again.isShowing());

		shadowOf(cm).setActiveNetworkInfo(online);
		again.getContentView().performClick();
		assertFalse(again.isShowing());
		// Once online, a tap dismisses the popup and no new popup is created.
		assertTrue(latestPopup() == again);
	}

	@Test
	public void guideImageCoversTheScreenUntilTapped() {
		ArGuide guide = Robolectric.buildActivity(ArGuide.class).setup().get();
		guide.findViewById(R.id.imageview_photo).performClick();
		LogoActivity logo = TestSupport.follow(guide);
		ViewGroup frame = (ViewGroup) logo.findViewById(R.id.parent).getParent();
		// Two children: the screen content and the guide cover laid on top of it.
		assertEquals(2, frame.getChildCount());
		ImageView cover = (ImageView) frame.getChildAt(1);
		assertEquals(R.drawable.guide_1, shadowOf(cover.getDrawable()).getCreatedFromResId());
		cover.performClick();
		// Tapping the cover removes it and leaves only the content.
		assertEquals(1, frame.getChildCount());

		// The guide has already been seen in this test, so a new LogoActivity adds no cover.
		LogoActivity next = Robolectric.buildActivity(LogoActivity.class).setup().get();
		assertEquals(1, ((ViewGroup) next.findViewById(R.id.parent).getParent()).getChildCount());
	}
}
