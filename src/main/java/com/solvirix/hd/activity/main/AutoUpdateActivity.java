/*
 * Downloads an update package on a background thread to update.apk in the external cache (or the
 * internal cache when there is none), showing percentages, then hands the file to the system
 * installer. The worker calls download, which streams 8 KB chunks and throws once mStop is set;
 * success posts install to the UI thread, and any exception shows the failure text through
 * showProgress(-1). onDestroy sets mStop so the loop ends at its next chunk.
 */
package com.solvirix.hd.activity.main;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.DalnoVel.www.R;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包（"BUNDLE_KEY_URL"）并显示进度，完成后交给系统安装程序。
 */
public class AutoUpdateActivity extends MainActivity {
	private ProgressBar mProgressBar;
	private TextView mPercentTv;
	/** 界面销毁后停止下载 */
	private volatile boolean mStop;

	@Override
	protected int getBodyResId() {
		return R.layout.auto_update;
	}

	@Override
	protected void initComponent() {
		getTvTitle().setText("软件更新");
		getBtnBack().setVisibility(View.VISIBLE);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);
		mPercentTv = (TextView) findViewById(R.id.tv1);
		final String url = getIntent().getStringExtra("BUNDLE_KEY_URL");
		File dir = getExternalCacheDir();
		// A fixed name means each download overwrites the previous file.
		final File apk = new File(dir != null ? dir : getCacheDir(), "update.apk");
		new Thread() {
			@Override
			public void run() {
				try {
					download(url, apk);
					runOnUiThread(() -> install(apk));
				} catch (Exception e) {
					LogUtils.logE(e);
					showProgress(-1);
				}
			}
		}.start();
	}

	private void download(String url, File apk) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
			// getContentLength gives -1 when the length is unknown; then no percentage is shown
			// until install sets 100.
			long total = conn.getContentLength(), done = 0;
			int n, last = -1;
			byte[] buf = new byte[8192];
			while ((n = in.read(buf)) != -1) {
				if (mStop) {
					throw new IOException("cancelled");
				}
				out.write(buf, 0, n);
				done += n;
				// 只在百分比变化时刷新界面
				if (total > 0 && done * 100 / total != last) {
					last = (int) (done * 100 / total);
					showProgress(last);
				}
			}
		} finally {
			conn.disconnect();
		}
	}

	/** percent < 0 表示下载失败 */
	private void showProgress(final int percent) {
		// Called from the worker thread, so the views are touched only inside runOnUiThread.
		runOnUiThread(() -> {
			if (percent < 0) {
				mPercentTv.setText("下载失败，请稍后重试");
			} else {
				mProgressBar.setProgress(percent);
				mPercentTv.setText(percent + "%");
			}
		});
	}

	private void install(File apk) {
		mProgressBar.setProgress(100);
		mPercentTv.setText("下载完成");
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(intent);
		} catch (ActivityNotFoundException e) {
			DialogUtils.showToastShort(this, "无法打开安装程序");
		}
	}

	@Override
	protected void onDestroy() {
		mStop = true;
		super.onDestroy();
	}
}
