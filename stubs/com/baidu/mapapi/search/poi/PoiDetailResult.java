// Stand-in for the Baidu map SDK's PoiDetailResult (a search server's answer): details of one POI.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	private final String mName;
	private final String mAddress;

	public PoiDetailResult(ERRORNO error, String name, String address) {
		super(error);
		mName = name;
		mAddress = address;
	}

	public String getName() {
		return mName;
	}

	public String getAddress() {
		return mAddress;
	}
}
