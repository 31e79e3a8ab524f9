/*
 * Static helpers for device state, identifiers, camera and gallery intents, layout inflation and
 * package version data. Several query methods catch exceptions, log them and return false, 0 or an
 * empty string. The media methods instead declare Exception and leave failures to the caller.
 */
package com.solvirix.frame.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvirix.frame.Setting;

import java.io.File;
import java.util.UUID;

/**
 * 设备相关工具类
 */
public class DeviceUtils {
	private static final String TAG = DeviceUtils.class.getName();

	/** GPS 或网络定位是否打开 */
	public static boolean isLocationEnabled(Context ctx) {
		try {
			LocationManager lm = (LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE);
			return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
					|| lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return false;
		}
	}

	/** 当前是否有已连接的网络 */
	public static boolean isNetworkEnabled(Context ctx) {
		try {
			ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// No active network gives a null NetworkInfo, which counts as not connected.
			return info != null && info.isConnected();
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return false;
		}
	}

	/** Settings.Secure.ANDROID_ID，取不到时返回 "" */
	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** 本应用的 UUID，第一次调用时生成并保存在 Setting.PREF_UUID 下 */
	public static synchronized String getUUID(Context ctx) {
		// Synchronized so that two first calls cannot each create and store a different UUID.
		String uuid = PrefUtils.getString(ctx, Setting.PREF_UUID, "");
		if (TextUtils.isEmpty(uuid)) {
			uuid = UUID.randomUUID().toString();
			PrefUtils.putString(ctx, Setting.PREF_UUID, uuid);
		}
		return uuid;
	}

	/** 打开系统的位置设置页 */
	public static void gotoLocationSettings(Activity activity) {
		try {
			activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} catch (ActivityNotFoundException e) {
			// Falls back to the general settings page when nothing handles the location settings
			// action; this second call can still throw.
			activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
		}
	}

	public static View inflateView(Context ctx, int layoutResId) {
		// With no root, the layout's own root layout_ attributes are not turned into layout
		// params.
		return LayoutInflater.from(ctx).inflate(layoutResId, null);
	}

	/**
	 * 按 parent 的布局参数加载布局（不添加到 parent）。无效的 id（如 -1）抛出异常。
	 */
	public static View inflateView(Context ctx, int layoutResId, ViewGroup parent) {
		// Resource ids are positive, so zero or negative values fail here before the inflater is
		// called.
		if (layoutResId <= 0) {
			throw new IllegalArgumentException("Invalid layout id: " + layoutResId);
		}
		return LayoutInflater.from(ctx).inflate(layoutResId, parent, false);
	}

	/**
	 * 启动相机拍照。照片登记在 MediaStore 中（文件名 fileName.jpg，subDir 为图片目录下的子目录，可为空），
	 * 返回它的 content Uri，相机把照片写到这里。
	 */
	public static Uri captureImage(Activity activity, int requestCode, String fileName, String subDir)
			throws Exception {
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".jpg");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// A subDir of "shop" gives Pictures/shop, and an empty subDir gives just Pictures.
		String dir = Environment.DIRECTORY_PICTURES + (TextUtils.isEmpty(subDir) ? "" : "/" + subDir);
		// From Android 10 (Q), MediaStore takes a relative path. Before that, the full file path
		// goes in DATA, and the folder is created first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
			values.put(MediaStore.Images.Media.RELATIVE_PATH, dir);
		} else {
			File folder = Environment.getExternalStoragePublicDirectory(dir);
			folder.mkdirs();
			values.put(MediaStore.Images.Media.DATA, new File(folder, fileName + ".jpg").getAbsolutePath());
		}
		Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		// insert returns null when the provider cannot create the row; this is raised as an
		// exception instead of starting the camera.
		if (uri == null) {
			throw new IllegalStateException("Can not create the media entry for " + fileName);
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		activity.startActivityForResult(intent, requestCode);
		return uri;
	}

	/** 打开图库选择图片，结果的 data 是所选图片的 Uri */
	public static void pickImage(Activity activity, int requestCode) throws Exception {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, requestCode);
	}

	/**
	 * 媒体 Uri 对应的文件路径；file:// 直接取路径，content:// 查 MediaStore 的 DATA 列，查不到返回 ""。
	 */
	public static String getMediaPathByUri(Context ctx, Uri uri) throws Exception {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
				null, null, null);
		if (cursor == null) {
			return "";
		}
		try {
			if (cursor.moveToFirst()) {
				// getColumnIndexOrThrow throws if the provider does not return the DATA column;
				// the finally block still closes the cursor.
				String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				return path == null ? "" : path;
			}
			return "";
		} finally {
			cursor.close();
		}
	}

	public static int getVersionCode(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		return info == null ? 0 : info.versionCode;
	}

	public static String getVersionName(Context ctx) {
		PackageInfo info = packageInfo(ctx);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo packageInfo(Context ctx) {
		try {
			// Looks up this app's own package; a failure is only logged, and callers fall back to
			// 0 or "".
			return ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return null;
		}
	}

	/** 屏幕信息（副本） */
	public static DisplayMetrics getDisplayInfo(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		// Copies the resource display metrics so callers can change the result without touching
		// the Resources object.
		dm.setTo(ctx.getResources().getDisplayMetrics());
		return dm;
	}

	public static String getModel() {
		return Build.MODEL;
	}
}
