/*
 * Gives each Activity class a small number code and tracks live Activities so they can all be
 * finished. initActivityCode numbers the Activities the package manager lists and registers
 * lifecycle callbacks on the Application. Every intent built by jump or jumpForResult carries the
 * sender's code under Setting.BUNDLE_LAST_ACTIVITY. The code map, the live list and the callbacks
 * all share the ActivityUtils.class lock.
 */
package com.solvirix.frame.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.solvirix.frame.Setting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Activity 跳转与管理工具类。
 * <li>每个 Activity 类有一个编码，跳转时把来源 Activity 的编码放在 Setting.BUNDLE_LAST_ACTIVITY 下</li>
 * <li>跟踪所有存活的 Activity，exitApp 时全部 finish</li>
 */
public class ActivityUtils {
	private static final String TAG = ActivityUtils.class.getName();

	// 以 Activity 的类名为键，存储 Activity 的编码（从 1 开始，不会是 -1）
	private static final Map<String, Integer> mActivityCodeMap = new HashMap<String, Integer>();
	// 存活的 Activity，按创建顺序
	private static final List<Activity> mActivities = new ArrayList<Activity>();
	private static Application mRegisteredApp;

	/**
	 * 为清单中的 Activity 分配编码，并在 Application 上注册生命周期回调以跟踪存活的 Activity。
	 */
	public static void initActivityCode(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			if (info.activities != null) {
				for (ActivityInfo actInfo : info.activities) {
					codeOf(actInfo.name);
				}
			}
		} catch (Exception e) {
			// A failure here is logged, and tracking is still set up.
			LogUtils.logE(TAG, e);
		}
		Context app = context.getApplicationContext();
		if (app instanceof Application) {
			registerTracker((Application) app);
		}
	}

	private static synchronized void registerTracker(Application app) {
		// Registering the same Application twice would add a second callback and record each
		// Activity twice.
		if (mRegisteredApp == app) {
			return;
		}
		// 新的 Application（例如进程内重新创建）：旧的跟踪记录作废
		mActivities.clear();
		mRegisteredApp = app;
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (ActivityUtils.class) {
					mActivities.add(activity);
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (ActivityUtils.class) {
					mActivities.remove(activity);
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	private static synchronized int codeOf(String className) {
		Integer code = mActivityCodeMap.get(className);
		if (code == null) {
			// Codes are never removed, so size + 1 is always unused: the first class gets 1 and
			// the second gets 2.
			code = mActivityCodeMap.size() + 1;
			mActivityCodeMap.put(className, code);
		}
		return code;
	}

	/** Activity 类的编码；不在清单中的类首次查询时分配新编码 */
	public static int getActivityCode(Class<?> cls) {
		return codeOf(cls.getName());
	}

	public static void jump(Context from, Class<?> to) {
		jump(from, to, null, false);
	}

	public static void jump(Context from, Class<?> to, Bundle extras) {
		jump(from, to, extras, false);
	}

	/**
	 * @param clearTop
	 *            为 true 时加 FLAG_ACTIVITY_CLEAR_TOP：目标已在栈中时清掉它上面的 Activity
	 */
	public static void jump(Context from, Class<?> to, Bundle extras, boolean clearTop) {
		try {
			Intent intent = buildIntent(from, to, extras);
			if (clearTop) {
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			// Starting an Activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			if (!(from instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			// Failures, such as a target missing from the manifest, are logged rather than thrown.
			from.startActivity(intent);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}

	public static void jumpForResult(Activity from, Class<?> to, int requestCode) {
		try {
			from.startActivityForResult(buildIntent(from, to, null), requestCode);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
	}

	private static Intent buildIntent(Context from, Class<?> to, Bundle extras) {
		Intent intent = new Intent(from, to);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// The code is taken from the sender's runtime class, so a class not listed in the manifest
		// gets a new code here.
		intent.putExtra(Setting.BUNDLE_LAST_ACTIVITY, getActivityCode(from.getClass()));
		return intent;
	}

	/**
	 * 退出应用：finish 所有跟踪到的 Activity 和传入的 Activity（不结束进程）。
	 */
	public static void exitApp(Activity activity) {
		List<Activity> live;
		synchronized (ActivityUtils.class) {
			// The list is copied and cleared under the lock and finished outside it; when
			// onActivityDestroyed later removes these entries, they are already gone.
			live = new ArrayList<Activity>(mActivities);
			mActivities.clear();
		}
		// The passed Activity is added in case it was created before tracking began.
		if (activity != null && !live.contains(activity)) {
			live.add(activity);
		}
		// 从栈顶往下依次结束
		for (int i = live.size() - 1; i >= 0; i--) {
			Activity act = live.get(i);
			if (!act.isFinishing()) {
				act.finish();
			}
		}
	}
}
