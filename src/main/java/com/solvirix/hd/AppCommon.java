package com.solvirix.hd;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局常量与全局状态
 */
public class AppCommon {
	/**
	 * 后台服务器根地址（以 "/" 结尾）。HttpUtils、天气和图片/音频地址都由它拼出，运行或测试时可改成本地地址。
	 */
	public static String SERVER_URL = "http://203.0.113.10:8081/";

	// 测试设备ID白名单，空表示没有测试设备
	public static String[] CONST_DEV_ID = new String[] {};

	// 渠道号
	public static String GLOBAL_CHANNEL = "1000";

	// 打开设置模块时指定默认页面的 Intent extra key（值为 R.id.tablerow_*）
	public static String SETUP_MANAGER_DEFAULT_MODULE = "SETUP_MANAGER_DEFAULT_MODULE";

	// 各页面上次刷新时间，key 为页面类名
	public static Map<String, Long> GLOBAL_MAP_PAGE_TIMESTAMP = new HashMap<String, Long>();

	// 是否刚从 GPS 设置页返回
	public static boolean GLOBAL_FROM_GPS_SETTING = false;

	// 当前显示的页面类名
	public static String GLOBAL_CURRENT_PAGE = "";

	// 应用是否在前台，由 MainApplication.setOnForeground 维护
	public static boolean GLOBAL_ON_FOREGROUND = false;

	// 百度定位/地图是否可用，不可用时改用系统网络定位
	public static boolean GLOBAL_BAIDU_MAP_AVAILABLE = true;
}
