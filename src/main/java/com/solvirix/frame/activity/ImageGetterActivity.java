/*
 * Activity that launches the camera or the image picker according to the type extra, then turns
 * the returned Uri into a file path and reports the outcome to a GetImageListener looked up in
 * CallbackPool by the callback id extra. The listener is removed from the pool just before it is
 * called. mFileName and mUri are saved in onSaveInstanceState so a result arriving after
 * recreation can still be resolved. Missing extras or any type other than the two known codes make
 * it finish at once.
 */
package com.solvirix.frame.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.CallbackPool;
import com.solvirix.frame.util.DeviceUtils;
import com.solvirix.frame.util.ImageGetterUtils;
import com.solvirix.frame.util.LogUtils;

import java.io.File;

/**
 * 拍照或选择照片Activity
 * 
 * 
 */
public class ImageGetterActivity extends Activity {

	/** 回調接口ID */
	private String mCallbackId;
	/** 拍照保存的文件名 */
	private String mFileName = String.valueOf(System.currentTimeMillis());
	/** 圖片原始路徑 */
	private Uri mUri;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);

			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				mCallbackId = extras.getString(Setting.BUNDLE_CALLBACK_ID);
				// Recreated while the camera or picker is open: its result comes to this instance,
				// so it is not launched again and the saved file name and Uri are kept.
				if (savedInstanceState != null) {
					mFileName = savedInstanceState.getString("mFileName");
					mUri = savedInstanceState.getParcelable("mUri");
					return;
				}
				// The default 2 matches neither code, so a missing type finishes the activity.
				int type = extras.getInt(Setting.BUNDLE_TAKE_PHOTO_TYPE, 2);
				if (type == Setting.TAKE_PHOTO_TYPE_CAPTURE) {
					mFileName = String.valueOf(System.currentTimeMillis());
					try {
						// The capture Uri is kept here because, when the result carries no data
						// Uri, onActivityResult falls back to this stored one.
						mUri = DeviceUtils.captureImage(this, Setting.TAKE_PHOTO_TYPE_CAPTURE, mFileName, "");
					} catch (Exception e) {
						log(e);
						// With no Uri this reports the failure to the listener and finishes.
						onActivityResult(type, RESULT_CANCELED, null);
					}
					return;
				} else if (type == Setting.TAKE_PHOTO_TYPE_LOCAL) {
					try {
						DeviceUtils.pickImage(this, Setting.TAKE_PHOTO_TYPE_LOCAL);
					} catch (Exception e) {
						log(e);
						onActivityResult(type, RESULT_CANCELED, null);
					}
					return;
				}
			}
			finish();
		} catch (Exception e) {
			log(e);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ImageGetterUtils.GetImageListener listener = null;
		try {
			// The listener is looked up on every result, so a missing or already removed id only
			// leaves it null and the activity simply finishes.
			listener = (ImageGetterUtils.GetImageListener) CallbackPool.getInstance().getCallback(mCallbackId);
			if (requestCode == Setting.TAKE_PHOTO_TYPE_CAPTURE || requestCode == Setting.TAKE_PHOTO_TYPE_LOCAL) {
				// 如果有返回数据，则使用返回的Uri
				if (data != null && data.getData() != null) {
					// A returned Uri replaces the one stored at launch.
					mUri = Uri.parse(data.getData().toString());
				}
				if (mUri != null) {
					String path = "";
					// Only content Uris are resolved to a media path; for other schemes path stays
					// empty.
					if (mUri.toString().startsWith("content")) {
						path = DeviceUtils.getMediaPathByUri(this, mUri);
						if (TextUtils.isEmpty(path)) {
							if (listener != null) {
								CallbackPool.getInstance().removeCallback(mCallbackId);
								listener.onGetImageFail(requestCode);
							}
							finish();
							return;
						}
					}
					// 如果是从相机拍摄，检查图片文件是否为空
					if (requestCode == Setting.TAKE_PHOTO_TYPE_CAPTURE) {
						File file = new File(path);
						// An empty file is treated as a failed capture, and its media entry is
						// deleted through the content resolver before failure is reported.
						if (file.length() == 0) {
							// 删除空图片文件
							getContentResolver().delete(mUri, null, null);
							if (listener != null) {
								CallbackPool.getInstance().removeCallback(mCallbackId);
								listener.onGetImageFail(requestCode);
							}
							finish();
							return;
						}
					}
					if (listener != null) {
						CallbackPool.getInstance().removeCallback(mCallbackId);
						listener.onGetImageSuccess(requestCode, mUri, path);
					}
				} else {
					if (listener != null) {
						CallbackPool.getInstance().removeCallback(mCallbackId);
						listener.onGetImageFail(requestCode);
					}
				}
				finish();
			} else {
				// Other request codes go to the framework and do not finish the activity.
				super.onActivityResult(requestCode, resultCode, data);
			}
		} catch (Exception e) {
			if (listener != null) {
				CallbackPool.getInstance().removeCallback(mCallbackId);
				listener.onGetImageFail(requestCode);
			}
			finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mFileName", mFileName);
		outState.putParcelable("mUri", mUri);
	}

	protected void log(Throwable ex) {
		LogUtils.logE(getClass().getName(), ex.getLocalizedMessage(), ex);
	}
}
