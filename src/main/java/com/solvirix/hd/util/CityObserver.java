/*
 * Holds one lazily created, process-wide Observable; sendBroadcast marks it changed and notifies
 * every registered observer without an argument.
 */
package com.solvirix.hd.util;

import java.util.Observable;

/**
 * the sigleton called to notify refresh city
 * 
 */
public class CityObserver extends Observable {

	private static volatile CityObserver mObserver;

	private CityObserver() {
    	
    }
 
    public static synchronized CityObserver getInstance() {  
        if (mObserver == null) {
        	synchronized(CityObserver.class){
        		if (mObserver == null) {
        			mObserver = new CityObserver();
                }
        	}    
        }  
        return mObserver;  
    }

    public void sendBroadcast(){
		// Observable.notifyObservers does nothing unless the changed flag is set first, and it
		// clears the flag afterwards.
		setChanged();
		notifyObservers();
	}
}
