/*
 * Singleton that logs each uncaught exception and then hands it to whichever handler was the
 * default before init.
 */
package com.solvirix.frame.util;

import android.content.Context;

/**
 * 全局异常处理器：记录未捕获的异常，然后交给原来的默认处理器（由它结束进程或报告）。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = CrashHandler.class.getName();

	private static CrashHandler mInstance;

	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (mInstance == null) {
			mInstance = new CrashHandler();
		}
		return mInstance;
	}

	/**
	 * 注册为默认的未捕获异常处理器；重复调用不会把自己当作原处理器。
	 */
	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Without this check, a second init would save this handler as the previous one and pass
		// each crash back to itself.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		LogUtils.logE(TAG, "Uncaught exception in thread " + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
