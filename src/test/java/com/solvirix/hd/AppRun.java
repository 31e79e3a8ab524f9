package com.solvirix.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.DalnoVel.www.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.solvirix.hd.activity.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the backend stand-in, launches SplashActivity under
 * Robolectric and prints what each screen it reaches shows. Not part of the test suite.
 * -Dposition=lat,lng,city gives the device a location fix for the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

	@Test
	public void run() {
		System.out.println("Backend stand-in at " + TestSupport.startBackend());
		String position = System.getProperty("position", "");
		if (position.split(",").length == 3) {
			String[] p = position.split(",");
			BDLocation fix = new BDLocation();
			fix.setLatitude(Double.parseDouble(p[0]));
			fix.setLongitude(Double.parseDouble(p[1]));
			fix.setCity(p[2]);
			LocationClient.setDevicePosition(fix);
		}
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Activity intro = show(TestSupport.follow(splash), null);
		intro.findViewById(R.id.new_tiyan_btn).performClick();
		Activity home = show(TestSupport.follow(intro), "三峡");
		show(TestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()), "三峡");

		Activity views = open(home, R.id.menu_textview_mj, null);
		tapFirstRow(views, findList(views.findViewById(R.id.beauti_list_id)));
		show(TestSupport.follow(views), "");

		Activity map = open(home, R.id.menu_textview_dh, null);
		for (int panel : new int[] { R.id.panel_linearlayout_zb, R.id.panel_linearlayout_tq,
				R.id.panel_linearlayout_yuyin, R.id.panel_linearlayout_jt }) {
			open(map, panel, null);
		}
		Activity ar = open(home, R.id.menu_textview_ar, null);
		Activity logo = open(ar, R.id.imageview_photo, null);
		show(TestSupport.follow(logo), "");
		for (int row : new int[] { R.id.tablerow_sz, R.id.tablerow_yjfk, R.id.tablerow_gyxlx }) {
			open(home, row, null);
		}
	}

	private static Activity open(Activity from, int viewId, String expected) {
		from.findViewById(viewId).performClick();
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return show(TestSupport.follow(from), expected);
	}

	private static void tapFirstRow(Activity activity, ListView list) {
		TestSupport.waitFor(() -> list.getCount() > list.getHeaderViewsCount());
		int position = list.getHeaderViewsCount();
		AdapterView.OnItemClickListener l = list.getOnItemClickListener();
		l.onItemClick(list, null, position, list.getItemIdAtPosition(position));
	}

	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) view;
			for (int i = 0; i < g.getChildCount(); i++) {
				ListView l = findList(g.getChildAt(i));
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	/** Waits until the screen shows the expected text (or settles), then prints it. */
	private static Activity show(Activity activity, String expected) {
		long end = System.currentTimeMillis() + (expected == null ? 2000 : 15000);
		TestSupport.waitFor(() -> System.currentTimeMillis() > end
				|| expected != null && TestSupport.texts(activity).contains(expected));
		System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
		System.out.print(TestSupport.texts(activity));
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
		return activity;
	}
}
