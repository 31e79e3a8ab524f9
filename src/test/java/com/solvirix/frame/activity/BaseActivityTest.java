/*
 * Robolectric tests of activity helpers exercised through SelectCity and ArGuide. The first test
 * covers the loading dialog's show, repeated dismiss and cancel callback. The second covers the
 * code that records which screen launched another.
 */
package com.solvirix.frame.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.activity.main.ArGuide;
import com.solvirix.hd.activity.main.SelectCity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {
	@Test
	public void loadingDialogShowsAndGoesAndTellsWhenCancelled() {
		SelectCity act = Robolectric.buildActivity(SelectCity.class).setup().get();
		int[] cancels = { 0 };
		act.showLoadingDialog("正在加载...", d -> cancels[0]++);
		ProgressDialog pd = (ProgressDialog) ShadowDialog.getLatestDialog();
		// The dialog kept in mPdLoading must be the one actually shown.
		assertSame(act.mPdLoading, pd);
		assertTrue(pd.isShowing());
		assertTrue(TestSupport.texts(pd.getWindow().getDecorView()).contains("正在加载..."));
		act.dismissLoadingDialog();
		assertFalse(pd.isShowing());
		// A second dismiss with no dialog showing must not throw.
		act.dismissLoadingDialog();

		act.showLoadingDialog("再等等", d -> cancels[0]++);
		ShadowDialog.getLatestDialog().cancel();
		// The count is polled with TestSupport.waitFor instead of being checked at once.
		assertTrue(TestSupport.waitFor(() -> cancels[0] == 1));
	}

	@Test
	public void aScreenKnowsWhichScreenOpenedIt() {
		ArGuide from = Robolectric.buildActivity(ArGuide.class).setup().get();
		ActivityUtils.jump(from, SelectCity.class);
		SelectCity to = TestSupport.follow(from);
		// The launched screen reports the code of the screen that jumped to it.
		assertEquals(ActivityUtils.getActivityCode(ArGuide.class), to.getLastActivityCode());
		assertTrue(to.assertLastActivity(ArGuide.class));
		assertFalse(to.assertLastActivity(SelectCity.class));
		SelectCity direct = Robolectric.buildActivity(SelectCity.class).setup().get();
		// -1 means no launching screen was recorded, as when the activity is started directly.
		assertEquals(-1, direct.getLastActivityCode());
		assertFalse(direct.assertLastActivity(ArGuide.class));
	}
}
