// Stand-in for the Baidu map SDK's PoiSearch (a search server): searches a small POI table (a few
// scenic spots, plus rows a test adds with addPoi) by keyword (contained in the name) and city, and
// answers on the main thread, later, like a server would.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiSearch {
	/** 每页条数 */
	private static final int PAGE_SIZE = 10;

	/** POI 表: name, address, city, latitude, longitude */
	private static final Object[][] ROWS = {
			{ "西陵峡大峡谷景区", "湖北省宜昌市夷陵区三峡大道", "宜昌市", 30.8265, 111.1732 },
			{ "三峡大坝旅游区", "湖北省宜昌市夷陵区三斗坪镇", "宜昌市", 30.8254, 111.0031 },
			{ "三峡人家风景区", "湖北省宜昌市夷陵区石牌村", "宜昌市", 30.7985, 111.2442 },
			{ "清江画廊景区", "湖北省宜昌市长阳土家族自治县龙舟坪镇", "宜昌市", 30.4662, 110.9954 },
			{ "黄鹤楼公园", "湖北省武汉市武昌区蛇山西山坡特1号", "武汉市", 30.5446, 114.3093 },
			{ "东湖风景区", "湖北省武汉市武昌区沿湖大道16号", "武汉市", 30.5581, 114.4075 },
			{ "故宫博物院", "北京市东城区景山前街4号", "北京市", 39.9163, 116.3972 },
			{ "颐和园", "北京市海淀区新建宫门路19号", "北京市", 39.9999, 116.2755 } };

	private static final List<PoiInfo> sTable = new ArrayList<PoiInfo>();

	static {
		for (Object[] r : ROWS) {
			sTable.add(new PoiInfo((String) r[0], (String) r[1], (String) r[2], new LatLng((Double) r[3], (Double) r[4])));
		}
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetPoiSearchResultListener mListener;
	private boolean mDestroyed;

	private PoiSearch() {
	}

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	/** Test hook: adds a row to the POI table (it needs name, city and location) */
	public static void addPoi(PoiInfo poi) {
		synchronized (sTable) {
			sTable.add(poi);
		}
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		mListener = listener;
	}

	/**
	 * Sends the search; the answer comes later on the main thread: NO_ERROR with the page's POIs,
	 * RESULT_NOT_FOUND with none, AMBIGUOUS_KEYWORD for an empty keyword.
	 *
	 * @return false when the request could not be sent (destroyed, no option or no city)
	 */
	public boolean searchInCity(final PoiCitySearchOption option) {
		if (mDestroyed || option == null || option.mCity == null) {
			return false;
		}
		final String keyword = option.mKeyword;
		final String city = option.mCity;
		final int page = option.mPageNum;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mDestroyed || mListener == null) {
					return;
				}
				mListener.onGetPoiResult(search(keyword, city, page));
			}
		});
		return true;
	}

	private static PoiResult search(String keyword, String city, int page) {
		if (keyword == null || keyword.trim().length() == 0) {
			return new PoiResult(SearchResult.ERRORNO.AMBIGUOUS_KEYWORD, null);
		}
		List<PoiInfo> hits = new ArrayList<PoiInfo>();
		synchronized (sTable) {
			for (PoiInfo p : sTable) {
				if (p.name != null && p.name.contains(keyword.trim()) && sameCity(p.city, city)) {
					hits.add(p);
				}
			}
		}
		int from = Math.max(0, page) * PAGE_SIZE;
		if (from >= hits.size()) {
			return new PoiResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null);
		}
		return new PoiResult(SearchResult.ERRORNO.NO_ERROR,
				new ArrayList<PoiInfo>(hits.subList(from, Math.min(hits.size(), from + PAGE_SIZE))));
	}

	/** "宜昌" and "宜昌市" are the same city */
	private static boolean sameCity(String a, String b) {
		if (a == null || b == null) {
			return false;
		}
		return stripShi(a.trim()).equals(stripShi(b.trim()));
	}

	private static String stripShi(String c) {
		return c.endsWith("市") ? c.substring(0, c.length() - 1) : c;
	}

	/** 释放检索实例: no answer is delivered after this */
	public void destroy() {
		mDestroyed = true;
		mListener = null;
		mHandler.removeCallbacksAndMessages(null);
	}
}
