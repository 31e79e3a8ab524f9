/*
 * Serializable holder of the search radius, shared through CacheUtils.getFilter.
 */
package com.solvirix.hd.util;

import java.io.Serializable;

/**
 * 当前的搜索过滤条件
 */
public class Filter implements Serializable {
	/**
	 * A fixed version keeps serialized copies readable after compatible changes.
	 */
	private static final long serialVersionUID = 1L;

	/** 搜索半径（米），0 表示不限 */
	private int distanceMeter;

	public int getDistanceMeter() {
		return distanceMeter;
	}

	public void setDistanceMeter(int distanceMeter) {
		this.distanceMeter = distanceMeter;
	}
}
