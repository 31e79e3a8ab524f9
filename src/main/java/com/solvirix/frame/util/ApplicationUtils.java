/*
 * Reaches the app's Application object and reads its debuggable flag; getMainApplication's cast
 * throws ClassCastException if the Application has another class.
 */
package com.solvirix.frame.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.solvirix.hd.MainApplication;

/**
 * 应用程序工具类
 */
public class ApplicationUtils {

	/** 应用的 Application 对象，必须是清单里声明的 MainApplication */
	public static MainApplication getMainApplication(Context ctx) {
		return (MainApplication) ctx.getApplicationContext();
	}

	/** 清单中 android:debuggable 是否为 true */
	public static boolean isDebuggable(Context ctx) {
		return (ctx.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
	}
}
