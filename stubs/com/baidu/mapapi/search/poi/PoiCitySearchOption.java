// Stand-in for the Baidu map SDK's PoiCitySearchOption: a keyword search in one city, page by page.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
	String mKeyword;
	String mCity;
	int mPageNum;

	public PoiCitySearchOption() {
	}

	public PoiCitySearchOption keyword(String keyword) {
		mKeyword = keyword;
		return this;
	}

	public PoiCitySearchOption city(String city) {
		mCity = city;
		return this;
	}

	/** 页码, 从 0 开始 */
	public PoiCitySearchOption pageNum(int pageNum) {
		mPageNum = pageNum;
		return this;
	}
}
