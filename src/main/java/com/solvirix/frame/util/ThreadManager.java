/*
 * Lazily creates one shared ThreadManager and a fixed pool of 50 threads inside the synchronized
 * getInstance. Runnables submitted through the instance run on that pool, and the caller gets back
 * a Future.
 */
package com.solvirix.frame.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 线程池管理器
 * 
 *         工具类
 * 
 */
public class ThreadManager {

	private static ThreadManager mThreadManager;
	/**
	 * 定长线程池
	 */
	private static ExecutorService mExecutorService = null;

	/**
	 * 固定的线程数量
	 */
	private static final int THREAD_COUNT = 50;

	/**
	 * 获取一个实例
	 * 
	 * @return
	 */
	public static synchronized ThreadManager getInstance() {
		if (null == mThreadManager) {
			mThreadManager = new ThreadManager();
		}
		// This check runs on every getInstance call, so a pool that has been shut down is replaced
		// before the instance is returned.
		if (mExecutorService == null || mExecutorService.isShutdown()) {
			mExecutorService = Executors.newFixedThreadPool(THREAD_COUNT);
		}
		return mThreadManager;
	}

	/**
	 * 私有构造方法
	 */
	private ThreadManager() {
	}

	/**
	 * 添加到线程池中
	 * 
	 * @param runnable
	 * @return
	 */
	public Future<?> submitThread(Runnable runnable) {
		Thread thread = new Thread(runnable);
		return mExecutorService.submit(thread);
	}
}
