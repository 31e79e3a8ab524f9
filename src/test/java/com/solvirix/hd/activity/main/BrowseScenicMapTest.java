package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.DalnoVel.www.R;
import com.ls.widgets.map.MapWidget;
import com.ls.widgets.map.model.MapObject;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.service.DownLoadMapServiceTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrowseScenicMapTest {
	private BrowseScenicMapActivity browse;
	private MapWidget map;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> DownLoadMapServiceTest.area(home, 0) != null));
		View area = DownLoadMapServiceTest.area(home, 0);
		// 导览 before the download offers it in the background
		area.findViewById(R.id.scenic_daolan).performClick();
		// Accepting the dialog that 导览 raises for a map that is not yet downloaded starts the
		// download.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		DownLoadMapServiceTest.runStart(null);
		assertTrue(TestSupport.waitFor(() -> "已下载".equals(DownLoadMapServiceTest.status(area))));
		area.findViewById(R.id.scenic_daolan).performClick();
		browse = TestSupport.follow(home);
		map = (MapWidget) ((ViewGroup) browse.findViewById(R.id.container)).getChildAt(0);
		assertTrue(TestSupport.waitFor(() -> map.getLayerById(0).getMapObjects().size() == 3));
		assertEquals(1200, map.getMapWidth());
		// 点击第一个点（游客中心）
		Point p = map.getLayerById(0).getMapObjects().get(0).getPosition();
		// Converts the point's map position to view coordinates by scaling and subtracting the
		// scroll.
		int x = Math.round(p.x * map.getScale()) - map.getScrollX(), y = Math.round(p.y * map.getScale()) - map.getScrollY();
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/**
	 * Sends one event with identical down and event time to the map widget.
	 */
	private void touch(int action, int x, int y) {
		long now = SystemClock.uptimeMillis();
		map.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	@Test
	public void downloadedMapShowsItsPointsAndATapShowsThePointsText() {
		assertTrue(TestSupport.texts(browse).contains("游客中心\n售票、寄存与观光车起点"));
	}

	@Test
	public void scrollingHidesThePopup() {
		assertTrue(TestSupport.texts(browse).contains("售票"));
		// A drag from (100,100) to (200,200) is a scroll rather than a tap, and it must hide the
		// popup.
		touch(MotionEvent.ACTION_DOWN, 100, 100);
		touch(MotionEvent.ACTION_MOVE, 200, 200);
		touch(MotionEvent.ACTION_UP, 200, 200);
		assertFalse(TestSupport.texts(browse).contains("售票"));
	}
}
