/*
 * Tests the settings screens opened from the home screen's "more" rows. Each row opens
 * SetupMgrActivity with a title chosen by the row clicked. The return icon and the back key both
 * finish the screen, and the recommend-to-friend module finishes at once. Feedback validates
 * ratings, suggestion text and phone in a fixed order, toasting for each missing item until the
 * form is complete.
 */
package com.solvirix.hd.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupMgrTest {
	/**
	 * Built fresh for each test, so rows are clicked on a new home screen.
	 */
	private MainTabActivity home;

	@Before
	public void setUp() {
		TestSupport.startBackend();
		home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
	}

	/* 首页"更多"中的一行 */
	private SetupMgrActivity open(int row) {
		home.findViewById(row).performClick();
		return TestSupport.follow(home);
	}

	private static String title(SetupMgrActivity a) {
		return ((TextView) a.findViewById(R.id.common_topmenu_tv_title)).getText().toString();
	}

	@Test
	public void moreRowsOpenTheirFormsAndBackLeaves() {
		SetupMgrActivity setup = open(R.id.tablerow_sz);
		assertEquals("设置", title(setup));
		// The tablerow_df row also opens the feedback form.
		assertEquals("意见反馈", title(open(R.id.tablerow_df)));
		assertEquals("关于我们", title(open(R.id.tablerow_gyxlx)));
		setup.findViewById(R.id.common_topmenu_iv_return).performClick();
		assertTrue(setup.isFinishing());

		SetupMgrActivity feedback = open(R.id.tablerow_yjfk);
		assertEquals("意见反馈", title(feedback));
		feedback.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void recommendToFriendHasNoFormAndCloses() {
		// The module is picked by the row id passed as an extra; this one shows no form, so the
		// activity finishes during setup.
		Intent it = new Intent().putExtra(AppCommon.SETUP_MANAGER_DEFAULT_MODULE, R.id.tablerow_tjgpy);
		assertTrue(Robolectric.buildActivity(SetupMgrActivity.class, it).setup().get().isFinishing());
	}

	@Test
	public void feedbackNeedsRatingsSuggestionAndPhone() {
		SetupMgrActivity form = open(R.id.tablerow_yjfk);
		form.findViewById(R.id.btn_commit).performClick();
		// An empty form toasts for both ratings and then for the suggestion, which is the last
		// toast.
		assertTrue(ShadowToast.showedToast("请对软件功能评分,谢谢!"));
		assertTrue(ShadowToast.showedToast("请对用户体验评分,谢谢!"));
		assertEquals("请输入反馈信息,谢谢!", ShadowToast.getTextOfLatestToast());

		((RatingBar) form.findViewById(R.id.rb1)).setRating(4);
		((RatingBar) form.findViewById(R.id.rb2)).setRating(3.5f);
		// The rating label shows the value with one decimal and 分, e.g. 4 becomes "4.0分".
		assertEquals("4.0分", ((TextView) form.findViewById(R.id.tv1)).getText().toString());
		((EditText) form.findViewById(R.id.et_suggest)).setText("栈道很好走");
		// Clearing the toasts makes the count below cover only this commit: exactly one toast
		// means the phone is the only item still missing.
		ShadowToast.reset();
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals(1, ShadowToast.shownToastCount());
		assertEquals("请输入联系方式,谢谢!", ShadowToast.getTextOfLatestToast());

		((EditText) form.findViewById(R.id.et_phone)).setText("13800138000");
		form.findViewById(R.id.btn_commit).performClick();
		assertEquals("非常感谢您的宝贵意见!", ShadowToast.getTextOfLatestToast());
	}
}
