package com.solvirix.hd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;

import com.DalnoVel.www.R;
import com.solvirix.hd.TestSupport;
import com.solvirix.hd.activity.main.AutoUpdateActivity;
import com.solvirix.hd.activity.main.MainTabActivity;
import com.solvirix.hd.dto.VersionChkDTO;
import com.solvirix.hd.http.HttpUtils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
	private String base;

	@Before
	public void setUp() {
		base = TestSupport.startBackend();
		CacheUtils.versionChkDTO = null;
	}

	@Test
	public void homeOffersTheNewVersionAndTheUpdateInstallsIt() throws Exception {
		MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		assertTrue(TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.2.0", CacheUtils.versionChkDTO.getNewVersion());
		assertTrue(TestSupport.texts(dialog.getWindow().getDecorView()).contains("最新版本为1.2.0"));

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AutoUpdateActivity update = TestSupport.follow(home);
		assertEquals(base + "files/hd_update.apk", update.getIntent().getStringExtra("BUNDLE_KEY_URL"));
		assertTrue(TestSupport.waitFor(() -> shadowOf(update).peekNextStartedActivity() != null));
		Intent install = shadowOf(update).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(new File("stubs/backend/files/hd_update.apk").length(), new File(install.getData().getPath()).length());
		assertEquals(100, ((ProgressBar) update.findViewById(R.id.progressBar)).getProgress());
	}

	/* 后台对带 version 参数的检查给出的应答 */
	private static VersionChkDTO answerFor(String version) throws Exception {
		return VersionChkDTO.toBean(new JSONObject(HttpUtils.doGetSeparately("/chkVersion",
				Collections.singletonList(new BasicNameValuePair("version", version))).getObj()));
	}

	/* UpdateObserver 收到通知后弹出的对话框，没有则为 null */
	private static AlertDialog notify(Activity activity, VersionChkDTO dto) {
		ShadowAlertDialog.reset();
		CacheUtils.versionChkDTO = dto;
		new CommonObserver.UpdateObserver(activity).update(CommonObservable.getInstance(), dto);
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static CheckBox checkBox(View view) {
		if (view instanceof CheckBox) {
			return (CheckBox) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			CheckBox found = checkBox(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void aLogoutObserverLetsItsActivityGo() throws Exception {
		Activity activity = new Activity();
		java.lang.ref.WeakReference<Activity> ref = new java.lang.ref.WeakReference<Activity>(activity);
		new CommonObserver.LogoutObserver(activity);
		activity = null;
		for (int i = 0; i < 20 && ref.get() != null; i++) {
			System.gc();
			Thread.sleep(50);
		}
		assertNull(ref.get());
	}

	@Test
	public void dialogRules() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		assertNull(notify(activity, answerFor("1.2.0")));

		AlertDialog dialog = notify(activity, answerFor("1.0.0"));
		CheckBox notAgain = checkBox(dialog.getWindow().getDecorView());
		assertEquals("下次不再提醒", notAgain.getText().toString());
		notAgain.performClick();
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertNull(notify(activity, answerFor("1.0.0")));
		VersionChkDTO newer = answerFor("1.0.0");
		newer.setNewVersion("1.3.0");
		assertTrue(notify(activity, newer) != null);

		AlertDialog forced = notify(activity, answerFor("0.9"));
		assertFalse(TestSupport.texts(forced.getWindow().getDecorView()).contains("下次不再提醒"));
		forced.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
