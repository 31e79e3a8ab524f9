/*
 * Builds and shows Android dialogs and toasts from static helpers. The shorter progress and alert
 * overloads each pass fixed defaults to one full-parameter method, which configures a
 * ProgressDialog or AlertDialog.Builder, shows it at once and returns it so the caller can dismiss
 * it later. Toasts go through one private method that posts to the main looper when it is called
 * from another thread.
 */
package com.solvirix.frame.util;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 对话框与 Toast 工具类。对话框方法须在 UI 线程调用；Toast 方法可在任意线程调用。
 */
public class DialogUtils {

	private static final String TEXT_OK = "确定";
	private static final String TEXT_CANCEL = "取消";

	/** 显示可取消的加载框 */
	public static ProgressDialog showProgressDialog(Context ctx, String msg,
			DialogInterface.OnCancelListener cancelListener) {
		// Passes icon 0 (no icon) and cancelable true, but the full method still turns off
		// cancel-on-touch-outside.
		return showProgressDialog(ctx, msg, true, 0, cancelListener);
	}

	/**
	 * 显示加载框
	 * 
	 * @param iconResId
	 *            标题图标，0 表示没有
	 */
	public static ProgressDialog showProgressDialog(Context ctx, String msg, boolean cancelable, int iconResId,
			DialogInterface.OnCancelListener cancelListener) {
		ProgressDialog pd = new ProgressDialog(ctx);
		pd.setMessage(msg);
		pd.setIndeterminate(true);
		pd.setCancelable(cancelable);
		// Only the back key can cancel, and only when cancelable is true; a stray touch outside
		// the box never dismisses it.
		pd.setCanceledOnTouchOutside(false);
		if (iconResId != 0) {
			pd.setIcon(iconResId);
		}
		pd.setOnCancelListener(cancelListener);
		pd.show();
		return pd;
	}

	public static void showToastShort(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_SHORT);
	}

	public static void showToastLong(Context ctx, String msg) {
		showToast(ctx, msg, Toast.LENGTH_LONG);
	}

	private static void showToast(final Context ctx, final String msg, final int duration) {
		// Toast.makeText needs a looper thread, so the looper check decides whether to show now or
		// post the same call to the UI thread; a background caller returns before the toast
		// appears.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ctx, msg, duration).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(ctx, msg, duration).show();
				}
			});
		}
	}

	/** 确认框：“确定”调用 ok，“取消”关闭；title 为 null 时没有标题 */
	public static AlertDialog showConfirmDialog(Context ctx, String title, String msg,
			DialogInterface.OnClickListener ok) {
		// A null negative listener makes 取消 only dismiss the dialog.
		return showAlert(ctx, true, title, msg, TEXT_OK, TEXT_CANCEL, ok, null);
	}

	/** 只有“确定”按钮的提示框 */
	public static AlertDialog showAlert(Context ctx, String title, String msg, DialogInterface.OnClickListener ok) {
		return showAlert(ctx, true, title, msg, TEXT_OK, null, ok, null);
	}

	/**
	 * 提示框。按钮文字为 null 时不显示该按钮；按钮监听器为 null 时点击只关闭对话框。
	 */
	public static AlertDialog showAlert(Context ctx, boolean cancelable, String title, String msg,
			String positiveText, String negativeText, DialogInterface.OnClickListener positive,
			DialogInterface.OnClickListener negative) {
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setCancelable(cancelable);
		if (title != null) {
			builder.setTitle(title);
		}
		builder.setMessage(msg);
		if (positiveText != null) {
			builder.setPositiveButton(positiveText, positive);
		}
		if (negativeText != null) {
			builder.setNegativeButton(negativeText, negative);
		}
		// builder.show() creates and shows the dialog in one step, so this must run on the UI
		// thread.
		return builder.show();
	}
}
