package com.solvirix.hd.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.JavaScriptInterface;
import com.solvirix.frame.util.StringUtils;
import com.solvirix.hd.location.Loc;
import com.solvirix.hd.location.LocInfo;

import java.net.URLDecoder;

/**
 * 类WebUtils.java实现的功能： WebView工具类
 */
public class WebUtils {

	/** 静态地址前缀 */
	public static final String URL_BASE = "https://tp1.dining-guide.example";

	/** 业务模块 */
	// 商铺详情
	private static final String URL_DETAIL = URL_BASE + "/shop/detail.aspx";
	// 优惠券列表
	private static final String URL_COUPONLIST = URL_BASE + "/shop/couponlist.aspx";
	// 安心餐列表
	private static final String URL_FOODLIST = URL_BASE + "/shop/foodlist.aspx";
	// 排行榜
	private static final String URL_TOPLIST = URL_BASE + "/shop/toplist.aspx";
	// 会员中心
	private static final String URL_CENTER = URL_BASE + "/member/center.aspx";
        //忘记密码
	private static final String URL_GETPASSWORD = URL_BASE + "/shop/GetPassword.aspx";
        //发展商户
	private static final String URL_SALES = URL_BASE + "/shop/Sales.aspx";
	

	/** 网页中拦截的链接前缀 */
	public static final String MATCH_PREFIX = "xmshd://";
	public static final String MATCH_LINK = "link://";
	public static final String MATCH_MAP_OPEN_MAP = "xmshd://detailpanel/openmap";// 唤起地图
	public static final String MATCH_MAP_OPEN_NAV = "xmshd://detailpanel/opennav";// 唤起导航
	public static final String MATCH_TOPLIST = "xmshd://toplist/";// 排行
	public static final String MATCH_DETAILPANEL_SHARETO = "xmshd://detailpanel/shareto";// 分享至
	public static final String MATCH_DETAILPANEL_OPENSHOP = "xmshd://detailpanel/openshop";// 首页

	public static final String MATCH_COUPONLIST_OPENTOPBAR = "xmshd://couponlist/opentopbar";// 优惠卷
	public static final String MATCH_COUPONLIST_OPENPROMO = "xmshd://couponlist/openpromo";// 优惠促成

	public static final String MATCH_FOODLIST_OPENFOOD = "xmshd://foodlist/openfood";// 安心餐
	public static final String MATCH_FOODLIST_OPENTOPBAR = "xmshd://foodlist/opentopbar";// 安心餐列表

	public static final String MATCH_DLG_OPENURL = "xmshd://dlg/openurl";// 底部弹窗
	public static final String MATCH_DLG_CLOSE = "xmshd://dlg/close";// 底部弹窗关闭

	public static final String MATCH_MEMBER_OPENURL = "xmshd://member/openurl";// 打开会员中心链接
	public static final String MATCH_MEMBER_LOGOUT = "xmshd://member/logout";// 会员注销

	/** 业务参数 */
	public static final String MATCH_NEEDUSERTOKEN = "needusertoken";// webview需要用到userToken

	/** 模块参数 */
	public static final String MODULE_DETAIL = "detail";// 商铺详情
	public static final String MODULE_PIC = "pic";// 商铺图片
	public static final String MODULE_COMMENT = "comment";// 商铺评论
	public static final String MODULE_FOOD = "food";// 安心餐
	public static final String MODULE_ORDER = "order";// 订单
	public static final String MODULE_PROMO = "promo";// 优惠券
	public static final String MODULE_TRAFFIC = "traffic";// 交通指南

	/** 导航参数 */
	public static final String NAV_CAR = "car";// 自驾
	public static final String NAV_BUS = "bus";// 公交
	public static final String NAV_WALK = "walk";// 步行

	// 网页js关闭窗口
	private static final String JS_HD_SET_USER_TOKEN = "hdSetUserToken";// 设置userToken到webview
	private static final String JS_COUPON_LIST_CLOSE_LIST_PANEL = "hdCouponListCloseListPanel";// 关闭优惠券面板
	private static final String JS_FOOD_LIST_CLOSE_LIST_PANEL = "hdFoodListCloseListPanel";// 关闭安心餐面板

