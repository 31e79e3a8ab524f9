/*
 * Process-wide Observable singleton. sendBroadcast marks it changed before notifying, because
 * notifyObservers calls no Observer unless setChanged came first.
 */
package com.solvirix.hd.location;

import java.util.Observable;

/**
 * 观察者
 * 
 */
public class LocationObserver extends Observable {
	private static volatile LocationObserver mObserver;

	private LocationObserver() {
	}

	public static synchronized LocationObserver getInstance() {
		if (mObserver == null) {
			synchronized (LocationObserver.class) {
				if (mObserver == null) {
					mObserver = new LocationObserver();
				}
			}
		}
		return mObserver;
	}

	public void sendBroadcast() {
		this.setChanged();
		this.notifyObservers();
	}

}
