/*
 * Shared app helpers for the UI, device identity, cache and location. Logout, cache clearing and
 * isPageOvertime share AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP: isPageOvertime adds entries, and the
 * other two empty the map. requestLocation and requestCacheLocation run synchronously on the
 * caller's thread and report through one RequestLocationListener callback. The two search flows
 * first check the network, then start a worker thread. That thread posts a progress dialog to the
 * UI thread, runs a lookup, hands UI work back through runOnUiThread, and always posts the
 * dialog's dismissal last. The popup and toast helpers log any exception instead of throwing it.
 */
package com.solvirix.hd.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.DalnoVel.www.R;
import com.solvirix.frame.Setting;
import com.solvirix.frame.imageloader.core.ImageLoader;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.ApplicationUtils;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.CityData3;
import com.solvirix.hd.location.Loc;
import com.solvirix.hd.location.LocInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * App自己的工具方法
 * 
 */
public class AppUtils {
    /**
     * Log tag used by the catch blocks of the popup and toast helpers.
     */
    private static final String TAG = AppUtils.class.getName();

    /**
     * Single-character tokens checked by isInvalidChar, covering ASCII symbols and full-width
     * Chinese punctuation. Whole strings are compared, so only a one-character input can match.
     */
    private static final String invalidChar[] = { "&", "?", "=", "/", ":", ";", ".", "\\", ",", "<", ">", "~", "`",
            "!", "@", "#", "$", "%", "^", "。", "，", "！", "？", "：" };

    /**
     * The static block replaces this list with a fixed-size list view over invalidChar, so the
     * ArrayList created here is never used for lookups.
     */
    private static List<String> invalidCharList = new ArrayList<String>();

    /**
     * Matching is by exact equality against the list, so "&" returns true while "&&" or "a&"
     * return false.
     */
    public static boolean isInvalidChar(String str) {
        return invalidCharList.contains(str);
    }

    /**
     * 获取小秘书的设备Id，包括2部分id：
     * <p>
     * Android标准的设备Id
     * <p>
     * 设备UUID
     * 
     * @param context
     */
    public static String getXiaomishuDeviceId(Context context) {
        // The UUID always comes first. When the platform device id is empty, the UUID fills both
        // halves, so a UUID "abc" gives "abc|abc".
        String deviceId = DeviceUtils.getDeviceId(context);
        String uuid = DeviceUtils.getUUID(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = uuid;
        }
        return uuid + "|" + deviceId;
    }

    static {
        // Static initializers run in textual order, so this runs after invalidChar is built and
        // before any static method can be called.
        invalidCharList = Arrays.asList(invalidChar);
    }

    /**
     * 是否是测试设备
     * 
     * @return
     */
    public static boolean isTestDev() {
        // Compares this device's id with each entry of AppCommon.CONST_DEV_ID. An empty id, an
        // empty list or any exception during the lookup all end in false.
        try {
            String currentDevId = DeviceUtils.getDeviceId(Setting.GLOBAL_CONTEXT);
            if (TextUtils.isEmpty(currentDevId) || AppCommon.CONST_DEV_ID.length == 0) {
                return false;
            }
            for (String devId : AppCommon.CONST_DEV_ID) {
                if (currentDevId.equals(devId)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * 显示退出提示框
     * 
     * @param context
     *            上下文
     * @param afterLogoutListerner
     *            退出后的操作
     */
    public static void showLogoutAlert(final Activity context, final Runnable afterLogoutListerner) {
        // The positive button clears the cached login and every page timestamp before running the
        // callback. After logout, isPageOvertime therefore treats each page as a first visit and
        // returns true.
        DialogUtils.showAlert(context, true, "退出登录", "您确定要退出登录吗？", "是", "否", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, int which) {
                CacheUtils.getInstance().getUserInfo().getToken();
                CacheUtils.getInstance().logout();
                AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.clear();
                // Runs on the thread that delivers the dialog click, after the cache has already
                // been cleared. A null callback would throw only after logout has taken effect.
                afterLogoutListerner.run();
                (new Thread(new Runnable() {
                    @Override
                    public void run() {
                    }
                })).start();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The negative button only closes the dialog and leaves the login untouched.
                dialog.dismiss();
            }
        });
    }

    /**
     * 退出APP
     * 
     * @param activity
     */
    public static void exit(final Activity activity) {
        // Nothing happens unless the user confirms. The foreground flag is cleared before the
        // activities are finished, so the application state is updated while the app is still
        // running.
        DialogUtils.showConfirmDialog(activity, null, activity.getString(R.string.info_confirm_exit),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ApplicationUtils.getMainApplication(activity).setOnForeground(false);
                        ActivityUtils.exitApp(activity);
                    }
                });
    }

