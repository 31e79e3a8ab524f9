// Stand-in for the metaio AR engine's junaio cloud plugin: starting the engine answers the status
// the device is set to (setStartStatus, default SUCCESS = engine ready), CANCELLED for a cancelled task.
package com.metaio.cloud.plugin;

import android.content.Context;
import android.os.AsyncTask;

public class MetaioCloudPlugin {
	public static final int SUCCESS = 0;
	public static final int CANCELLED = -1;
	/** 外部存储不可用 */
	public static final int ERROR_EXSTORAGE = 100;
	/** 内部存储不可用 */
	public static final int ERROR_INSTORAGE = 101;
	public static final int ERROR_GOOGLE_SERVICES = 103;
	public static final int ERROR_CPU_NOT_SUPPORTED = 104;

	private static volatile int sStartStatus = SUCCESS;
	private static volatile boolean sStarted;

	/** Test/run hook: the status the next startJunaio calls return */
	public static void setStartStatus(int status) {
		sStartStatus = status;
	}

	/**
	 * Starts the engine (from the task's doInBackground).
	 *
	 * @return SUCCESS or one of the ERROR_ codes, CANCELLED when the task was cancelled
	 */
	public static int startJunaio(AsyncTask<?, ?, ?> task, Context context) {
		if (task != null && task.isCancelled()) {
			return CANCELLED;
		}
		int status = sStartStatus;
		if (status == SUCCESS && (context == null || context.getFilesDir() == null)) {
			status = ERROR_INSTORAGE;
		}
		sStarted = status == SUCCESS;
		return status;
	}

	public static boolean isStarted() {
		return sStarted;
	}
}
