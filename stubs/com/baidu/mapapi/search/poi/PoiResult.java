// Stand-in for the Baidu map SDK's PoiResult (a search server's answer): one page of POIs of a search.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiResult extends SearchResult {
	private final List<PoiInfo> mPois;

	public PoiResult(ERRORNO error, List<PoiInfo> pois) {
		super(error);
		mPois = pois == null ? new ArrayList<PoiInfo>() : pois;
	}

	/** The POIs of the page (empty when none matched) */
	public List<PoiInfo> getAllPoi() {
		return mPois;
	}
}
