/*
 * Keeps callbacks in a process-wide map under string ids so that only the id has to travel in an
 * Intent; each entry stays until removeCallback is called.
 */
package com.solvirix.frame.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 回调池：回调对象留在池中，只把生成的 id 放进 Intent 传递。
 */
public class CallbackPool {

	/** 可放入回调池的回调 */
	public interface BaseCallback {
	}

	private static final CallbackPool INSTANCE = new CallbackPool();

	private final Map<String, BaseCallback> mCallbacks = new HashMap<String, BaseCallback>();
	private final AtomicLong mNextId = new AtomicLong();

	private CallbackPool() {
	}

	public static CallbackPool getInstance() {
		return INSTANCE;
	}

	/**
	 * 注册回调，返回它的 id；callback 为 null 时不注册并返回 ""。
	 */
	public synchronized String addCallback(BaseCallback callback) {
		if (callback == null) {
			return "";
		}
		// Ids run cb_1, cb_2 and so on, and never repeat while the process lives.
		String id = "cb_" + mNextId.incrementAndGet();
		mCallbacks.put(id, callback);
		return id;
	}

	/** 未知或为 null 的 id 返回 null */
	public synchronized BaseCallback getCallback(String id) {
		return id == null ? null : mCallbacks.get(id);
	}

	public synchronized void removeCallback(String id) {
		if (id != null) {
			mCallbacks.remove(id);
		}
	}
}
