/*
 * Abstract base activity whose onCreate builds the layout inflater and then sets the view returned
 * by the subclass's createContentView, so subclasses can use mLayoutInflater inside that method.
 * It adds a progress dialog pair, click binding that ignores missing views, reading the previous
 * activity's code from the launching intent, and logging tagged with the concrete class;
 * exceptions in these helpers are logged rather than thrown.
 */
package com.solvirix.frame.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.solvirix.frame.Setting;
import com.solvirix.frame.imageloader.core.ImageLoader;
import com.solvirix.frame.util.ActivityUtils;
import com.solvirix.frame.util.ApplicationUtils;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.MainApplication;

/**
 * 应用基础Activity
 * 
 * 
 */
public abstract class BaseActivity extends Activity {

	protected LayoutInflater mLayoutInflater;

	/** 进度框 */
	protected ProgressDialog mPdLoading;

	protected abstract View createContentView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			// Assigned before createContentView is called, because both subclass implementations
			// inflate through this field.
			mLayoutInflater = LayoutInflater.from(this);
			setContentView(createContentView());
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the shared ImageLoader whenever any activity built on this class is destroyed.
		ImageLoader.getInstance().stop();
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onConfigurationChanged(Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}
	
	/**
	 * 显示加载提示框
	 * 
	 * @param msg
	 *            加载提示消息
	 * @param cancelListener
	 *            提示框取消时动作
	 */
	protected void showLoadingDialog(String msg, DialogInterface.OnCancelListener cancelListener) {
		// Each call replaces the stored dialog reference, so only the most recent dialog can be
		// closed by dismissLoadingDialog.
		mPdLoading = DialogUtils.showProgressDialog(this, msg, cancelListener);
	}

	/**
	 * 隐藏加载提示框
	 */
	protected void dismissLoadingDialog() {
		if (mPdLoading != null && mPdLoading.isShowing()) {
			mPdLoading.dismiss();
		}
	}
	
	protected MainApplication getMainApplication() {
		return ApplicationUtils.getMainApplication(this);
	}

	/**
	 * 取得上一个显示的Activity编码，如果取值失败，返回-1。
	 * 
	 * @return the lastActivityCode
	 */
	protected int getLastActivityCode() {
		// -1 is returned when there are no extras, the key is absent, or reading fails.
		int code = -1;
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null && extras.containsKey(Setting.BUNDLE_LAST_ACTIVITY)) {
				code = extras.getInt(Setting.BUNDLE_LAST_ACTIVITY);
			}
		} catch (Exception e) {
			log(e);
		}
		return code;
	}

	/**
	 * 判断上一个显示的Activity是否是指定的Activity。
	 */
	protected boolean assertLastActivity(Class<?> cls) {
		// Compares the code read from the intent, or -1, with the code ActivityUtils gives cls.
		return getLastActivityCode() == ActivityUtils.getActivityCode(cls);
	}

	protected View getContentView() {
		// Returns the framework content container that holds the view set in onCreate, not the
		// inflated view itself.
		return getWindow().getDecorView().findViewById(android.R.id.content);
	}

	/**
	 * 绑定点击事件。
	 */
	protected void bindClick(int resId, View.OnClickListener listener) {
		try {
			View view = findViewById(resId);
			if (view != null)
				view.setOnClickListener(listener);
		} catch (Exception e) {
			log(e);
		}
	}

	/**
	 * 绑定点击事件。
	 */
	protected void bindClick(View view, View.OnClickListener listener) {
		if (view == null) {
			return;
		}
		try {
			view.setOnClickListener(listener);
		} catch (Exception e) {
			log(e);
		}
	}

	protected void log(String msg) {
		LogUtils.logD(getClass(), msg);
	}

	protected void log(Throwable ex) {
		LogUtils.logE(getClass().getName(), ex.getLocalizedMessage(), ex);
	}
}
