package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.DalnoVel.www.R;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@Test
	public void firstStartShowsTheIntroOnceThenTheHome() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity intro = TestSupport.follow(splash);
		assertEquals(NewFeatureActivity.class, intro.getClass());
		assertTrue(splash.isFinishing());

		intro.findViewById(R.id.new_tiyan_btn).performClick();
		MainTabActivity home = TestSupport.follow(intro);
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(home).contains("西陵峡大峡谷景区")));

		// The first run's intro is remembered within the test, so this launch must skip it.
		Activity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		assertEquals(MainTabActivity.class, TestSupport.follow(again).getClass());
	}
}
