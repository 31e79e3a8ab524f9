// Stand-in for the Baidu map SDK's SearchResult (a search server's answer): the result code of a search.
package com.baidu.mapapi.search.core;

public class SearchResult {
	public enum ERRORNO {
		NO_ERROR,
		/** 没有匹配的结果 */
		RESULT_NOT_FOUND,
		/** 关键字为空, 无法检索 */
		AMBIGUOUS_KEYWORD
	}

	public ERRORNO error;

	public SearchResult() {
	}

	public SearchResult(ERRORNO error) {
		this.error = error;
	}
}