    /**
     * 清除缓存
     */
    public static void clearCache(Context context) {
        // The first toast appears at once. The Handler binds to the calling thread's Looper, so
        // the method must be called from a Looper thread such as the UI thread, and the "done"
        // toast is shown there.
        DialogUtils.showToastShort(context, "开始清除缓存...");
        final Handler handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                DialogUtils.showToastShort(context, "清除缓存成功");
                return true;
            }
        });
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a separate thread because clearing the disc cache touches files. The
                // page timestamps are also dropped, so every page is refreshed afterwards.
                AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.clear();
                ImageLoader.getInstance().clearMemoryCache();
                ImageLoader.getInstance().clearDiscCache();
                // Sent only after both image caches are cleared, so the success toast never
                // appears before the work ends.
                handler.sendEmptyMessage(0);
            }
        })).start();
    }

    /**
     * 检查页面是否超时，确定是否要手动刷新
     * 
     * @param clsName
     *            页面class名
     */
    public static boolean isPageOvertime(String clsName) {
        // 页面超过2小时后自动刷新
        if (AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.containsKey(clsName)) {
            // On the first call for a class name, the current time is stored and the method
            // returns true. Later calls return true only once at least 7,200,000 ms (2 hours) have
            // passed: stored t gives false at t+7,199,999 and true at t+7,200,000. This method
            // never refreshes an existing entry.
            long timestamp = AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.get(clsName);
            return System.currentTimeMillis() - timestamp >= 2 * 60 * 60 * 1000;
        }
        AppCommon.GLOBAL_MAP_PAGE_TIMESTAMP.put(clsName, System.currentTimeMillis());
        return true;

    }

    /**
     * 获取资源字符串
     * 
     * @param resId
     *            资源id
     */
    public static String getResourceString(int resId) {
        // Uses the global context, so it works without an activity but needs
        // Setting.GLOBAL_CONTEXT to be set first.
        return Setting.GLOBAL_CONTEXT.getResources().getString(resId);
    }

    /**
     * 判断是否是关闭当前对话框的URL，是的话就关闭
     * <p>
     * 返回true的情况下不应该对URL做任何处理
     * 
     * @param url
     *            当前URL
     * @return 处理的话返回true,无动作返回false
     */
    public static boolean isCloseDlg(String url) {
        // Matches by prefix only. The URL's query parameters become a Bundle that is sent to the
        // observers of OpenDlgObserver, and true tells the caller to leave the URL alone. A null
        // url throws here.
        if (url.startsWith(WebUtils.MATCH_DLG_CLOSE)) {
            // /////// 关闭
            // 通知当前对话框关闭
            Bundle bundle = WebUtils.getQueryParams(url);
            CommonObservable.getInstance()
                    .notifyObservers(CommonObserver.OpenDlgObserver.class, bundle);
            return true;
        }
        return false;
    }

    /**
     * 获取GPS位置信息，网络请求等耗时
     * <p>
     * 在线程中调用
     */
    public static void requestLocation(RequestLocationListener l) {
        // All listener callbacks run synchronously on the caller's thread, and exactly one fires
        // per call. The location-services check comes first, so onNoGPS wins over any other
        // outcome.
        if (!DeviceUtils.isLocationEnabled(Setting.GLOBAL_CONTEXT)) {
            // GPS不可用
            l.onNoGPS();
            return;
        }
        LocInfo locInfo = Loc.getInstance().getLoc();
        // A null LocInfo and a LocInfo without an inner location are both treated as "cannot get
        // location", and the ternary avoids dereferencing a null LocInfo.
        if (null == (locInfo == null ? null : locInfo.getLoc())) {
            l.onCantGetLocation();
            return;
        }

        // 当前城市
        CityData3 cityInfo = null;
        // 还是没获取到城市，取消
        if (null == cityInfo) {
            l.onCantGetLocation();
        } else {
            l.onFinish(cityInfo, locInfo);
        }

    }

    /**
     * 获取gps缓存城市,无网络请求
     * <p>
     * 在线程中调用
     */
    public static void requestCacheLocation(RequestLocationListener l) {
        // Reads only the cached GPS city, with no location lookup. onFinish always receives a null
        // LocInfo here, so listeners must not rely on it.
        if (!DeviceUtils.isLocationEnabled(Setting.GLOBAL_CONTEXT)) {
            // GPS不可用
            l.onNoGPS();
            return;
        }
        CityData3 cityInfo = CacheUtils.getInstance().getGpsCity();
        if (null == cityInfo) {
            l.onCantGetLocation();
        } else {
            l.onFinish(cityInfo, null);
        }
    }

    /**
     * 获取GPS和当前位置周边的小区<br>
     * <p>
     * 包含了GPS没打开或网络不通的异常处理
     * 
     * @param context
     *            上下文
     * @param onFinish
     *            获取信息后的操作
     * @param onCancel
     *            取消获取信息后的操作
     */

    public static void requestLocationWhenResturantSearch(final Activity context, final Runnable onFinish,
            final Runnable onCancel) {
        // 判断网络是否可用
        if (!DeviceUtils.isNetworkEnabled(Setting.GLOBAL_CONTEXT)) {
            // 网络不可用
            DialogUtils.showToastLong(context, Setting.GLOBAL_CONTEXT.getString(R.string.info_net_unavailable));
            // The network check happens on the caller's thread before any thread or dialog is
            // created. When offline, only a toast is shown and neither callback runs.
            return;
        }

        (new Thread(new Runnable() {
            // Set on the UI thread when the user cancels the progress dialog, and read by the
            // listener callbacks on the worker thread. Once it is set, onCancel has already run,
            // so later results are dropped instead of triggering a second callback.
            boolean isCancelled;
            // Assigned on the UI thread. Creation and dismissal are both posted from the worker
            // thread in that order, and the UI queue runs them in that order.
            ProgressDialog dlg = null;

            @Override
            public void run() {
                try {
                    // 显示系统提示对话框
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is cancelable. Cancelling it marks the flow as cancelled
                            // and runs onCancel right away on the UI thread, without waiting for
                            // the lookup.
                            dlg = DialogUtils.showProgressDialog(context, "正在获取您的位置,请稍候...", true, 0,
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            // 立即結束
                                            isCancelled = true;
                                            onCancel.run();
                                        }
                                    });
                        }
                    });

                    // The lookup runs synchronously on this worker thread, so each callback below
                    // runs here as well and must post any UI work.
                    AppUtils.requestLocation(new RequestLocationListener() {

                        @Override
                        public void onNoGPS() {
                            // GPS不可用
                            if (!isCancelled) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // "Go to settings" sets a global flag so the screen can
                                        // search directly when the user returns. "Default search"
                                        // cancels the alert and runs onCancel.
                                        DialogUtils.showAlert(context, true, "GPS", "目前GPS不可用,需要去设置页打开相应的功能吗？",
                                                "去设置", "默认搜索", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 保存一下当前的设置，在回来时，直接进行查询
                                                        AppCommon.GLOBAL_FROM_GPS_SETTING = true;
                                                        DeviceUtils.gotoLocationSettings(context);
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        onCancel.run();
                                                    }
                                                });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish(CityData3 cityInfo, LocInfo locInfo) {
                            // 请求成功
                            if (!isCancelled) {
                                // 更新缓存中的城市信息
                                CacheUtils.getInstance().setCity(cityInfo);
                                // The found city becomes both the current and the GPS city, and
                                // the search radius is reset to 1000 metres before the caller
                                // continues.
                                CacheUtils.getInstance().setGpsCity(cityInfo);
                                CacheUtils.getInstance().getFilter().setDistanceMeter(1000);
                                // Called on the worker thread, not the UI thread, so the caller
                                // has to post any view updates itself.
                                onFinish.run();
                            }
                        }

                        @Override
                        public void onCantGetLocation() {
                            // 获取不到城市,取消
                            if (!isCancelled) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The alert's single button runs onCancel, so the caller
                                        // falls back to its default search.
                                        DialogUtils.showAlert(context, "获取位置", "您所在的城市暂未开通, 按确定进行默认搜索",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        onCancel.run();
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {
                    // 异常
                    LogUtils.logE("requestLocationWhenResturantSearch.run", "" + e.getMessage(), e);
                    // Any exception from the lookup or its callbacks is logged, and onCancel runs
                    // on the worker thread. The finally block still dismisses the progress dialog.
                    onCancel.run();
                } finally {
                    // 结束对话框
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Guards against the dialog reference still being null when the
                            // dismissal runs.
                            if (dlg != null) {
                                dlg.dismiss();
                            }
                        }
                    });
                }

            }
        })).start();
    }

    /**
     * 当前位置周边
     * 
     * @param context
     * @param onFinish
     * @param onCancel
     */

    public static void requestLocationWhenNearbySearch(final Activity context, final Runnable onFinish,
            final Runnable onCancel) {
        // 判断网络是否可用
        if (!DeviceUtils.isNetworkEnabled(Setting.GLOBAL_CONTEXT)) {
            // 网络不可用
            DialogUtils.showToastLong(context, Setting.GLOBAL_CONTEXT.getString(R.string.info_net_unavailable));
            // Same flow as the restaurant search, but the worker uses the cached GPS city instead
            // of a fresh lookup. The network check still gates it.
            return;
        }

        (new Thread(new Runnable() {
            // Same cancellation flag as above. After the user cancels the progress dialog, it
            // stops every callback from acting.
            boolean isCancelled;
            ProgressDialog dlg = null;

            @Override
            public void run() {
                try {
                    // 显示系统提示对话框
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Shown before the lookup and dismissed in the finally block below, so
                            // it stays visible only while the cached lookup and any failure alert
                            // are posted.
                            dlg = DialogUtils.showProgressDialog(context, "正在获取您的位置,请稍候...", true, 0,
                                    new DialogInterface.OnCancelListener() {
                                        @Override
                                        public void onCancel(DialogInterface arg0) {
                                            // 立即結束
                                            isCancelled = true;
                                            onCancel.run();
                                        }
                                    });
                        }
                    });

                    // Runs synchronously on the worker thread. Only the cached GPS city is read,
                    // so locInfo in onFinish is always null.
                    AppUtils.requestCacheLocation(new RequestLocationListener() {

                        @Override
                        public void onNoGPS() {
                            // GPS不可用
                            if (!isCancelled) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showAlert(context, true, "GPS", "目前GPS不可用,需要去设置页打开相应的功能吗？",
                                                "去设置", "默认搜索", new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // 保存一下当前的设置，在回来时，直接进行查询
                                                        AppCommon.GLOBAL_FROM_GPS_SETTING = true;
                                                        // Sets the flag before leaving for the location
                                                        // settings, so the returning screen can tell that it
                                                        // should run the search.
                                                        DeviceUtils.gotoLocationSettings(context);
                                                    }
                                                }, new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        onCancel.run();
                                                    }
                                                });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFinish(final CityData3 cityInfo, LocInfo locInfo) {
                            // 请求成功
                            if (!isCancelled) {
                                // 判断是否是当前城市
                                CityData3 currentCity = CacheUtils.getInstance().getCity();
                                // The user is asked to switch only when the current city has a
                                // name that differs from the GPS city's. For example, current "A"
                                // and GPS "B" shows the alert, while "B" and "B", or a null
                                // current name, go straight to onFinish. A null current city
                                // throws, and the catch below turns that into onCancel.
                                if (null != currentCity.getCityName() && !currentCity.getCityName().equals(cityInfo.getCityName())) {
                                    // 提示是否切换到GPS城市
                                    context.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            DialogUtils.showAlert(context, true, "GPS", "GPS定位您当前在"
                                                    + cityInfo.getCityName() + ",需要切换吗? ", "切换并搜索", "取消",
                                                    new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Only the "switch" choice writes the GPS city into
                                                            // the cache and resets the radius to 1000 metres
                                                            // before continuing.
                                                            Filter filter = CacheUtils.getInstance().getFilter();
                                                            // Switches the current city to the GPS city.
                                                            CacheUtils.getInstance().setCity(cityInfo);
                                                            CacheUtils.getInstance().setGpsCity(cityInfo);
                                                            filter.setDistanceMeter(1000);
                                                            // Runs on the UI thread, unlike the direct branch
                                                            // below, which calls onFinish on the worker thread.
                                                            onFinish.run();
                                                        }
                                                    }, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int which) {
                                                            // Declining only closes the alert, so neither
                                                            // onFinish nor onCancel runs on this path.
                                                            dialog.cancel();
                                                        }
                                                    });
                                        }
                                    });

                                } else {
                                    // The city is unchanged, so the search continues without
                                    // touching the cached city or the radius filter.
                                    onFinish.run();
                                }
                            }
                        }

                        @Override
                        public void onCantGetLocation() {
                            // 获取不到城市,取消
                            if (!isCancelled) {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        DialogUtils.showAlert(context, "获取位置", "您所在的城市暂未开通, 按确定进行默认搜索",
                                                new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        // The alert's single button runs onCancel, so the
                                                        // caller falls back to its default search.
                                                        onCancel.run();
                                                    }
                                                });
                                    }
                                });
                            }
                        }
                    });

                } catch (Exception e) {
                    // 异常
                    LogUtils.logE("requestLocationWhenNearbySearch.run", "" + e.getMessage(), e);
                    // Logged and turned into onCancel on the worker thread, and the finally block
                    // still removes the progress dialog.
                    onCancel.run();
                } finally {
                    // 结束对话框
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (dlg != null) {
                                dlg.dismiss();
                            }
                        }
                    });
                }

            }
        })).start();
    }

    /**
     * 显示请重试网络错误popwindow
     */
    public static void showErrorNetPopWind(Activity activity, View.OnClickListener listener, String Msg) {

        // The retry view is hidden when no listener is given. A tap anywhere on the content first
        // dismisses the popup, then forwards the click to the listener if there is one.
        try {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View contentWindow = inflater.inflate(R.layout.error_net_popwind, null);
            TextView tv = (TextView) contentWindow.findViewById(R.id.error_net_tv);
            tv.setText(Msg);
            if (listener == null) {
                contentWindow.findViewById(R.id.error_net_click_tv).setVisibility(View.GONE);
            }
            final PopupWindow pop = new PopupWindow(contentWindow, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A background drawable together with setOutsideTouchable and setFocusable lets a
            // touch outside the popup, or the back key, close it.
            pop.setBackgroundDrawable(new BitmapDrawable());
            pop.setOutsideTouchable(true);
            pop.setFocusable(true);
            pop.setClippingEnabled(true);
            contentWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pop.dismiss();
                    if (listener != null) {
                        listener.onClick(v);
                    }
                }
            });
            // Centered over the activity's decor view. A failure at any step, for example
            // inflating or showing, is logged instead of thrown.
            pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);

        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }

    }

    /**
     * 画出查看区域toast
     * 
     * */
    public static void showPaintToast(Context context, int pRightMargin, int pTopMargin) {
        try {

            Toast mToast = Toast.makeText(context, "请画出您想要搜索的区域", Toast.LENGTH_LONG);
            // Adds 10 pixels of padding on every side of the toast's default view. Any exception
            // is logged and the toast is not shown.
            mToast.getView().setPadding(10, 10, 10, 10);

            // With TOP|RIGHT gravity, the two arguments are pixel offsets from the screen's right
            // and top edges.
            mToast.setGravity(Gravity.TOP | Gravity.RIGHT, pRightMargin, pTopMargin);
            mToast.show();
        } catch (Exception e) {
            LogUtils.logE(TAG, e);
        }

    }

    /**
     * 获取位置信息异步回调的监听器
     */
    public interface RequestLocationListener {

        // GPS不可用时调用
        public void onNoGPS();

        // 获取完成
        public void onFinish(CityData3 cityInfo, LocInfo locInfo);

        // 获取不到城市时调用
        public void onCantGetLocation();
    }
}
