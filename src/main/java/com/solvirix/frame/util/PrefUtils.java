/*
 * Reads and writes single values in the app's default SharedPreferences. Each overload without a
 * Context delegates to the Context version with Setting.GLOBAL_CONTEXT, so that field must be set
 * before those overloads are called.
 */
package com.solvirix.frame.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.solvirix.frame.Setting;

/**
 * SharedPreferences 工具类，使用应用的默认配置文件；不带 Context 的方法使用 Setting.GLOBAL_CONTEXT。
 */
public class PrefUtils {

	private static SharedPreferences prefs(Context ctx) {
		return PreferenceManager.getDefaultSharedPreferences(ctx);
	}

	public static boolean getBoolean(String key, boolean def) {
		return getBoolean(Setting.GLOBAL_CONTEXT, key, def);
	}

	public static boolean getBoolean(Context ctx, String key, boolean def) {
		return prefs(ctx).getBoolean(key, def);
	}

	public static String getString(String key, String def) {
		return getString(Setting.GLOBAL_CONTEXT, key, def);
	}

	public static String getString(Context ctx, String key, String def) {
		return prefs(ctx).getString(key, def);
	}

	public static void putBoolean(String key, boolean value) {
		putBoolean(Setting.GLOBAL_CONTEXT, key, value);
	}

	public static void putBoolean(Context ctx, String key, boolean value) {
		// apply() updates memory at once and writes to disk asynchronously, so a read right after
		// sees the new value but no write error is reported.
		prefs(ctx).edit().putBoolean(key, value).apply();
	}

	public static void putString(Context ctx, String key, String value) {
		prefs(ctx).edit().putString(key, value).apply();
	}
}
