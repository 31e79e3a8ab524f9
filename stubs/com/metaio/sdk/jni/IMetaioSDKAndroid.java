// Stand-in for the metaio AR engine's native bridge: nothing native exists here, so loading succeeds
// without loading anything.
package com.metaio.sdk.jni;

public class IMetaioSDKAndroid {
	private static boolean sLoaded;

	/** @return true: the (absent) native libraries count as loaded */
	public static boolean loadNativeLibs() {
		sLoaded = true;
		return true;
	}

	public static boolean isNativeLibsLoaded() {
		return sLoaded;
	}
}
