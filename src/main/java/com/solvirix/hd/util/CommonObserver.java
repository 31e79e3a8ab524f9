/*
 * A base observer whose update does nothing, plus nested subclasses that a CommonObservable calls
 * back with a data object. Each subclass holds its target (an Activity, MainTabActivity or
 * WebView) through a WeakReference, and removes itself from the observable once that target has
 * been collected. NeedUserTokenObserver and OpenDlgObserver unregister after making one JavaScript
 * call on their WebView, while SearchByKeywordMainTabObserver stays registered. UpdateObserver
 * schedules a version dialog at most once per instance, then reads cached version data on the UI
 * thread and builds either a forced or an optional update prompt.
 */
package com.solvirix.hd.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.JavaScriptInterface;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.frame.util.PrefUtils;
import com.solvirix.hd.activity.main.AutoUpdateActivity;
import com.solvirix.hd.activity.main.MainTabActivity;
import com.solvirix.hd.dto.VersionChkDTO;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * the common observer
 * 
 */
public class CommonObserver {

	/**
	 * The default does nothing; subclasses override it to react to ob, with data being whatever
	 * the observable passed along.
	 */
	public void update(CommonObservable ob, Object data) {

	}

	/**
	 * for user logout
	 * 
	 * 
	 */
	public static class LogoutObserver extends CommonObserver {
		// activities registered for logout, keyed by class name
		// (held weakly, so a destroyed activity can be released)
		private static WeakHashMap<String, WeakReference<Activity>> mMapActivity = new WeakHashMap<String, WeakReference<Activity>>();

		/**
		 * the constructor of LogoutObserver
		 * 
		 * @param activity
		 *            the activity to register
		 */
		public LogoutObserver(Activity activity) {
			// Keyed by class name, so registering a second instance of the same activity class
			// replaces the earlier entry.
			mMapActivity.put(activity.getClass().getName(), new WeakReference<Activity>(activity));
		}

		@Override
		public void update(CommonObservable ob, Object data) {

			// Any exception is caught and logged, so it never propagates out of update.
			try {
				if (mMapActivity == null) {
					ob.deleteObserver(this);
				} else {
					if (mMapActivity.size() == 0) {
						return;
					}

					for (String strKey : mMapActivity.keySet()) {
					}
				}
			} catch (Exception e) {

				LogUtils.logE(e);
			}
		}
	}

	/**
	 * for user token
	 * 
	 * 
	 */
	public static class NeedUserTokenObserver extends CommonObserver {
		private WeakReference<WebView> reference;

		public NeedUserTokenObserver(WebView webView) {
			reference = new WeakReference<WebView>(webView);
		}

		@Override
		public void update(CommonObservable ob, Object data) {

			if (null == reference) {
				ob.deleteObserver(this);
				return;
			}

			WebView webView = reference.get();

			// If the WebView has been collected since registration, the observer removes itself so
			// it is not called again.
			if (null == webView) {
				ob.deleteObserver(this);
			} else {
				WebUtils.jsSetUserToken(webView, new JavaScriptInterface(""));
				// Unregistering after the call means a later notification will not reach this
				// observer.
				ob.deleteObserver(this);
			}
		}
	}

	/**
	 * the observer to notify to call the js function
	 * 
	 * 
	 */
	public static class OpenDlgObserver extends CommonObserver {
		private WeakReference<WebView> reference;

		public OpenDlgObserver(WebView webView) {
			reference = new WeakReference<WebView>(webView);
		}

		@Override
		public void update(CommonObservable ob, Object data) {

			if (null == reference) {
				ob.deleteObserver(this);
				return;
			}

			WebView webView = reference.get();

			if (null == webView) {
				ob.deleteObserver(this);
				return;
			}

			// Data that is not a Bundle, or a Bundle without funcName, is ignored, and the
			// observer stays registered for the next notification.
			if (!(data instanceof Bundle)) {
				return;
			}

			Bundle bundle = (Bundle) data;

			if (!bundle.containsKey("funcName")) {
				return;
			}

			String funcName = bundle.getString("funcName");
			// Bundle.getString returns null when param is absent, and that null is passed through
			// as the argument.
			String param = bundle.getString("param");

			WebUtils.jsCommonCall(webView, new JavaScriptInterface(""),
					funcName, param);
			// The observer is removed only after a call has actually been made.
			ob.deleteObserver(this);
		}
	}

	/**
	 * 切换至搜索界面
	 * 
	 * 
	 */
	public static class SearchByKeywordMainTabObserver extends CommonObserver {

		private WeakReference<MainTabActivity> reference;

		/**
		 * 构造函数
		 * 
		 * @param activity
		 *            activity
		 */
		public SearchByKeywordMainTabObserver(MainTabActivity activity) {
			reference = new WeakReference<MainTabActivity>(activity);
		}

		@Override
		public void update(CommonObservable ob, Object data) {

			if (null == reference) {
				ob.deleteObserver(this);
				return;
			}

			MainTabActivity activity = reference.get();

			if (null == activity) {
				ob.deleteObserver(this);
			} else {
				// The observer stays registered, so each later notification triggers another
				// keyword search while the activity lives; data is not used.
				activity.searchByKeyword();
			}
		}
	}

	public static class UpdateObserver extends CommonObserver {
		private WeakReference<Activity> reference;
		/**
		 * Makes this observer schedule the dialog at most once, even though it stays registered
		 * afterwards.
		 */
		private boolean hasBeenShowed;

		/**
		 * constructor
		 * 
		 * 
		 * @param activity
		 *            activity
		 */
		public UpdateObserver(Activity activity) {
			reference = new WeakReference<Activity>(activity);
		}

