/*
 * Wraps android.util.Log with a default tag and null-safe text: debug output depends on
 * Setting.DEBUG, while every logE overload writes unconditionally, and each passes through tag()
 * and text() so a null tag or message never reaches Log.
 */
package com.solvirix.frame.util;

import android.util.Log;

import com.solvirix.frame.Setting;

/**
 * 日志工具类，调试日志只在 Setting.DEBUG 为 true 时输出，错误日志总是输出。
 */
public class LogUtils {
	private static final String TAG = "SmartTravel";

	public static void logD(Class<?> cls, String msg) {
		// A null class falls back to the shared tag instead of throwing.
		logD(cls == null ? TAG : cls.getSimpleName(), msg);
	}

	public static void logD(String tag, String msg) {
		if (Setting.DEBUG) {
			Log.d(tag(tag), text(msg));
		}
	}

	public static void logE(String msg) {
		Log.e(TAG, text(msg));
	}

	public static void logE(Throwable tr) {
		logE(TAG, tr);
	}

	public static void logE(String tag, String msg) {
		Log.e(tag(tag), text(msg));
	}

	public static void logE(String tag, Throwable tr) {
		logE(tag, tr == null ? null : tr.getLocalizedMessage(), tr);
	}

	public static void logE(String tag, String msg, Throwable tr) {
		Log.e(tag(tag), text(msg), tr);
	}

	// android.util.Log 不接受 null 消息
	private static String text(String msg) {
		return msg == null ? "null" : msg;
	}

	private static String tag(String tag) {
		return tag == null ? TAG : tag;
	}
}
