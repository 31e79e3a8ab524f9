/*
 * Launches ImageGetterActivity to get an image from the gallery or the camera. Before launching,
 * it registers the caller's GetImageListener in CallbackPool and puts the returned id in the
 * launch bundle, together with a source type. The two start methods differ only in the type
 * constant they put in the bundle. Each returns true only when it gets a non-empty callback id and
 * the jump call does not throw; any exception is logged and gives false.
 */
package com.solvirix.frame.util;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvirix.frame.Setting;
import com.solvirix.frame.activity.ImageGetterActivity;

public class ImageGetterUtils {
	private static final String TAG = ImageGetterUtils.class.getName();

	public static interface GetImageListener extends CallbackPool.BaseCallback {
		/**
		 * 获取成功
		 * 
		 * @param requestCode
		 * @param uri
		 * @param path
		 */
		public void onGetImageSuccess(int requestCode, Uri uri, String path);

		/**
		 * 获取失败
		 * 
		 * @param requestCode
		 */
		public void onGetImageFail(int requestCode);
	}

	/**
	 * 从图库选取图片
	 * 
	 * @param activity
	 * @param listener
	 * @return
	 */
	public static boolean startPick(Activity activity, GetImageListener listener) {
		boolean startPick = false;
		try {
			String callbcakId = CallbackPool.getInstance().addCallback(listener);
			// A null or empty id means the listener could not be registered, so no activity is
			// started and false is returned.
			if (!TextUtils.isEmpty(callbcakId)) {
				Bundle bundle = new Bundle();
				bundle.putInt(Setting.BUNDLE_TAKE_PHOTO_TYPE, Setting.TAKE_PHOTO_TYPE_LOCAL);
				bundle.putString(Setting.BUNDLE_CALLBACK_ID, callbcakId);
				ActivityUtils.jump(activity, ImageGetterActivity.class, bundle);
				startPick = true;
			}
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
		return startPick;
	}

	/**
	 * 从相机拍照
	 * 
	 * @param activity
	 * @param listener
	 * @return
	 */
	public static boolean startCapture(Activity activity, GetImageListener listener) {
		boolean startCapture = false;
		try {
			String callbcakId = CallbackPool.getInstance().addCallback(listener);
			if (!TextUtils.isEmpty(callbcakId)) {
				Bundle bundle = new Bundle();
				// Apart from this type constant, the flow is the same as startPick.
				bundle.putInt(Setting.BUNDLE_TAKE_PHOTO_TYPE, Setting.TAKE_PHOTO_TYPE_CAPTURE);
				bundle.putString(Setting.BUNDLE_CALLBACK_ID, callbcakId);
				ActivityUtils.jump(activity, ImageGetterActivity.class, bundle);
				startCapture = true;
			}
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
		}
		return startCapture;
	}
}
