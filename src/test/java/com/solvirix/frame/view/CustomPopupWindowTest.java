/*
 * Checks where CustomPopupWindow places its content and when it closes. setUp lays out a 100×50
 * button at the top and another at the bottom, plus a text view used as the popup content. placed
 * reads the window layout params of the content's root, whose x and y give the placed position.
 * The tests cover a drop-down under an anchor, closing on an outside touch, and quick-action
 * placement centred across the screen above or below its anchor.
 */
package com.solvirix.frame.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomPopupWindowTest {
	private Activity a;
	private Button top, bottom;
	private TextView menu;

	@Before
	public void setUp() {
		a = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(a);
		top = new Button(a);
		bottom = new Button(a);
		root.addView(top, new FrameLayout.LayoutParams(100, 50, Gravity.TOP));
		root.addView(bottom, new FrameLayout.LayoutParams(100, 50, Gravity.BOTTOM));
		a.setContentView(root);
		// Waits for layout so the bottom button has its final position before a popup anchors to
		// it.
		TestSupport.waitFor(() -> bottom.getTop() > 0);
		menu = new TextView(a);
		menu.setText("菜单");
	}

	private WindowManager.LayoutParams placed(CustomPopupWindow popup) {
		assertTrue(popup.mPopupWindow.isShowing());
		// The content's root is the popup window's view, so its layout params hold the window's
		// position.
		return (WindowManager.LayoutParams) menu.getRootView().getLayoutParams();
	}

	private static int screenY(View v) {
		int[] xy = new int[2];
		// Screen coordinates, which the quick-action placement is compared with.
		v.getLocationOnScreen(xy);
		return xy[1];
	}

	@Test
	public void dropDownOpensBelowTheAnchorAndAnOutsideTouchClosesIt() {
		CustomPopupWindow popup = new CustomPopupWindow(a);
		popup.setContentView(menu);
		popup.showDropDown();
		// A window built from an activity has no anchor, so the argument-free drop-down shows
		// nothing.
		assertFalse(popup.mPopupWindow.isShowing()); // no anchor yet
		// Anchored to the top button, the popup sits at its left plus 5 and at its bottom, 50,
		// plus 7.
		popup.showDropDown(top, 5, 7);
		assertEquals(5, placed(popup).x);
		assertEquals(50 + 7, placed(popup).y);

		long t = SystemClock.uptimeMillis();
		// An ACTION_OUTSIDE touch on the popup's root dismisses it.
		menu.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_OUTSIDE, 0, 0, 0));
		assertFalse(popup.mPopupWindow.isShowing());
	}

	@Test
	public void quickActionCentresAboveTheAnchorOrBelowWhenNoRoom() {
		CustomPopupWindow popup = new CustomPopupWindow(bottom);
		popup.setContentView(menu);
		// Above the bottom button: y is the anchor's screen top minus the content height plus the
		// y offset -3, and x is centred on the screen.
		popup.showLikeQuickAction(0, -3);
		int screenWidth = a.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals((screenWidth - menu.getMeasuredWidth()) / 2, placed(popup).x);
		assertEquals(screenY(bottom) - menu.getMeasuredHeight() - 3, placed(popup).y);
		popup.dismiss();

		popup = new CustomPopupWindow(top);
		popup.setContentView(menu);
		// The top button has no room above it, so the content goes below it at its screen top plus
		// 50, with x offset 4 added to the centred x.
		popup.showLikeQuickAction(4, 0);
		assertEquals((screenWidth - menu.getMeasuredWidth()) / 2 + 4, placed(popup).x);
		assertEquals(screenY(top) + 50, placed(popup).y);
	}
}