		@Override
		public void update(CommonObservable ob, Object data) {

			if (null == reference) {
				ob.deleteObserver(this);
				return;
			}

			final Activity activity = reference.get();

			if (null == activity) {
				ob.deleteObserver(this);
			} else if (!hasBeenShowed) {
				// The flag is set before the pause and the post, so later notifications skip the
				// dialog even if the cached version data turns out to be null when the runnable
				// runs.
				hasBeenShowed = true;
				// The short pause before the dialog is taken on the notifying thread, not the UI
				// thread.
				SystemClock.sleep(500);
				// The dialog has to be built on the UI thread, and CacheUtils.versionChkDTO is
				// read when the runnable runs, not when the notification arrived.
				activity.runOnUiThread(new Runnable() {
					public void run() {
						try {
							VersionChkDTO checkVerDTO = CacheUtils.versionChkDTO;
							if (null != checkVerDTO) {
								checkVersion(checkVerDTO, activity);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

		/**
		 * check version
		 * 
		 * @param verDTO
		 *            version dto
		 * @param act
		 *            activity
		 */
		final void checkVersion(final VersionChkDTO verDTO, final Activity act) {
			if (verDTO.isHaveNewVersionTag()) {// 有新版本
				boolean isShow = PrefUtils.getBoolean("IS_AUTO_SHOW_UPDATE_DIALOG", true);

				String lastUpdateVer = PrefUtils.getString("UPDATE_VERSION", "");
				// The dialog is shown when auto-show is on, or when the new version differs from
				// the one saved with the checkbox. For example, with "2.1" saved, auto-show off
				// and "2.2" reported, it appears again.
				if (isShow || !verDTO.getNewVersion().equals(lastUpdateVer)) {
					// Turning auto-show back on makes the dialog's checkbox start unticked.
					PrefUtils.putBoolean("IS_AUTO_SHOW_UPDATE_DIALOG", true);

					String alertMsg = "当前本软件最新版本为" + verDTO.getNewVersion() + ","
							+ (verDTO.getInfo() == null ? "" : verDTO.getInfo()) + "您必须升级才能使用";

					// 显示升级对话框
					showVerComfire(act, verDTO.isNeedForceUpdateTag(), verDTO.getNewVersion(), alertMsg,
							new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									Bundle bundle = new Bundle();
									bundle.putString("BUNDLE_KEY_URL", verDTO.getDownloadUrl());
									// The download URL is passed to AutoUpdateActivity under
									// BUNDLE_KEY_URL.
									ActivityUtils.jump(act, AutoUpdateActivity.class, bundle, true);
									dialog.dismiss();
								}
							}, new OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
				}

			}
		}

		/**
		 * show the update Dialog
		 * 
		 * @param ctx
		 *            Context
		 * @param isForceUpdate
		 *            是否强制更新
		 * @param version
		 *            NewVersion
		 * @param msg
		 *            msg
		 * @param listerner
		 *            [0] 确认按钮 OnClickListener, [1] cancel 按钮 OnClickListener
		 */
		public void showVerComfire(final Context ctx, final boolean isForceUpdate,
				final String version, final String msg, OnClickListener... listerner) {

			// listerner[0] is used for the positive button, and listerner[1] is used only when the
			// update is not forced; any exception while building is caught and printed.
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
				// The dialog cannot be dismissed with back or by tapping outside, so the user has
				// to pick a button.
				builder.setCancelable(false);

				LinearLayout dialogLayout = new LinearLayout(ctx);

				LayoutParams dialogParam = new LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				dialogLayout.setLayoutParams(dialogParam);
				dialogLayout.setOrientation(LinearLayout.VERTICAL);
				dialogLayout.setGravity(Gravity.LEFT);
				dialogLayout.setPadding(10, 10, 10, 10);

				LayoutParams tvParams = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				tvParams.setMargins(0, 5, 0, 0);

				// 信息
				TextView tvMsg = new TextView(ctx);
				tvMsg.setLayoutParams(tvParams);
				tvMsg.setTextColor(ctx.getResources().getColor(R.color.white));
				tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
				tvMsg.setText(msg);
				dialogLayout.addView(tvMsg);

				builder.setIcon(null);

				builder.setView(dialogLayout);

				// 立即更新
				builder.setPositiveButton("赶紧更新", listerner[0]);

				// Only an optional update gets the do-not-remind checkbox and a plain dismiss
				// button; a forced update offers exiting the app instead.
				if (!isForceUpdate) {
					boolean isShow = PrefUtils.getBoolean(ctx, "IS_AUTO_SHOW_UPDATE_DIALOG", true);
					// 不再提醒
					CheckBox cbNotShow = new CheckBox(ctx);
					cbNotShow.setLayoutParams(tvParams);
					cbNotShow.setTextColor(ctx.getResources().getColor(R.color.white));
					cbNotShow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
					cbNotShow.setText("下次不再提醒");
					// The box starts ticked when auto-show is currently off.
					cbNotShow.setChecked(!isShow);
					dialogLayout.addView(cbNotShow);

					cbNotShow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

							// Ticking saves auto-show as false together with this version, so
							// checkVersion stays silent until a different version is reported;
							// unticking sets auto-show to true again.
							PrefUtils.putBoolean(ctx, "IS_AUTO_SHOW_UPDATE_DIALOG", !isChecked);
							PrefUtils.putString(ctx, "UPDATE_VERSION", version);
						}
					});

					// 取消
					builder.setNegativeButton("后悔吧你", listerner[1]);
				} else {
					// 退出
					builder.setNegativeButton("不更新并退出", new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// ctx is cast to Activity; checkVersion passes its Activity here, so
							// the cast holds on that path.
							ActivityUtils.exitApp((Activity) ctx);

						}
					});
				}

				builder.show(); // 将对话框显示出来
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
