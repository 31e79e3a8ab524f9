/*
 * Extracts every entry of one zip file into a target directory, creating subdirectories as entries
 * need them. The paths are fixed at construction. Existing files are overwritten, because each
 * FileOutputStream truncates its target.
 */
package com.solvirix.hd.util;

import com.solvirix.frame.util.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 文件到指定目录
 */
public class DecompressZip {
	private static final String TAG = DecompressZip.class.getName();
	private final String mZipFile;
	private final String mLocation;

	/**
	 * @param zipFile
	 *            zip 文件路径
	 * @param location
	 *            解压目标目录
	 */
	public DecompressZip(String zipFile, String location) {
		mZipFile = zipFile;
		mLocation = location;
	}

	/**
	 * 解压全部条目并按条目路径建立子目录。出错时只记录日志。
	 * 
	 * @return 是否全部解压成功
	 */
	public boolean unzip() {
		File destDir = new File(mLocation);
		// If this directory cannot be created, the later file writes fail and unzip returns false.
		destDir.mkdirs();
		try (ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(mZipFile)))) {
			// The trailing separator keeps the prefix test exact. With destination /a/out, a
			// target /a/outside/x does not pass.
			String destPath = destDir.getCanonicalPath() + File.separator;
			byte[] buffer = new byte[8192];
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				// 拒绝 "../" 之类写到目标目录外的条目
				if (!target.getCanonicalPath().startsWith(destPath)) {
					// Throwing stops the whole extraction. Files already written stay, and unzip
					// returns false.
					throw new IOException("Bad zip entry: " + entry.getName());
				}
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					File parent = target.getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					try (OutputStream out = new FileOutputStream(target)) {
						int n;
						// read returns -1 at the end of the current entry, not at the end of the
						// archive.
						while ((n = zin.read(buffer)) > 0) {
							out.write(buffer, 0, n);
						}
					}
				}
				zin.closeEntry();
			}
			return true;
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return false;
		}
	}
}
