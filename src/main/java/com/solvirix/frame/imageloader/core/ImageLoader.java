/*
 * Loads images for ImageView targets off the main thread, holding them in a byte-limited memory
 * cache and in cache-directory files named by the MD5 hex of the url. displayImage records in a
 * weak map which url each view now wants, then queues a LoadTask on a three-thread pool. The task,
 * and the main-thread runnable it posts, both check that record, so a recycled view, or one whose
 * Activity was dropped by stop, is skipped.
 */
package com.solvirix.frame.imageloader.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步图片加载器：内存缓存（LruCache）-> 磁盘缓存（cacheDir/images）-> 网络（HttpURLConnection）。
 * 加载中显示 Setting.RESOURCE_PIC_LOADING，失败显示 Setting.RESOURCE_PIC_NOPIC；
 * 结果只在 ImageView 仍然需要该 url 时（列表复用）才在主线程设置上去。
 */
public class ImageLoader {
	private static final String TAG = ImageLoader.class.getName();
	private static final int THREAD_COUNT = 3;
	/** 解码后图片的最长边上限（像素），超过则按 2 的幂缩小 */
	private static final int MAX_SIDE = 1280;

	private static ImageLoader mInstance;

	private final LruCache<String, Bitmap> mMemoryCache;
	/** 每个 ImageView 当前要显示的 url */
	private final Map<ImageView, String> mWanted = new WeakHashMap<ImageView, String>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ThreadPoolExecutor mExecutor;
	/**
	 * Application context from the latest displayImage call; it is volatile because worker threads
	 * read it in discDir.
	 */
	private volatile Context mContext;

	public static synchronized ImageLoader getInstance() {
		if (mInstance == null) {
			mInstance = new ImageLoader();
		}
		return mInstance;
	}

