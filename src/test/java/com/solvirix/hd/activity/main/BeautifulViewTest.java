package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.pulltorefresh.PullToRefreshListView;
import com.solvirix.frame.view.ViewFlow;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BeautifulViewTest {
	private String base;

	@Before
	public void setUp() {
		// startBackend also resets SERVER_URL, so a URL changed by one test does not leak into the
		// next.
		base = TestSupport.startBackend();
	}

	@Test
	public void categoriesListTheirSceneriesAndATapShowsTheDetail() {
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		home.findViewById(R.id.menu_textview_mj).performClick();
		BeautifulViewActivity act = TestSupport.follow(home);
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("峡谷栈道")));
		assertTrue(TestSupport.texts(act).contains("清江画廊景区"));
		ListView list = list(act);
		// Waits until row 1's image holds a BitmapDrawable, i.e. the picture has loaded, not just
		// the placeholder.
		assertTrue(TestSupport.waitFor(() -> image(list.getChildAt(1), R.id.Scenery_item_image)));
		int rows = list.getCount();
		pullDown(act.findViewById(R.id.beauti_list_id));
		// A refresh reloads the same data, so the row count must stay the same.
		assertEquals(rows, list.getCount());

		click(act.findViewById(R.id.scenic_top_cate), "三峡人家风景区");
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("龙进溪")));
		assertFalse(TestSupport.texts(act).contains("峡谷栈道"));

		// Clicks position 2 with id 2 to open the detail of that row's scenery.
		list.performItemClick(list.getChildAt(2), 2, 2);
		SceneryDtailInfoActivity detail = TestSupport.follow(act);
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(detail).contains("乌篷船 30 元/人。")));
		assertTrue(TestSupport.texts(detail).contains("龙进溪两岸吊脚楼依山傍水，可乘乌篷船游览。\n交通指南\n码头步行五分钟。"));
		ViewFlow flow = (ViewFlow) detail.findViewById(R.id.viewflow);
		assertEquals(2, flow.getAdapter().getCount());
		assertTrue(TestSupport.waitFor(() -> image(flow.getSelectedView(), R.id.advertisement_image_view)));
	}

	@Test
	public void aFailedCategoryLoadToastsAndAFailedListShowsTheEmptyView() {
		AppCommon.SERVER_URL = "http://127.0.0.1:1/";
		BeautifulViewActivity down = Robolectric.buildActivity(BeautifulViewActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> "访问网络出错!".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(TestSupport.texts(down).contains("无信息"));

		AppCommon.SERVER_URL = base;
		BeautifulViewActivity act = Robolectric.buildActivity(BeautifulViewActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("峡谷栈道")));
		AppCommon.SERVER_URL = base + "gone/";// 后台答 re 404
		click(act.findViewById(R.id.scenic_top_cate), "清江画廊景区");
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("暂无数据")));
		assertEquals(1, list(act).getCount());// 只剩表头
	}

	@Test
	public void leavingTheDetailEndsItsCarousel() throws Exception {
		// Opens the detail directly for scenery id 202, the one with two pictures.
		Intent intent = new Intent().putExtra("BUNDLE_SCENERY_ID", "202");
		ActivityController<SceneryDtailInfoActivity> c = Robolectric.buildActivity(SceneryDtailInfoActivity.class, intent).setup();
		ViewFlow flow = (ViewFlow) c.get().findViewById(R.id.viewflow);
		assertTrue(TestSupport.waitFor(() -> flow.getAdapter().getCount() == 2));
		// The carousel thread sits in a private field, so it is read by reflection before the
		// screen is destroyed.
		Field f = SceneryDtailInfoActivity.class.getDeclaredField("playAdvertisement");
		f.setAccessible(true);
		Thread rotation = (Thread) f.get(c.get());
		c.pause().stop().destroy();
		// Gives the thread up to 2 s to notice the destroy and exit.
		rotation.join(2000);
		assertFalse(rotation.isAlive());
	}

	/** Pulls the list down past its header row, and waits for the refresh to end */
	static void pullDown(View view) {
		// All events share one timestamp. DOWN at y=10, MOVE to 200 and 800, UP at 800, at
		// mid-width, drags far enough past the header to start a refresh.
		long t = SystemClock.uptimeMillis();
		float x = view.getWidth() / 2f;
		int[][] steps = { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 200 },
				{ MotionEvent.ACTION_MOVE, 800 }, { MotionEvent.ACTION_UP, 800 } };
		for (int[] s : steps) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, s[0], x, s[1], 0));
		}
		// Checked before the looper runs, so the refreshing label must appear synchronously on
		// release.
		assertTrue(TestSupport.texts(view).contains("正在刷新..."));
		assertTrue(TestSupport.waitFor(() -> !TestSupport.texts(view).contains("正在刷新...")));
	}

	static ListView list(android.app.Activity act) {
		// The pull-to-refresh view wraps the real ListView, and that inner list's count includes
		// the header row.
		return ((PullToRefreshListView) act.findViewById(R.id.beauti_list_id)).getRefreshableView();
	}

	static boolean image(View row, int id) {
		// A null row gives false, so waitFor keeps retrying until the row is laid out.
		return row != null && ((ImageView) row.findViewById(id)).getDrawable() instanceof BitmapDrawable;
	}

	static void click(View root, String text) {
		ArrayList<View> found = new ArrayList<>();
		root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view whose text contains the given text; it throws if none matches.
		found.get(0).performClick();
	}
}
