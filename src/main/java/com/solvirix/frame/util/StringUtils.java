/*
 * Offers a substring that does not throw on a null string or an out-of-range start, e.g.
 * subString("abc", -2) returns "abc" and subString("abc", 3) returns "".
 */
package com.solvirix.frame.util;

/**
 * 字符串工具类
 */
public class StringUtils {

	/**
	 * 安全的 substring：null 返回 ""，越界的起点被限制在 [0, length]。
	 */
	public static String subString(String s, int beginIndex) {
		if (s == null) {
			return "";
		}
		if (beginIndex < 0) {
			beginIndex = 0;
		}
		return beginIndex >= s.length() ? "" : s.substring(beginIndex);
	}
}