	private ImageLoader() {
		// The budget is one eighth of the heap limit, counted in bytes because sizeOf returns each
		// bitmap's byte count; a 256 MB limit gives 32 MB.
		int size = (int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE);
		mMemoryCache = new LruCache<String, Bitmap>(size) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
		mExecutor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 30, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
					@Override
					public Thread newThread(Runnable r) {
						Thread t = new Thread(r, "ImageLoader");
						t.setDaemon(true);
						return t;
					}
				});
		// 空闲的线程会退出
		mExecutor.allowCoreThreadTimeOut(true);
	}

	/**
	 * 在 imageView 上异步显示 url 的图片；url 为空时直接显示无图。
	 */
	public void displayImage(String url, ImageView imageView) {
		if (imageView == null) {
			return;
		}
		mContext = imageView.getContext().getApplicationContext();
		if (TextUtils.isEmpty(url)) {
			// Clearing the record stops a load still running for this view's previous url from
			// replacing the no-picture image.
			setWanted(imageView, null);
			imageView.setImageResource(Setting.RESOURCE_PIC_NOPIC);
			return;
		}
		Bitmap bitmap = mMemoryCache.get(url);
		if (bitmap != null) {
			// The record is cleared so a pending task for an older url on this view finds the view
			// no longer wants it and does not overwrite the cached bitmap.
			setWanted(imageView, null);
			imageView.setImageBitmap(bitmap);
			return;
		}
		setWanted(imageView, url);
		imageView.setImageResource(Setting.RESOURCE_PIC_LOADING);
		mExecutor.execute(new LoadTask(url, imageView));
	}

	/**
	 * 停止属于已销毁（或正在结束）的 Activity 的加载：排队的任务不再下载，正在下载的结果不再显示。
	 * 其它仍在显示的界面的加载不受影响。
	 */
	public void stop() {
		synchronized (mWanted) {
			List<ImageView> gone = new ArrayList<ImageView>();
			// Views whose context does not lead to an Activity are kept, because activityOf
			// returns null for them.
			for (ImageView view : mWanted.keySet()) {
				Activity act = activityOf(view.getContext());
				if (act != null && (act.isFinishing() || act.isDestroyed())) {
					gone.add(view);
				}
			}
			for (ImageView view : gone) {
				mWanted.remove(view);
			}
		}
	}

	public void clearMemoryCache() {
		mMemoryCache.evictAll();
	}

	public void clearDiscCache() {
		File dir = discDir();
		File[] files = dir == null ? null : dir.listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}

	private void setWanted(ImageView view, String url) {
		synchronized (mWanted) {
			if (url == null) {
				mWanted.remove(view);
			} else {
				mWanted.put(view, url);
			}
		}
	}

	private boolean isWanted(ImageView view, String url) {
		synchronized (mWanted) {
			// A view that has been collected (null) or now wants another url counts as not wanted.
			return view != null && url.equals(mWanted.get(view));
		}
	}

	private static Activity activityOf(Context ctx) {
		while (ctx instanceof ContextWrapper) {
			if (ctx instanceof Activity) {
				return (Activity) ctx;
			}
			ctx = ((ContextWrapper) ctx).getBaseContext();
		}
		return null;
	}

	private File discDir() {
		// Falls back to Setting.GLOBAL_CONTEXT before any displayImage call has set a context;
		// with neither, clearDiscCache does nothing and load throws.
		Context ctx = mContext != null ? mContext : Setting.GLOBAL_CONTEXT;
		if (ctx == null) {
			return null;
		}
		File dir = new File(ctx.getCacheDir(), "images");
		dir.mkdirs();
		return dir;
	}

	private class LoadTask implements Runnable {
		private final String mUrl;
		private final WeakReference<ImageView> mView;

		LoadTask(String url, ImageView view) {
			mUrl = url;
			mView = new WeakReference<ImageView>(view);
		}

		@Override
		public void run() {
			// 视图已被复用或所属界面已销毁，不再下载
			if (!isWanted(mView.get(), mUrl)) {
				return;
			}
			// Checked again because another task for the same url may have filled the cache while
			// this one waited in the queue.
			Bitmap bitmap = mMemoryCache.get(mUrl);
			if (bitmap == null) {
				try {
					bitmap = load(mUrl);
				} catch (Exception e) {
					LogUtils.logE(TAG, "Can not load " + mUrl, e);
				}
				if (bitmap != null) {
					mMemoryCache.put(mUrl, bitmap);
				}
			}
			final Bitmap result = bitmap;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					ImageView view = mView.get();
					if (!isWanted(view, mUrl)) {
						return;
					}
					// The record is cleared once the result is set, so any later task for this url
					// on this view stops at its check.
					setWanted(view, null);
					if (result != null) {
						view.setImageBitmap(result);
					} else {
						view.setImageResource(Setting.RESOURCE_PIC_NOPIC);
					}
				}
			});
		}
	}

	/** 先查磁盘缓存，没有则下载到磁盘缓存再解码 */
	private Bitmap load(String url) throws Exception {
		File dir = discDir();
		if (dir == null) {
			throw new IllegalStateException("No cache dir");
		}
		File file = new File(dir, md5(url));
		if (file.exists()) {
			Bitmap bitmap = decode(file);
			if (bitmap != null) {
				return bitmap;
			}
			file.delete();
		}
		// The download goes to a temp name carrying the thread id, so two workers fetching the
		// same url write separate files and only a complete file is renamed into place.
		File tmp = new File(dir, file.getName() + ".tmp" + Thread.currentThread().getId());
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status other than 200 fails the load before anything is written.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IllegalStateException("HTTP " + conn.getResponseCode() + " for " + url);
			}
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(tmp);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!tmp.renameTo(file)) {
			tmp.delete();
			throw new IllegalStateException("Can not save " + file);
		}
		Bitmap bitmap = decode(file);
		if (bitmap == null) {
			// 不是图片，不缓存
			file.delete();
		}
		return bitmap;
	}

	private static Bitmap decode(File file) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
		int sample = 1;
		// Doubles the sample until the longest side fits MAX_SIDE. A 3000x2000 image checks 3000,
		// 1500 and then 750, ending at sample 4. An unreadable file leaves the bounds at -1, so
		// the sample stays 1 and the full decode returns null.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
	}

	private static String md5(String s) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
		StringBuilder sb = new StringBuilder();
		for (byte b : digest) {
			// Masking writes each byte as two lowercase hex digits, so every name is 32
			// characters.
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
