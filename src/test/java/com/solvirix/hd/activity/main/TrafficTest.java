package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.adapter.TrafficAdapter;
import com.solvirix.hd.dto.TrafficDto;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TrafficTest {
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.startBackend();
	}

	@Test
	public void typesShowTheirIconAndATapListsThatTypeUnderItsHeader() {
		TrafficListActivity act = Robolectric.buildActivity(TrafficListActivity.class).setup().get();
		ListView list = (ListView) act.findViewById(R.id.traffic_list);
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3));
		assertEquals("火车\n航空\n公交\n", TestSupport.texts(list));
		int[] icons = {R.drawable.icon_hc, R.drawable.icon_hk, R.drawable.icon_gj};
		for (int i = 0; i < 3; i++) {
			// Each row's background must come from that type's icon resource, in the order 火车, 航空,
			// 公交.
			assertEquals(icons[i], shadowOf(list.getChildAt(i).findViewById(R.id.traffic_image).getBackground()).getCreatedFromResId());
		}

		list.performItemClick(list.getChildAt(1), 1, 1);
		TrafficListDetailActivity detail = TestSupport.follow(act);
		ListView rows = (ListView) detail.findViewById(R.id.traffic_list_detail);
		assertTrue(TestSupport.waitFor(() -> rows.getChildCount() == 3));
		String t = TestSupport.texts(rows);
		assertTrue(t.startsWith("宜昌三峡机场到各大城市的航班如下:\n"));
		// Only 航空 rows are listed: the two flight numbers appear and the train number does not.
		assertTrue(t.contains("MU2513") && t.contains("CA1386") && !t.contains("D3072"));

		// 没有名称的类型用默认图标
		TrafficAdapter adapter = new TrafficAdapter(act);
		// An empty JSON object gives a DTO with no type name, which must get the bus icon.
		adapter.setMlist(Collections.singletonList(TrafficDto.toBean(new JSONObject())));
		View row = adapter.getView(0, null, list);
		assertEquals(R.drawable.icon_gj, shadowOf(row.findViewById(R.id.traffic_image).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aFailedLoadLeavesTheListsEmpty() {
		AppCommon.SERVER_URL = "http://127.0.0.1:1/";
		// Tasks run inside execute, so the failed load has finished before setup returns.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);// 任务在 execute 里跑完
		ActivityController<TrafficListActivity> c = Robolectric.buildActivity(TrafficListActivity.class).setup();
		ListView list = (ListView) c.get().findViewById(R.id.traffic_list);
		// A condition that is true at once runs a single 50 ms looper pass, enough to deliver the
		// task's result.
		TestSupport.waitFor(() -> true);
		assertEquals(0, list.getCount());

		AppCommon.SERVER_URL = base;// 回到界面时重新加载
		c.pause().resume();
		assertTrue(TestSupport.waitFor(() -> list.getChildCount() == 3));
		AppCommon.SERVER_URL = base + "gone/";// 后台答 re 404
		list.performItemClick(list.getChildAt(0), 0, 0);
		TrafficListDetailActivity detail = TestSupport.follow(c.get());
		TestSupport.waitFor(() -> true);
		assertEquals(0, ((ListView) detail.findViewById(R.id.traffic_list_detail)).getCount());
	}
}
