package com.solvirix.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.Toast;

import com.DalnoVel.www.R;
import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.ls.widgets.map.MapWidget;
import com.solvirix.hd.service.DownLoadMapServiceTest;
import com.solvirix.hd.activity.main.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start command (see README): starts the backend stand-in, launches SplashActivity under
 * Robolectric and prints what each screen it reaches shows. Not part of the test suite.
 * -Dposition=lat,lng,city gives the device a location fix for the map.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
	/**
	 * Toast printed last; show compares it by identity so each toast is printed once, even though
	 * later screens still report it as the latest.
	 */
	private static Toast lastToast;

	@Test
	public void run() {
		System.out.println("Backend stand-in at " + TestSupport.startBackend());
		String position = System.getProperty("position", "");
		// Only a value with exactly three comma-separated parts sets a fix, e.g.
		// "30.70,111.30,宜昌市" gives latitude 30.70, longitude 111.30 and that city. The empty
		// default splits into one part, so no fix is set. Non-numeric coordinates throw
		// NumberFormatException.
		if (position.split(",").length == 3) {
			String[] p = position.split(",");
			BDLocation fix = new BDLocation();
			fix.setLatitude(Double.parseDouble(p[0]));
			fix.setLongitude(Double.parseDouble(p[1]));
			fix.setCity(p[2]);
			LocationClient.setDevicePosition(fix);
		}
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// A null expected text makes show settle for about 2 s instead of waiting up to 15 s for a
		// text.
		Activity intro = show(TestSupport.follow(splash), null);
		intro.findViewById(R.id.new_tiyan_btn).performClick();
		Activity home = show(TestSupport.follow(intro), "三峡");
		showDialog();
		// 版本检查的对话框：立即更新
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog button only requests an activity, so the run waits until the start is
		// recorded before follow can build it.
		TestSupport.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
		show(TestSupport.follow(home), "100%");

		// 导览地图：下载第一个景区的地图，再打开它，点第一个点
		View area = DownLoadMapServiceTest.area((FragmentActivity) home, 0);
		// After the download is requested, show waits until the area's status text reads 已下载, then
		// 导览 opens the map.
		area.findViewById(R.id.scenic_download).performClick();
		DownLoadMapServiceTest.runStart(null);
		show(home, "已下载");
		area.findViewById(R.id.scenic_daolan).performClick();
		Activity browse = show(TestSupport.follow(home), null);
		// The map widget is the container's first child; its points arrive asynchronously, so the
		// run waits until layer 0 has any.
		MapWidget map = (MapWidget) ((ViewGroup) browse.findViewById(R.id.container)).getChildAt(0);
		TestSupport.waitFor(() -> map.getLayerById(0).getMapObjects().size() > 0);
		Point p = map.getLayerById(0).getMapObjects().get(0).getPosition();
		// Map coordinates become touch coordinates by scaling and subtracting the scroll, e.g. a
		// point at x=300 with scale 0.5 and scrollX 20 is tapped at 130.
		tap(map, Math.round(p.x * map.getScale()) - map.getScrollX(), Math.round(p.y * map.getScale()) - map.getScrollY());
		show(browse, null);

		Activity views = open(home, R.id.menu_textview_mj, null);
		// The id may name a wrapper, so findList digs out the inner ListView; row 1 is tapped
		// because row 0 is the header row.
		tapRow(findList(views.findViewById(R.id.beauti_list_id)), 1);
		show(TestSupport.follow(views), "");

		Activity nearMap = open(home, R.id.menu_textview_dh, null);
		BaiduMap baiduMap = ((MapView) nearMap.findViewById(R.id.bmapView)).getMap();
		// If no info window shows within 15 s, the spot detail step is skipped and the walk goes
		// on with the panels.
		if (TestSupport.waitFor(() -> baiduMap.getInfoWindow() != null)) {
			baiduMap.getInfoWindow().getOnInfoWindowClickListener().onInfoWindowClick();
			show(TestSupport.follow(nearMap), "导览");
		}
		Activity nearby = open(nearMap, R.id.panel_linearlayout_zb, null);
		tapRow(findList(nearby.findViewById(R.id.near_by_list)), 1);
		show(TestSupport.follow(nearby), "");
		open(nearMap, R.id.panel_linearlayout_tq, null);
		Activity voice = open(nearMap, R.id.panel_linearlayout_yuyin, null);
		ExpandableListView groups = (ExpandableListView) voice.findViewById(R.id.expandablelistview);
		// Clicking group 0 expands it; once more than three children are laid out, child 1 is the
		// expanded entry holding its own list.
		groups.performItemClick(groups.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> groups.getChildCount() > 3);
		ListView entries = (ListView) groups.getChildAt(1).findViewById(R.id.mycustom_listview);
		entries.performItemClick(entries.getChildAt(0), 0, 0);
		show(voice, null);
		Activity traffic = open(nearMap, R.id.panel_linearlayout_jt, null);
		// The traffic list is a plain ListView, so row 0 is already the first type.
		tapRow((ListView) traffic.findViewById(R.id.traffic_list), 0);
		show(TestSupport.follow(traffic), "");

		Activity ar = open(home, R.id.menu_textview_ar, null);
		Activity logo = open(ar, R.id.imageview_photo, null);
		show(TestSupport.follow(logo), "");
		// Each of these rows on the home screen opens a settings screen, which is only printed.
		for (int row : new int[] { R.id.tablerow_sz, R.id.tablerow_yjfk, R.id.tablerow_gyxlx }) {
			open(home, row, null);
		}
		// 再次启动：直接进入首页
		show(TestSupport.follow(Robolectric.buildActivity(SplashActivity.class).setup().get()), "三峡");
	}

	/**
	 * Clicks the view, waits until an activity start is recorded, then builds and prints that
	 * activity. If none is started within 15 s, follow throws AssertionError.
	 */
	private static Activity open(Activity from, int viewId, String expected) {
		from.findViewById(viewId).performClick();
		TestSupport.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return show(TestSupport.follow(from), expected);
	}

	/**
	 * Waits until the row is laid out, then clicks it with the adapter's id for that position, as
	 * a user tap would report it.
	 */
	private static void tapRow(ListView list, int position) {
		TestSupport.waitFor(() -> list.getChildCount() > position);
		list.performItemClick(list.getChildAt(position), position, list.getItemIdAtPosition(position));
	}

	/**
	 * A DOWN and an UP at the same point and time reach the map widget as a tap.
	 */
	private static void tap(View view, int x, int y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Waits up to 15 s for any dialog and prints its texts only if one appeared.
	 */
	private static void showDialog() {
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("\n=== (dialog) ===");
			System.out.print(TestSupport.texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()));
		}
	}

	/**
	 * Depth-first search that returns the first ListView at or under the view, or null if there is
	 * none.
	 */
	private static ListView findList(View view) {
		if (view instanceof ListView) {
			return (ListView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) view;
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
		// The wait ends when the expected text appears or the deadline passes: 2 s with no
		// expected text, up to 15 s otherwise. The screen is printed either way, even if the text
		// never showed.
		long end = System.currentTimeMillis() + (expected == null ? 2000 : 15000);
		TestSupport.waitFor(() -> System.currentTimeMillis() > end
				|| expected != null && TestSupport.texts(activity).contains(expected));
		System.out.println("\n=== " + activity.getClass().getSimpleName() + " ===");
		System.out.print(TestSupport.texts(activity));
		// The latest toast is printed only if it differs from the one printed last.
		if (ShadowToast.getLatestToast() != lastToast) {
			lastToast = ShadowToast.getLatestToast();
			System.out.println("(toast) " + ShadowToast.getTextOfLatestToast());
		}
		return activity;
	}
}
