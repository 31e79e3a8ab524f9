/*
 * Static holder of app-wide flags, preference and bundle keys, and runtime values; the GLOBAL_
 * fields stay empty or null until BaseApplication.initConst fills them at start-up, and DEBUG is
 * overwritten there from the package's debuggable flag.
 */
package com.solvirix.frame;

import android.content.Context;
import android.util.DisplayMetrics;

import com.DalnoVel.www.R;

/**
 * APP全局设置
 * 
 */
public class Setting {

	/** 程序是否可调试 */
	public static boolean DEBUG = true;
	/** 是否抓取异常 */
	public static boolean CATCH_CRASH = false;
	/** 是否优化堆内存 */
	public static boolean OPTIMIZE_HEAP = false;
	/** 是否需要添加快捷方式 */
	public static boolean ADD_SHORTCUT_REQUIRED = false;
	/** 数据库名 */
	public static final String DB_NAME = "MyDatabase.db";
	/** 数据库版本 */
	public static final int DB_VERSION = 1;
	/**
	 * Preference key names; the strings are the stored keys, so changing one loses values saved
	 * under the old name.
	 */
	public static final String PREF_IS_FIRST_USE = "isFirstUse";
	public static final String PREF_IS_FIRST_USE_WITH_NET = "isFirstUseWithNet";
	public static final String PREF_IS_SERVICE_STARTED = "isServiceStarted";
	public static final String PREF_SERVICE_RETRY_INTERVAL = "serviceRetryInterval";
	public static final String PREF_IS_SHORTCUT_EXISTED = "isShortcutExisted";

	/** 全局上下文 */
	public static Context GLOBAL_CONTEXT;
	/** 全局版本号 */
	public static int GLOBAL_VERSION_CODE;
	/** 全局版本名称 */
	public static String GLOBAL_VERSION_NAME = "";
	/** 全局设备id */
	public static String GLOBAL_DEVICE_ID = "";
	/** 全局屏幕信息 */
	public static DisplayMetrics GLOBAL_SCREEN_INFO;
	/** 全局设备型号 */
	public static String GLOBAL_DEVICE_TYPE;

	/** UUID--设备唯一识别标识 */
	public static final String PREF_UUID = "uuid";

	public static final int RESOURCE_PIC_LOADING = R.drawable.ic_loading;
	public static final int RESOURCE_PIC_NOPIC = R.drawable.frame_pic_nopic;

	/** Activity传值的Bundle信息 */
	//上一个Activity
	public static String BUNDLE_LAST_ACTIVITY = "lastActivity";
	//CallbackID
	public static String BUNDLE_CALLBACK_ID = "callbackId";
	//拍照的类型，拍照或打开相册
	public static String BUNDLE_TAKE_PHOTO_TYPE = "takePhotoType";
	
	/**
	 * These two values serve both as the BUNDLE_TAKE_PHOTO_TYPE extra and as the request code
	 * ImageGetterActivity passes to the camera or picker and then matches in onActivityResult, so
	 * they must stay distinct.
	 */
	public static int TAKE_PHOTO_TYPE_CAPTURE = 9999;
	public static int TAKE_PHOTO_TYPE_LOCAL = 9998;
}
