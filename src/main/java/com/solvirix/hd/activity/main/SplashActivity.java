/*
 * Routes app launch to either the new-feature screen or the main tab screen, then finishes so the
 * splash is not left on the back stack. The choice rests on the IS_SHOW_NEW_FEATURE preference,
 * which counts as true when absent. onCreate routes at once without setting a content view.
 * splashHandler holds the same routing, run when mToIndexRunnable messages it after mSleepTime
 * milliseconds.
 */
package com.solvirix.hd.activity.main;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.PrefUtils;

public class SplashActivity extends Activity {
	/**
	 * Delay in milliseconds: 3000 is three seconds.
	 */
	private static final int mSleepTime = 3000;
	private Thread mThread;
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs its jump and finish on that thread.
	 */
	private Handler splashHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			boolean isShowNew = PrefUtils.getBoolean(SplashActivity.this,
					"IS_SHOW_NEW_FEATURE", true);
			Bundle bundle = new Bundle();
			if (isShowNew) {
				ActivityUtils.jump(SplashActivity.this,
						NewFeatureActivity.class, bundle);
				finish();
			} else {
				ActivityUtils.jump(SplashActivity.this, MainTabActivity.class,
						bundle);
				finish();
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing preference reads as true, so a first launch goes to NewFeatureActivity.
		boolean isShowNew = PrefUtils.getBoolean(SplashActivity.this,
				"IS_SHOW_NEW_FEATURE", true);
		Bundle bundle = new Bundle();
		if (isShowNew) {
			ActivityUtils.jump(SplashActivity.this, NewFeatureActivity.class,
					bundle);
			finish();
		} else {
			ActivityUtils.jump(SplashActivity.this, MainTabActivity.class,
					bundle);
			finish();
		}
	}

	private Runnable mToIndexRunnable = new Runnable() {

		@Override
		public void run() {
			try {
				// An interrupt or other exception still sends the message, so routing happens
				// anyway, only earlier.
				Thread.sleep(mSleepTime);
				splashHandler.sendEmptyMessage(0);
			} catch (Exception x) {
				splashHandler.sendEmptyMessage(0);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back exits the whole app and consumes the key; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			ActivityUtils.exitApp(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
