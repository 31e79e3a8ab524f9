/*
 * Holds charset name constants; DEFAULT and UTF8 both name UTF-8.
 */
package com.solvirix.frame.util;

public class Encoding {
	public static final String DEFAULT = "UTF-8";

	public static final String UTF8 = "UTF-8";

	public static final String GB2312 = "GB2312";

	public static final String ASCII = "US-ASCII";
}
