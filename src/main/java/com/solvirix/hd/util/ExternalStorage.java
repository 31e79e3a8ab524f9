/*
 * Gives a named subdirectory of the app's cache, using external cache when available and internal
 * cache otherwise, and creates it when missing.
 */
package com.solvirix.hd.util;

import android.content.Context;

import java.io.File;

/**
 * 外部存储目录
 */
public class ExternalStorage {

	/**
	 * 应用的外部缓存目录（没有外部存储时用内部缓存目录）下的子目录，不存在时创建。
	 * 
	 * @param subDir
	 *            子目录，可多级，如 "unzipped/xxx"
	 */
	public static File getSDCacheDir(Context context, String subDir) {
		File base = context.getExternalCacheDir();
		if (base == null) {
			base = context.getCacheDir();
		}
		File dir = new File(base, subDir);
		if (!dir.exists()) {
			// The result of mkdirs is not checked, so the File is returned even if creation
			// failed.
			dir.mkdirs();
		}
		return dir;
	}
}
