/*
 * Records, per class name, whether a screen's guide has been seen, in its own preferences file. A
 * name never stored reads as false, and nothing here resets it to false.
 */
package com.solvirix.hd.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 记录各页面的引导图是否已经看过，key 为页面类名
 */
public class MyPreferences {
	private static final String PREF_NAME = "guide_preferences";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static boolean activityIsGuided(Context context, String className) {
		return prefs(context).getBoolean(className, false);
	}

	public static void setIsGuided(Context context, String className) {
		// apply writes to disk asynchronously, but activityIsGuided sees the new value at once
		// through the in-memory preferences.
		prefs(context).edit().putBoolean(className, true).apply();
	}
}
