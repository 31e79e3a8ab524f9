/*
 * Template for AsyncTask jobs that report through OnTaskFinishedListener. onPreExecute may show a
 * cancelable ProgressDialog, and doInBackground runs the subclass's getData. onPostExecute
 * dismisses the dialog, then calls onTaskSuccess when the pack code is 200 and onTaskFail
 * otherwise. Cancelling, whether from cancelTask or from cancelling the dialog, goes through
 * dismissLoading and notifyCancel. Both cancelTask and onCancelled call notifyCancel, so
 * mCancelNotified makes onTaskCancel fire at most once per task.
 */
package com.solvirix.hd.task;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import com.solvirix.hd.dto.JsonPack;

import java.net.HttpURLConnection;

/**
 * 网络任务模板：后台执行 getData()，返回码为 200 时回调 onTaskSuccess(pack, getSuccessObj())，
 * 否则回调 onTaskFail(pack, getFailObj())。showLoading 为 true 时显示一个可取消的 Loading 框。
 */
public abstract class SmartTtaverTask<S, F> extends AsyncTask<Void, Void, JsonPack> {
	protected Context mContext;
	private boolean mShowLoading;
	private String mLoadingMsg;
	private OnTaskFinishedListener<S, F> mListener;
	private ProgressDialog mDialog;
	// onTaskCancel 只回调一次
	private boolean mCancelNotified = false;

	public SmartTtaverTask(Context ctx, boolean showLoading, String loadingMsg, OnTaskFinishedListener<S, F> listener) {
		this.mContext = ctx;
		this.mShowLoading = showLoading;
		this.mLoadingMsg = loadingMsg;
		this.mListener = listener;
	}

	/**
	 * 在后台线程取数据并解析，解析结果留给 getSuccessObj
	 */
	public abstract JsonPack getData();

	public abstract S getSuccessObj();

	public abstract F getFailObj();

	/**
	 * 取消任务并回调 onTaskCancel（任务已结束时什么也不做）
	 */
	public void cancelTask() {
		// cancel(true) returns false when the task has already finished or been cancelled, so a
		// late call does nothing. When it returns true, onCancelled follows and finds the cancel
		// flag already set.
		if (cancel(true)) {
			dismissLoading();
			notifyCancel();
		}
	}

	@Override
	protected void onPreExecute() {
		// The dialog needs a live Activity window. With another kind of Context, or with a
		// finishing Activity, the task runs without a dialog.
		if (mShowLoading && mContext instanceof Activity && !((Activity) mContext).isFinishing()) {
			try {
				mDialog = new ProgressDialog(mContext);
				mDialog.setMessage(mLoadingMsg == null ? "" : mLoadingMsg);
				mDialog.setCancelable(true);
				mDialog.setCanceledOnTouchOutside(false);
				mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						cancelTask();
					}
				});
				mDialog.show();
			} catch (Exception e) {
				mDialog = null;
			}
		}
	}

	@Override
	protected JsonPack doInBackground(Void... params) {
		return getData();
	}

	@Override
	protected void onPostExecute(JsonPack pack) {
		dismissLoading();
		if (mListener == null) {
			return;
		}
		// A null pack counts as failure, so onTaskFail can receive null.
		if (pack != null && pack.getRe() == HttpURLConnection.HTTP_OK) {
			mListener.onTaskSuccess(pack, getSuccessObj());
		} else {
			mListener.onTaskFail(pack, getFailObj());
		}
	}

	@Override
	protected void onCancelled(JsonPack pack) {
		dismissLoading();
		notifyCancel();
	}

	/**
	 * 返回码是 200 但数据解析失败时用：复制一个返回码为 0 的 pack，让任务走失败回调
	 */
	protected static JsonPack failedCopy(JsonPack pack, String msg) {
		JsonPack fail = new JsonPack();
		// Code 0 is not 200, so onPostExecute sends this pack to onTaskFail while the original
		// payload stays available to the failure handler.
		fail.setRe(0);
		fail.setMsg(msg);
		if (pack != null) {
			fail.setObj(pack.getObj());
		}
		return fail;
	}

	private void notifyCancel() {
		if (!mCancelNotified) {
			mCancelNotified = true;
			if (mListener != null) {
				mListener.onTaskCancel();
			}
		}
	}

	private void dismissLoading() {
		// The field is cleared before dismissing, so a second call finds null and returns. This
		// happens when both cancelTask and onCancelled run.
		ProgressDialog dialog = mDialog;
		mDialog = null;
		if (dialog == null) {
			return;
		}
		try {
			// Activity 已销毁时窗口已经不在，dismiss 会抛异常
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception e) {
		}
	}
}