	/** 调用javascript事件：关闭优惠券面板 */
	public static void jsCloseCouponList(WebView webView,
			JavaScriptInterface javaScriptInterface) {
		javaScriptInterface.callMethodVoid(webView, JS_COUPON_LIST_CLOSE_LIST_PANEL);
	}

	/** 调用javascript事件：关闭安心餐面板 */
	public static void jsCloseFoodList(WebView webView,
			JavaScriptInterface javaScriptInterface) {
		javaScriptInterface.callMethodVoid(webView, JS_FOOD_LIST_CLOSE_LIST_PANEL);
	}

	/** 调用javascript事件：设置用户Token */
	public static void jsSetUserToken(WebView webView, JavaScriptInterface javaScriptInterface) {
		// The token is wrapped in single quotes so the page function receives it as a JavaScript
		// string literal.
		String strToken = CacheUtils.getInstance().getUserInfo().getToken();
		javaScriptInterface.callMethodVoid(webView, JS_HD_SET_USER_TOKEN, "'" + strToken + "'");
	}

	/** 调用js处理事件 */
	public static void jsCommonCall(WebView webView, JavaScriptInterface javaScriptInterface, String methodName, String value) {
		// Uses the same quoting as jsSetUserToken, for any page function that takes one string
		// argument.
		javaScriptInterface.callMethodVoid(webView, methodName, "'" + value + "'");
	}

	/** 跳转至商铺详情URL */
	public static void getJumpToRestDetailUrl(String restId, OnGetUrlListener listener) {
		// An empty foodId still produces a foodId= parameter with no value.
		getJumpToRestDetailUrl(restId, MODULE_DETAIL, "", listener);
	}

	/** 跳转至商铺详情URL */
	public static void getJumpToRestDetailUrl(String restId, String foodId, OnGetUrlListener listener) {
		getJumpToRestDetailUrl(restId, MODULE_DETAIL, foodId, listener);
	}

	/** 跳转至商铺详情URL, 各种模块 */
	public static void getJumpToRestDetailUrl(final String restId, final String module, final String foodId, OnGetUrlListener listener) {
		// The Handler is created on the calling thread, which must have a Looper (normally the UI
		// thread); the listener then runs on that thread, not on the worker.
		final Handler handler = createHandler(listener);
		new Thread(new Runnable() {
			public void run() {

				// Example: restId 12, module pic and an empty foodId give
				// detail.aspx?shopId=12&jumpTo=pic&foodId=. Because the query does not end in ? or
				// &, addBaseParams then adds &version=... after it.
				StringBuffer sbUrl = new StringBuffer();
				sbUrl.append(WebUtils.URL_DETAIL);
				sbUrl.append("?shopId=").append(restId);
				sbUrl.append("&jumpTo=").append(module);
				sbUrl.append("&foodId=").append(foodId); // 安心餐
				String url = addBaseParams(sbUrl.toString());
				// The what value 0 is ignored; the handler only checks that obj is a String.
				handler.sendMessage(handler.obtainMessage(0, url));
			}
		}).start();
	}

