/*
 * One shared registry of CommonObserver instances. notifyObservers delivers data only to observers
 * that are instances of the given class, so a single list serves several kinds of listener.
 */
package com.solvirix.hd.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 按观察者类型分发通知的被观察者（单例）
 */
public class CommonObservable {
	private static final CommonObservable mInstance = new CommonObservable();
	private final List<CommonObserver> mObservers = new ArrayList<CommonObserver>();

	private CommonObservable() {
	}

	public static CommonObservable getInstance() {
		return mInstance;
	}

	public synchronized void addObserver(CommonObserver observer) {
		// Null and duplicate observers are ignored, so each observer is called at most once per
		// notification.
		if (observer != null && !mObservers.contains(observer)) {
			mObservers.add(observer);
		}
	}

	public synchronized void deleteObserver(CommonObserver observer) {
		mObservers.remove(observer);
	}

	/**
	 * 通知所有属于 cls 类型的观察者。遍历的是副本，观察者可在 update 中注销自己。
	 */
	public void notifyObservers(Class<? extends CommonObserver> cls, Object data) {
		List<CommonObserver> copy;
		synchronized (this) {
			// Only the snapshot is taken under the lock and update runs unlocked, so observers may
			// register or unregister during a callback. Those changes apply from the next
			// notification.
			copy = new ArrayList<CommonObserver>(mObservers);
		}
		for (CommonObserver observer : copy) {
			if (cls.isInstance(observer)) {
				observer.update(this, data);
			}
		}
	}
}
