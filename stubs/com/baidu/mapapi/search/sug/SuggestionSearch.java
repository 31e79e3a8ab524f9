// Stand-in for the Baidu map SDK's SuggestionSearch (a search server): only its release is used.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private boolean mDestroyed;

	/** 释放检索实例 */
	public void destroy() {
		mDestroyed = true;
	}

	public boolean isDestroyed() {
		return mDestroyed;
	}
}
