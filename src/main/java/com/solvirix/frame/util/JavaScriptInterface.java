/*
 * Lets Java and a WebView's JavaScript exchange values. createJsInterface registers an instance
 * under a window name. callMethod runs a JavaScript function by loading a javascript: URL that
 * hands the function's return value back through the bridged set method under a fresh random key.
 * It then waits 200 ms on the calling thread and reads that key from the shared map, returning an
 * empty string when no value has arrived. The callMethodVoid variants only load a call URL and
 * ignore any result.
 */
package com.solvirix.frame.util;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 用于呼叫JAVASCRIPT方法并取得回传值的方法
 */
public class JavaScriptInterface {
	private String name;
	// set runs on the bridge thread and callMethod reads on the caller's, so the map is synchronized.
	private Map<String, String> mValueMap = Collections.synchronizedMap(new HashMap<String, String>());

	public JavaScriptInterface(String name) {
		this.name = name;
	}

	public static JavaScriptInterface createJsInterface(WebView webView, String name) {

		JavaScriptInterface jsInterface = new JavaScriptInterface(name);
		webView.addJavascriptInterface(jsInterface, name);
		return jsInterface;
	}

	@JavascriptInterface
	public void set(String key, String value) {
		mValueMap.put(key, value);
	}

	public String get(String key) {
		return mValueMap.get(key);
	}

	public String callMethod(WebView wbSrc, String method) {
		String str = "";
		try {
			StringBuffer url = new StringBuffer();
			// A new UUID per call keeps the results of separate calls under separate keys.
			String key = UUID.randomUUID().toString();
			url.append("javascript:window.").append(name);
			// For name "bridge" and method "getTitle" this builds
			// javascript:window.bridge.set('<key>',getTitle());
			url.append(".set('").append(key).append("',").append(method).append("());");
			wbSrc.loadUrl(url.toString());
			try {
				Thread.sleep(200);
			} catch (InterruptedException ie) {

			}
			str = (mValueMap.containsKey(key)) ? mValueMap.get(key) : "";
		} catch (Exception e) {
			LogUtils.logE(e);
		}
		return str;
	}

	public void callMethodVoid(WebView wbSrc, String method) {
		try {
			StringBuffer url = new StringBuffer();
			url.append("javascript:").append(method).append("();");
			wbSrc.loadUrl(url.toString());
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}

	public void callMethodVoid(WebView wbSrc, String method, String param) {
		try {
			StringBuffer url = new StringBuffer();
			String value = param;
			if (param == null)
				value = "";
			// A null param gives an empty argument list, so method "f" becomes javascript:f();
			url.append("javascript:").append(method).append("(").append(value).append(");");
			wbSrc.loadUrl(url.toString());
		} catch (Exception e) {
			LogUtils.logE(e);
		}
	}

}