	/** 获取排行榜URL */
	public static void getTopUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_TOPLIST, listener);
	}

	/** 获取优惠券URL */
	public static void getCouponUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_COUPONLIST, listener);
	}

	/** 获取安心餐URL */
	public static void getFoodUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_FOODLIST, listener);
	}

	/** 获取会员中心URL */
	public static void getCenterUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_CENTER, listener);
	}
        /**获取忘记密码URL*/
        public static void getGetPasswordUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_GETPASSWORD, listener);
	}    	
        /**获取发展商户*/
        public static void getSalesUrl(OnGetUrlListener listener) {
		getSimpleUrl(URL_SALES, listener);
	}


    /** Url解码 */
	public static String urlDecode(String str) {
		try {
			// On any decoding failure, such as a malformed % escape, the input is returned
			// unchanged.
			str = URLDecoder.decode(str, "UTF-8");
		} catch (Exception e) {}
		return str;
	}

	/** 获取参数，返回Bundle */
	public static Bundle getQueryParams(String uri) {
		Bundle bundle = new Bundle();
		// indexOf returns -1 when there is no '?', so the start index becomes 0 and the whole
		// string is treated as the query.
		String[] params = StringUtils.subString(uri, uri.indexOf("?") + 1).split("&");
		if (params == null || params.length == 0) {
			return bundle;
		}
		for (String param : params) {
			// Skips empty pieces and pieces with no key before '=', such as "=x" or "flag".
			if (TextUtils.isEmpty(param) || param.indexOf("=") < 1) {
				continue;
			}
			String[] res = param.split("=");
			// Keeps only pairs with exactly one '=' and a non-empty value: "a=1" is stored, while
			// "a=" and "a=1=2" are dropped. Values stay URL-encoded, and a repeated key keeps its
			// last value.
			if (res != null && res.length == 2 && !TextUtils.isEmpty(res[1])) {
				bundle.putString(res[0], res[1]);
			}
		}
		return bundle;
	}

	/** 一般URL */
	public static void getSimpleUrl(final String url, OnGetUrlListener listener) {
		// Same thread-and-Handler pattern as getJumpToRestDetailUrl, without module parameters.
		final Handler handler = createHandler(listener);
		new Thread(new Runnable() {
			public void run() {
				String newUrl = addBaseParams(url);
				handler.sendMessage(handler.obtainMessage(0, newUrl));
			}
		}).start();
	}

	/**组装URL：添加公共参数，&id=xxx&test=xxxx...*/
	private static String addBaseParams(String strUrl) {
		StringBuffer sbUrl = new StringBuffer(strUrl);

		// Chooses the separator before the common parameters: with no '?', one is appended; a URL
		// ending in '?' or '&' gets nothing; any other query gets '&'. Example: "a.aspx?x=1"
		// becomes "a.aspx?x=1&version=...".
		int index = strUrl.indexOf("?");
		if (index > -1) {
			boolean hasSeparator = (index == strUrl.length() - 1);
			if (!hasSeparator) {
				hasSeparator = strUrl.endsWith("&");
			}

			if (!hasSeparator) {
				sbUrl.append("&");
			}
		} else {
			sbUrl.append("?");
		}

		boolean haveGpsTag = DeviceUtils.isLocationEnabled(Setting.GLOBAL_CONTEXT);
		// Coordinates stay 0 when no fix is cached, so pages receive 0.0 rather than missing
		// parameters. haveGpsTag reports whether location is enabled, regardless of whether a fix
		// exists.
		double longitude = 0;
		double latitude = 0;
		LocInfo locInfo = Loc.getInstance().getLoc();
		if (locInfo != null && locInfo.getLoc() != null) {
			longitude = locInfo.getLoc().getLongitude();
			latitude = locInfo.getLoc().getLatitude();
		}

		sbUrl.append("version=").append(Setting.GLOBAL_VERSION_NAME);
		sbUrl.append("&deviceNumber=").append(Setting.GLOBAL_DEVICE_ID);
		sbUrl.append("&deviceType=").append(Setting.GLOBAL_DEVICE_TYPE);
		sbUrl.append("&cityId=").append(CacheUtils.getInstance().getCity().getCityId());
		sbUrl.append("&haveGpsTag=").append(haveGpsTag);
		sbUrl.append("&longitude=").append(longitude);
		sbUrl.append("&latitude=").append(latitude);

		// The token is read from the cached user info on every call, so a URL built after login or
		// logout carries the token current at build time.
		sbUrl.append("&token=").append(CacheUtils.getInstance().getUserInfo().getToken());

		return sbUrl.toString();
	}

	/** 回调接口 */
	public static interface OnGetUrlListener {
		public void onGetUrl(String url);
	}

	/**
	 * Messages that arrive with no listener, or whose obj is not a String, are dropped without a
	 * callback.
	 */
	private static Handler createHandler(final OnGetUrlListener listener) {
		return new Handler() {
			public void handleMessage(Message msg) {
				if (listener != null && msg.obj != null
						&& msg.obj instanceof String) {
					String url = (String) msg.obj;
					listener.onGetUrl(url);
				}
			}
		};
	}

	/** 清除Cookies */
    public static void clearCookies(Context context) {
        // Removes every cookie in the WebView cookie store, not only those set by the pages above.
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
    }
}
