/*
 * Follows the AR entry from MainTabActivity through the guide image to LogoActivity, with
 * MetaioCloudPlugin's start status set for each test. On success the first-run guide image lies
 * over the logo and a tap removes it. LogoActivity then finishes into TianyanArActivity showing
 * the channel, and a later LogoActivity shows no guide. On ERROR_EXSTORAGE an alert with that
 * message offers Exit, which finishes LogoActivity without starting another activity.
 * FrameworkShowDialog is applied to the whole class so dialogs built through showDialog appear.
 */
package com.solvirix.hd.tianyan.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.DalnoVel.www.R;
import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.activity.main.MainTabActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.ForType;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArStartTest.FrameworkShowDialog.class)
public class ArStartTest {
	/** Robolectric's showDialog asks only onCreateDialog(int); Android's asks onCreateDialog(int, Bundle). */
	@Implements(Activity.class)
	public static class FrameworkShowDialog extends ShadowActivity {
		@RealObject
		private Activity real;

		@Implementation
		protected boolean showDialog(int id, Bundle args) {
			// The Direct reflector calls Activity's own showDialog body instead of going back into
			// this shadow.
			return reflector(Direct.class, real).showDialog(id, args);
		}

		@ForType(Activity.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			boolean showDialog(int id, Bundle args);
		}
	}

	@Before
	public void setUp() {
		TestSupport.startBackend();
		// SUCCESS is the default; the error test overrides it before opening the screens.
		MetaioCloudPlugin.setStartStatus(MetaioCloudPlugin.SUCCESS);
	}

	/* 首页 AR 入口 -> ArGuide 的图片 -> LogoActivity */
	private LogoActivity openLogo() {
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		home.findViewById(R.id.menu_textview_ar).performClick();
		Activity guide = TestSupport.follow(home);
		guide.findViewById(R.id.imageview_photo).performClick();
		return TestSupport.follow(guide);
	}

	/* 引导图：body 中 activity_logo 之上的 ImageView */
	private static ImageView guideOf(Activity logo) {
		ViewGroup body = (ViewGroup) logo.findViewById(R.id.parent).getParent();
		// When only activity_logo is left in the body, the count is 1 and this gives null.
		return body.getChildCount() > 1 ? (ImageView) body.getChildAt(body.getChildCount() - 1) : null;
	}

	@Test
	public void startedEngineOpensTheChannelAndTheGuideShowsOnce() {
		LogoActivity logo = openLogo();
		ImageView guide = guideOf(logo);
		assertEquals(R.drawable.guide_1, shadowOf(guide.getDrawable()).getCreatedFromResId());
		guide.performClick();
		assertNull(guideOf(logo));

		assertTrue(TestSupport.waitFor(logo::isFinishing));
		Activity ar = TestSupport.follow(logo);
		assertEquals(TianyanArActivity.class, ar.getClass());
		assertTrue(TestSupport.texts(ar).contains("AR 频道: 123456"));

		// A fresh LogoActivity has no guide, so whether it was shown is kept outside the activity
		// instance.
		assertNull(guideOf(Robolectric.buildActivity(LogoActivity.class).setup().get()));
	}

	@Test
	public void engineErrorShowsTheDialogWithExit() {
		MetaioCloudPlugin.setStartStatus(MetaioCloudPlugin.ERROR_EXSTORAGE);
		LogoActivity logo = openLogo();
		assertTrue(TestSupport.waitFor(() -> errorDialog() != null));
		AlertDialog dialog = errorDialog();
		assertEquals("Exit", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertTrue(TestSupport.waitFor(logo::isFinishing));
		// Exit starts no next activity.
		assertNull(shadowOf(logo).getNextStartedActivity());
	}

	private static AlertDialog errorDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs are matched by message text; String.valueOf turns the CharSequence message
			// into a String for the comparison.
			if (d instanceof AlertDialog && "ERROR_EXSTORAGE".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}
}
