package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.frame.pulltorefresh.PullToRefreshListView;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
	@Before
	public void setUp() {
		TestSupport.startBackend();
	}

	@Test
	public void eachTypeListsItsPlacesAndATapShowsThePlace() {
		SearchNearActivity act = Robolectric.buildActivity(SearchNearActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("江畔客栈")));
		ListView list = ((PullToRefreshListView) act.findViewById(R.id.near_by_list)).getRefreshableView();
		int rows = list.getCount();
		// Reuses the pull-down gesture from BeautifulViewTest; it fails if the refreshing label
		// does not appear and then disappear.
		BeautifulViewTest.pullDown(act.findViewById(R.id.near_by_list));
		assertEquals(rows, list.getCount());
		BeautifulViewTest.click(act.findViewById(R.id.near_by_top_cate), "饮食");
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("峡江鱼庄")));
		BeautifulViewTest.click(act.findViewById(R.id.near_by_top_cate), "娱乐");
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("巴人篝火晚会")));
		// The 娱乐 list must have replaced the 饮食 rows, not been appended to them.
		assertFalse(TestSupport.texts(act).contains("峡江鱼庄"));

		list.performItemClick(list.getChildAt(2), 2, 2);
		NearByInfoDeataiActivity detail = TestSupport.follow(act);
		assertTrue(TestSupport.texts(detail).contains(
				"巴人篝火晚会\n每晚 19:30 开始，80 元/人\n0717-8863002\n三峡人家风景区巴王寨广场"));
		// Waits for the detail image to hold a loaded bitmap.
		assertTrue(TestSupport.waitFor(() -> BeautifulViewTest.image(detail.getWindow().getDecorView(), R.id.detail_image)));
	}

	@Test
	public void backendDownShowsTheEmptyView() {
		AppCommon.SERVER_URL = "http://127.0.0.1:1/";
		SearchNearActivity act = Robolectric.buildActivity(SearchNearActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> TestSupport.texts(act).contains("暂无数据")));
		// After a failed load, the loading text must be gone, not left beside the empty text.
		assertFalse(TestSupport.texts(act).contains("正在加载..."));
	}
}
