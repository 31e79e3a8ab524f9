/*
 * Tests whether a string is null, empty or only whitespace.
 */
package com.solvirix.frame.util;

/**
 * 校验工具类
 */
public class CheckUtils {

	/** null、空串或只有空白字符时返回 true */
	public static boolean isEmpty(String s) {
		return s == null || s.trim().length() == 0;
	}
}
