/*
 * Extends application start-up: after BaseApplication.onCreate it makes sure the global Context is
 * set, initialises Loc and LocBaidu, and tracks foreground state by counting started activities
 * through lifecycle callbacks. Each move between zero and one started activity calls
 * setOnForeground, which updates AppCommon and calls LocationObserver's sendBroadcast.
 */
package com.solvirix.hd;

import android.app.Activity;
import android.os.Bundle;

import com.solvirix.frame.BaseApplication;
import com.solvirix.frame.Setting;
import com.solvirix.hd.location.Loc;
import com.solvirix.hd.location.LocBaidu;
import com.solvirix.hd.location.LocationObserver;

/**
 * 应用程序类：在 BaseApplication 的初始化之后启动定位，并维护前台状态。
 */
public class MainApplication extends BaseApplication {
	/** 已 onStart 而未 onStop 的 Activity 数，大于 0 即在前台 */
	private int mStartedActivities = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		// BaseApplication 的初始化中途出错时全局 Context 可能还没设置，定位需要它
		if (Setting.GLOBAL_CONTEXT == null) {
			Setting.GLOBAL_CONTEXT = this;
		}
		// Initialisation failures are only logged, so the application still starts without
		// location.
		try {
			Loc.getInstance().init(this);
			LocBaidu.init(this);
		} catch (Exception e) {
			log(e);
		}
		registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
			@Override
			public void onActivityStarted(Activity activity) {
				// Only the start from zero reports foreground; going from activity A to B starts B
				// before stopping A, so the count goes 1, 2, 1 and foreground never flips.
				if (mStartedActivities++ == 0) {
					setOnForeground(true);
				}
			}

			@Override
			public void onActivityStopped(Activity activity) {
				// The guard keeps the count from going negative when a stop arrives without a
				// counted start.
				if (mStartedActivities > 0 && --mStartedActivities == 0) {
					setOnForeground(false);
				}
			}

			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * 记录应用是否在前台，并通知定位观察者（Loc）据此开始或停止定位更新。
	 */
	public void setOnForeground(boolean onForeground) {
		AppCommon.GLOBAL_ON_FOREGROUND = onForeground;
		LocationObserver.getInstance().sendBroadcast();
	}
}
