/*
 * Application subclass that, on process start, optionally installs the crash handler, records
 * whether the app is debuggable, sets up activity codes and fills the static Setting fields that
 * other classes read, such as the global context used by MainActivity's network check. Any
 * exception during start-up is logged and swallowed, so later fields keep their defaults if an
 * earlier step throws. It also holds a key-to-soft-reference cache for objects that can be
 * rebuilt.
 */
package com.solvirix.frame;

import android.app.Application;

import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.ApplicationUtils;
import com.solvirix.frame.util.CrashHandler;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.util.AppUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 应用程序系统类。
 * <li> 初始化全局常量</li>
 * <li> 处理程序异常</li>
 * <li> 提供基础类缓存方法</li>
 * 
 *
 */
public class BaseApplication extends Application {
	/**
	 * 基础类缓存池。
	 */
	private HashMap<String, SoftReference<Object>> mCache = new HashMap<String, SoftReference<Object>>();

	@Override
	public void onCreate() {
		try {
			// 初始化全局异常处理器
			if (Setting.CATCH_CRASH) {
				// CATCH_CRASH defaults to false in Setting, so the handler is installed only if
				// that flag is changed before this runs.
				CrashHandler.getInstance().init(getApplicationContext());
			}
			// 初始化应用程序是否可调试
			Setting.DEBUG = ApplicationUtils.isDebuggable(this);
			log("MainApplication started.Debuggable=" + Setting.DEBUG);
			// 初始化Activity编码
			ActivityUtils.initActivityCode(this);
			// 初始化常量
			initConst();
			// super.onCreate runs last, after the static fields are filled; if any earlier step
			// throws, it is skipped.
			super.onCreate();
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * 将对象添加到基类缓存池里面，使用软引用让垃圾回收器在内存不足的时候自动回收。</br> 获取缓存，请使用{@link #getCache(String)}
	 * 。
	 * 
	 * @param key
	 *            缓存对象的Key。
	 * @param o
	 *            缓存对象实例。
	 */
	public void putCache(String key, Object o) {
		mCache.put(key, new SoftReference<Object>(o));
	}

	/**
	 * 从缓存池中获取对象。
	 * 
	 * @param key
	 *            缓存对象的Key。
	 * @return 缓存对象。
	 */
	public Object getCache(String key) {
		// A key whose object was reclaimed stays in the map, so null is returned both for a
		// missing key and for a collected value.
		return mCache.containsKey(key) ? mCache.get(key).get() : null;
	}

	/**
	 * 初始化常量。
	 */
	private void initConst() {
		Setting.GLOBAL_CONTEXT = this;
		Setting.GLOBAL_VERSION_CODE = DeviceUtils.getVersionCode(this);
		Setting.GLOBAL_VERSION_NAME = DeviceUtils.getVersionName(this);
		Setting.GLOBAL_DEVICE_ID = AppUtils.getXiaomishuDeviceId(this);
		Setting.GLOBAL_SCREEN_INFO = DeviceUtils.getDisplayInfo(this);
		Setting.GLOBAL_DEVICE_TYPE = DeviceUtils.getModel();
	}

	protected void log(String msg) {
		LogUtils.logD(getClass(), msg);
	}

	protected void log(Throwable ex) {
		LogUtils.logE(getClass().getName(), ex.getLocalizedMessage(), ex);
	}
}
