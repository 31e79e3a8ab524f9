/*
 * Downloads a scenic area's map as a zip over HTTP, resuming a partial file, then unzips it and
 * stores the unzipped path in the cache. The static action methods send intents that
 * onStartCommand routes. A start launches UpdateRunnable on a new thread, which runs
 * downloadUpdateFile and then unzipFile, and posts status codes to mUpdateHandler. The handler
 * turns those codes into broadcasts and answers completion or failure with finish or fail intents
 * that stop the service. mSelectScenicDto marks a download as active until the worker's last
 * posted runnable clears it.
 */
package com.solvirix.hd.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.solvirix.frame.Setting;
import com.solvirix.frame.util.DialogUtils;
import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.util.CacheUtils;
import com.solvirix.hd.util.DecompressZip;
import com.solvirix.hd.util.ExternalStorage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * 地图下载
 * 
 */
public class DownLoadMapService extends Service {
	private static final String TAG = DownLoadMapService.class.getName();
	private static final boolean DEBUG = true;
	/**
	 * Intent actions routed by onStartCommand. Finish and fail also come from mUpdateHandler, not
	 * only from outside callers.
	 */
	private static final String ACTION_START = "com.travel.app.START";
	private static final String ACTION_STOP = "com.travel.app.STOP";
	private static final String ACTION_FINISH = "com.travel.app.FINISH";
	private static final String ACTION_FAIL = "com.travel.app.FAIL";
	private static final String DOWNLOAD_DIR = "downloadTmp";
	private static final String UNZIP_DIR = "unzipped";
	private static final int BUFFER_SIZE = 10 * 1024;
	/**
	 * Status codes serve as msg.what and as doTaskInfo types. Codes 5 and 6 are also exception
	 * messages that the worker matches on.
	 */
	private static final int DOWNLOAD_START = 0;
	private static final int DOWNLOAD_DOING = 1;
	private static final int DOWNLOAD_COMPLETE = 2;
	private static final int DOWNLOAD_FAIL = 3;
	private static final int UNZIP_FILE = 4;
	private static final int DOWNLOAD_INCOMPLETE = 5;
	private static final int DOWNLOAD_CANCEL = 6;
	private static final int CONNECT_TIMEOUT = 20 * 1000;
	private static final int READ_TIMEOUT = 60 * 1000;
	private ScenicDTO mSelectScenicDto;
	private String mUrl;
	/**
	 * Checked before each buffer write. stopDownload clears it, so the worker throws with the
	 * cancel code at its next read.
	 */
	private AtomicBoolean mCanDownload = new AtomicBoolean(true);
	/**
	 * Prevents a second worker from starting while one runs; stop, finish, fail and onDestroy
	 * reset it.
	 */
	private boolean mDownloadStarted;
	/**
	 * Created along with the service, so it is bound to the main thread's looper, and every state
	 * change it makes runs there.
	 */
	private Handler mUpdateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWNLOAD_START:
				doTaskInfo(DOWNLOAD_START, msg.arg1);
				break;
			case DOWNLOAD_DOING:
				doTaskInfo(DOWNLOAD_DOING, msg.arg1);
				break;
			case DOWNLOAD_COMPLETE:
				doTaskInfo(DOWNLOAD_COMPLETE, 100);
				actionFinish(DownLoadMapService.this);
				break;
			case DOWNLOAD_FAIL:
				doTaskInfo(DOWNLOAD_FAIL, 0);
				actionFail(DownLoadMapService.this);
				break;
			case UNZIP_FILE:
				doTaskInfo(UNZIP_FILE, 0);
				break;
			case DOWNLOAD_CANCEL:
				doTaskInfo(DOWNLOAD_CANCEL, 0);
				break;
			// Code 5, an incomplete download, lands here. It sends no broadcast and stops the
			// service, and the partial zip stays on disk for a later resume.
			default:
				actionStop(DownLoadMapService.this);
				break;
			}
		}
	};

	/**
	 * Every broadcast carries the current DTO and the given progress. A type with no branch, such
	 * as DOWNLOAD_INCOMPLETE, sends nothing.
	 */
	public void doTaskInfo(int type, int progress) {
		Intent updateIntent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("DOWN_LOAD_SERVICR_SCENIC_DTO", mSelectScenicDto);
		bundle.putInt("progress", progress);
		updateIntent.putExtras(bundle);
		if (type == DOWNLOAD_START) {
			updateIntent.setAction("my_download_START");
			sendBroadcast(updateIntent);
		} else if (type == DOWNLOAD_DOING) {
			updateIntent.setAction("my_download_progress");
			sendBroadcast(updateIntent);
		} else if (type == DOWNLOAD_COMPLETE) {
			updateIntent.setAction("my_download_success");
			sendBroadcast(updateIntent);
		} else if (type == DOWNLOAD_FAIL) {
			updateIntent.setAction("my_download_fail");
			sendBroadcast(updateIntent);
		} else if (type == UNZIP_FILE) {
			updateIntent.setAction("my_download_UNZIP");
			sendBroadcast(updateIntent);
		} else if (type == DOWNLOAD_CANCEL) {
			updateIntent.setAction("my_download_CANCEL");
			sendBroadcast(updateIntent);
		}

	}

	/**
	 * Puts the DTO under the key that startDownload checks for; a start intent without that key is
	 * ignored.
	 */
	public static void actionStart(Context context, ScenicDTO dto) {
		try {
			Bundle bundle = new Bundle();
			bundle.putSerializable("down_map_DTO", dto);
			actionStart(context, bundle);
		} catch (Exception e) {
			log(e);
		}
	}

	public static void actionStart(Context context, Bundle bundle) {
		try {
			Intent intent = new Intent(context, DownLoadMapService.class);
			intent.setAction(ACTION_START);
			intent.putExtras(bundle);
			context.startService(intent);
		} catch (Exception e) {
			log(e);
		}
	}

	public static void actionStop(Context context) {
		try {
			Intent intent = new Intent(context, DownLoadMapService.class);
			intent.setAction(ACTION_STOP);
			context.startService(intent);
		} catch (Exception e) {
			log(e);
		}
	}

	public static void actionFinish(Context context) {
		try {
			Intent intent = new Intent(context, DownLoadMapService.class);
			intent.setAction(ACTION_FINISH);
			context.startService(intent);
		} catch (Exception e) {
			log(e);
		}
	}

	public static void actionFail(Context context) {
		try {
			Intent intent = new Intent(context, DownLoadMapService.class);
			intent.setAction(ACTION_FAIL);
			context.startService(intent);
		} catch (Exception e) {
			log(e);
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent only passes through to the default handling.
		if (intent == null) {
			log("Intent is null");
			return super.onStartCommand(intent, flags, startId);
		}
		if (intent.getAction().equals(ACTION_START)) {
			startDownload(intent);
		} else if (intent.getAction().equals(ACTION_STOP)) {
			stopDownload();
			stopSelf();
			mDownloadStarted = false;
		} else if (intent.getAction().equals(ACTION_FINISH)) {
			// Finish does not set the cancel flag, because by now the worker has left its read
			// loop.
			stopSelf();
			mDownloadStarted = false;
		} else if (intent.getAction().equals(ACTION_FAIL)) {
			stopDownload();
			stopSelf();
			mDownloadStarted = false;
		}
		// START_REDELIVER_INTENT asks the system to restart the service with the last intent if
		// its process is killed while started.
		return START_REDELIVER_INTENT;
	}

	@Override
	public void onDestroy() {
		mDownloadStarted = false;
		super.onDestroy();
	}

	private void startDownload(Intent intent) {
		try {
			if (intent == null || intent.getExtras() == null || !intent.getExtras().containsKey("down_map_DTO")) {
				return;
			}
			ScenicDTO requestedDto = (ScenicDTO) intent.getSerializableExtra("down_map_DTO");
			// While a download is active, a start for another scenic id only shows a toast, and a
			// start for the same id cancels it. Neither case launches a worker.
			if (mSelectScenicDto!=null) {
				if(!requestedDto.getId().equals(mSelectScenicDto.getId())){
					DialogUtils.showToastShort(Setting.GLOBAL_CONTEXT, "已经有地图正在下载,请稍后点击重试!");
				}else{
					// 取消下载
					stopDownload();
					stopSelf();
					mDownloadStarted = false;
				}
				return;
			}
			mSelectScenicDto =requestedDto;
			mUrl = mSelectScenicDto.getMapUrl();
			if (!TextUtils.isEmpty(mUrl) && !mDownloadStarted) {
				mDownloadStarted = true;
				File zipDir = ExternalStorage.getSDCacheDir(Setting.GLOBAL_CONTEXT, DOWNLOAD_DIR);
				// Files are keyed by scenic name, so a restart for the same name resumes the
				// earlier partial zip.
				File zipFile = new File(zipDir.getPath() + "/" + mSelectScenicDto.getName() + ".zip");
				// The unzip target is unzipped/<name>, so a later download of the same name
				// extracts into the same folder.
				File unZipDir = ExternalStorage.getSDCacheDir(Setting.GLOBAL_CONTEXT, UNZIP_DIR + "/" + mSelectScenicDto.getName());
				new Thread(new UpdateRunnable(mUrl, zipFile, unZipDir)).start();
			} else {
				// No worker starts, so nothing would clear it.
				mSelectScenicDto = null;
			}
		} catch (Exception e) {
			log(e);
			// Any exception while starting counts as failure, which broadcasts and then stops the
			// service through actionFail.
			mUpdateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
		}
	}

	/**
	 * Returns the server's content length. If the file on disk already matches it, nothing is
	 * fetched, so the caller unzips the existing file. Throws with the incomplete or cancel code
	 * as the message.
	 */
	private long downloadUpdateFile(String downloadUrl, File saveFile) throws Exception {
		DefaultHttpClient client = null;
		DefaultHttpClient sizeClient = null;
		InputStream is = null;
		FileOutputStream fos = null;
		long downloadProgress = 0;
		long currentTotalSize = 0;
		long updateFileTotalSize = 0;

		try {
			client = new DefaultHttpClient();
			// The first client's GET only reads the content length; the second fetches the data,
			// with a Range header when resuming.
			sizeClient = new DefaultHttpClient();
			HttpGet request = new HttpGet(downloadUrl);
			HttpGet sizeRequest = new HttpGet(downloadUrl);

			setHttpClientParams(client);
			setHttpClientParams(sizeClient);

			// Bytes already on disk. Where the server answers the range request, new data continues
			// from here.
			long pos = saveFile.length();
			HttpResponse sizeResponse = sizeClient.execute(sizeRequest);
			long totalSize = sizeResponse.getEntity().getContentLength();
			updateFileTotalSize = totalSize;
			if (DEBUG) {
				log("updateFileTotalSize:" + totalSize + ",saveFile.length(): " + pos);
			}
			// The first progress value counts bytes already on disk; for example, 500 of 2000
			// bytes gives 25.
			mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(DOWNLOAD_START, (int) (100 * pos / updateFileTotalSize), 0));

			// 文件已完整下载时跳过
			if (pos == 0 || updateFileTotalSize != pos) {
				// Example: with 4096 bytes on disk the header is bytes=4096-, and counting starts
				// at 4096.
				if (pos != 0 && pos < updateFileTotalSize) {
					Header rangeHeader = new BasicHeader("RANGE", "bytes=" + pos + "-");
					request.addHeader(rangeHeader);
					currentTotalSize = pos;
				}
				HttpResponse response = client.execute(request);
				// Only a 206 answer continues the partial file; any other answer is the whole file,
				// which replaces it.
				boolean resumed = response.getStatusLine().getStatusCode() == HttpStatus.SC_PARTIAL_CONTENT;
				if (!resumed) {
					currentTotalSize = 0;
				}
				HttpEntity entity = response.getEntity();
				is = entity.getContent();
				// Appends only on a 206 answer; any other answer truncates the file and rewrites
				// it from byte 0.
				fos = new FileOutputStream(saveFile, resumed);

				byte[] buffer = new byte[BUFFER_SIZE];
				int readsize = 0;
				long currentProgress = 0;
				mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(DOWNLOAD_DOING, 0, 0));
				while ((readsize = is.read(buffer)) > 0) {
					if (!mCanDownload.get()) {
						throw new Exception(String.valueOf(DOWNLOAD_CANCEL));
					}
					fos.write(buffer, 0, readsize);
					currentTotalSize += readsize;
					// Example: 3000 of 12000 bytes gives 25, since integer division rounds down.
					currentProgress = (100 * currentTotalSize) / updateFileTotalSize;
					if (DEBUG) {
						log("readsize=" + readsize + ", currentTotalSize=" + currentTotalSize + ", downloadCount=" + downloadProgress
								+ ", currentProgress=" + currentProgress);
					}
					// Throttles messages: every read sends while downloadProgress is 0, then only when the
					// percentage rises by at least one. After 25, another 25 is skipped and 26 is
					// sent.
					if (downloadProgress == 0 || !((currentProgress - 1) < downloadProgress)) {
						downloadProgress = currentProgress;
						mUpdateHandler.sendMessage(mUpdateHandler
								.obtainMessage(DOWNLOAD_DOING, (int) (100 * currentTotalSize / updateFileTotalSize), 0));
					}
				}
				fos.flush();
				if (DEBUG) {
					log("downloadUpdateFile end---------------");
				}
				// A stream that ends early throws the incomplete code, which run maps to
				// DOWNLOAD_INCOMPLETE. The bytes written so far stay on disk for a resume.
				if (currentTotalSize < updateFileTotalSize) {
					throw new Exception(String.valueOf(DOWNLOAD_INCOMPLETE));
				} else {
					updateFileTotalSize = currentTotalSize;
				}
			}
		} finally {
			// Streams and both clients' connection managers are released on every exit, including
			// cancel and errors.
			if (fos != null) {
				fos.close();
			}
			if (is != null) {
				is.close();
			}
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
			if (sizeClient != null) {
				sizeClient.getConnectionManager().shutdown();
			}
		}

		return updateFileTotalSize;
	}

	/**
	 * Gives each client a 20 s connect timeout and a 60 s socket read timeout.
	 */
	private void setHttpClientParams(DefaultHttpClient client) {
		final HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
		client.setParams(httpParams);
	}

	/**
	 * Runs on its own thread. It uses mSelectScenicDto, which the handler thread clears
	 * afterwards.
	 */
	class UpdateRunnable implements Runnable {
		private String mUrl;
		private File mZipFile;
		private File mUnZipFile;

		public UpdateRunnable(String url, File outPutFile, File unZipFile) {
			mZipFile = outPutFile;
			mUrl = url;
			mUnZipFile = unZipFile;
		}

		@Override
		public void run() {
			try {
				if (mZipFile == null || TextUtils.isEmpty(mUrl)) {
					mUpdateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					return;
				}
				// Creates the parent folder and an empty file, so a first download starts at
				// length 0 with no Range header.
				if (!mZipFile.exists()) {
					File dir = mZipFile.getParentFile();
					if (!dir.exists()) {
						dir.mkdirs();
					}
					mZipFile.createNewFile();
				}
				long updateFileSize = downloadUpdateFile(mUrl, mZipFile);
				// A size of 0 or less, such as an unknown content length reported as negative,
				// counts as failure and is not unzipped.
				if (updateFileSize > 0) {
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(UNZIP_FILE, null));
					// Extraction runs on this worker thread, between the unzip message and the
					// complete message.
					unzipFile(mZipFile, mUnZipFile);
					mUpdateHandler.sendMessage(mUpdateHandler.obtainMessage(DOWNLOAD_COMPLETE, null));
					mSelectScenicDto.setSdMapPath(mUnZipFile.getPath());
					CacheUtils.getInstance().setScenicMapinfo(mSelectScenicDto);
				} else {
					mUpdateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
					return;
				}
			} catch (Exception e) {
				log(e);
				// Exceptions whose messages carry the incomplete or cancel code send that code;
				// every other exception counts as failure.
				if (String.valueOf(DOWNLOAD_INCOMPLETE).equals(e.getMessage())) {
					mUpdateHandler.sendEmptyMessage(DOWNLOAD_INCOMPLETE);
					return;
				}
				if (String.valueOf(DOWNLOAD_CANCEL).equals(e.getMessage())) {
					mUpdateHandler.sendEmptyMessage(DOWNLOAD_CANCEL);
					return;
				}
				mUpdateHandler.sendEmptyMessage(DOWNLOAD_FAIL);
			} finally {
				// Cleared on every exit so the next ACTION_START is accepted as a new download; on the
				// handler's thread, after the messages above, whose broadcasts carry the DTO.
				mUpdateHandler.post(new Runnable() {
					@Override
					public void run() {
						mSelectScenicDto = null;
					}
				});
			}
		}
	}

	
	/**
	 * The destination is passed with a trailing separator added to its path.
	 */
	protected void unzipFile(File zipFile, File destination) {
		new DecompressZip(zipFile.getPath(), destination.getPath() + File.separator).unzip();
	}
	
	/**
	 * Only sets the flag, so the worker stops at its next read, not at once.
	 */
	private void stopDownload() {
		mCanDownload.set(false);
	}

	/**
	 * Both log helpers print only while DEBUG is true.
	 */
	private static void log(String msg) {
		if (DEBUG) {
			LogUtils.logD(TAG, msg);
		}
	}

	private static void log(Throwable tr) {
		if (DEBUG) {
			LogUtils.logE(TAG, tr);
		}
	}
}
