/*
 * Checks JavaScriptInterface's calls through a WebView. createJsInterface registers the object
 * under a name. callMethodVoid loads a javascript: URL that calls a page function, and callMethod
 * returns the value the page posts back. The anonymous WebView plays the page: when it loads a
 * getTitle call that hands its result to window.bridge.set with a 36-character id, it calls set
 * with that id, but only if set carries @JavascriptInterface.
 */
package com.solvirix.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class JavaScriptInterfaceTest {
	private JavaScriptInterface js;

	/**
	 * True if a public method with this name has the annotation, the same rule a WebView uses to
	 * expose methods to script.
	 */
	private static boolean bridged(String method) {
		for (Method m : JavaScriptInterface.class.getMethods()) {
			if (m.getName().equals(method) && m.isAnnotationPresent(JavascriptInterface.class)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void callsReachThePageAndItsAnswerComesBack() {
		// The page answers a value call the way the script does: window.bridge.set(key, result),
		// which a WebView lets through only to methods marked @JavascriptInterface
		WebView page = new WebView(RuntimeEnvironment.getApplication()) {
			@Override
			public void loadUrl(String url) {
				super.loadUrl(url);
				// Matches only getTitle calls; the group of 36 hex digits and dashes is the id
				// that callMethod puts in the URL to pair the answer with its call.
				Matcher m = Pattern.compile("^javascript:window\\.bridge\\.set\\('([-0-9a-f]{36})',getTitle\\(\\)\\);$").matcher(url);
				if (m.find() && bridged("set")) {
					// The answer is set inside loadUrl, before loadUrl returns to callMethod.
					js.set(m.group(1), "西陵峡");
				}
			}
		};
		js = JavaScriptInterface.createJsInterface(page, "bridge");
		assertSame(js, shadowOf(page).getJavascriptInterface("bridge"));
		assertEquals("西陵峡", js.callMethod(page, "getTitle"));
		// This page never answers getName, and callMethod then gives an empty string.
		assertEquals("", js.callMethod(page, "getName"));
		js.callMethodVoid(page, "refresh");
		assertEquals("javascript:refresh();", shadowOf(page).getLastLoadedUrl());
		js.callMethodVoid(page, "show", "'a', 2");
		assertEquals("javascript:show('a', 2);", shadowOf(page).getLastLoadedUrl());
		// A null argument string gives an empty argument list.
		js.callMethodVoid(page, "show", null);
		assertEquals("javascript:show();", shadowOf(page).getLastLoadedUrl());
	}
}
