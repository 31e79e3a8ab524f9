/*
 * Sends requests to the app's own server and turns each answer into a JsonPack. doOutNetGet is the
 * path for a full outside address, and it yields a Weather_Entity instead. Each request goes
 * through execute: it builds a fresh DefaultHttpClient with the two timeouts, reads the status
 * code and the UTF-8 body, and shuts the client down. request then either returns the pack or
 * throws.
 */
package com.solvirix.hd.http;

import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.Weather_Entity;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

/**
 * 访问后台的 HTTP 工具。地址 = AppCommon.SERVER_URL + 接口路径（去掉开头的 "/"），
 * 应答为 {"re":..,"msg":..,"obj":..}。网络错误、HTTP 错误（正文不是失败的 JsonPack 时）或应答不是 JSON 时抛出异常。
 */
public class HttpUtils {
	private static final String CHARSET = "UTF-8";
	/**
	 * Both timeouts are in milliseconds (15 s to connect, 30 s between reads) and are set on every
	 * new client in execute.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	/**
	 * GET 请求，参数拼在查询串里
	 */
	public static JsonPack doGet(String url, List<NameValuePair> params) throws Exception {
		return request(new HttpGet(appendQuery(buildUrl(url), params)));
	}

	/**
	 * 公共模块的 GET 请求，与业务接口在同一台服务器上
	 */
	public static JsonPack doGetSeparately(String url, List<NameValuePair> params) throws Exception {
		return doGet(url, params);
	}

	/**
	 * POST 表单请求（x-www-form-urlencoded, UTF-8）。queryParams 拼在地址上；
	 * 与 formParams 是同一个列表时只作为表单发送一次。
	 */
	public static JsonPack doPost(String url, List<NameValuePair> queryParams, List<NameValuePair> formParams)
			throws Exception {
		String fullUrl = buildUrl(url);
		// This is a reference comparison. doPost(path, p, p) sends the pairs only in the form
		// body, while two equal but distinct lists are sent in both the query and the body.
		if (queryParams != formParams) {
			fullUrl = appendQuery(fullUrl, queryParams);
		}
		HttpPost post = new HttpPost(fullUrl);
		if (formParams != null) {
			post.setEntity(new UrlEncodedFormEntity(formParams, CHARSET));
		}
		return request(post);
	}

	/**
	 * GET 一个完整地址（天气服务），应答解析为 Weather_Entity；不是合法的天气 JSON 时返回 null
	 */
	public static Weather_Entity doOutNetGet(String fullUrl, List<NameValuePair> params) throws Exception {
		HttpGet get = new HttpGet(appendQuery(fullUrl, params));
		Response res = execute(get);
		if (!res.isOk()) {
			throw httpError(get, res);
		}
		return Weather_Entity.toBean(res.body);
	}

	/******************************************* 工具方法 *********************************/

	private static String buildUrl(String path) {
		String base = AppCommon.SERVER_URL;
		if (!base.endsWith("/")) {
			base = base + "/";
		}
		while (path.startsWith("/")) {
			path = path.substring(1);
		}
		return base + path;
	}

	private static String appendQuery(String url, List<NameValuePair> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// Uses "&" when the URL already holds a query, so "a?x=1" with pair y=2 becomes
		// "a?x=1&y=2". The pairs are URL-encoded as UTF-8.
		return url + (url.indexOf('?') < 0 ? "?" : "&") + URLEncodedUtils.format(params, CHARSET);
	}

	/**
	 * 一次请求的状态码和正文
	 */
	private static class Response {
		int code;
		String body;

		boolean isOk() {
			return code >= 200 && code < 300;
		}
	}

	private static Response execute(HttpUriRequest request) throws IOException {
		DefaultHttpClient client = new DefaultHttpClient();
		try {
			HttpParams httpParams = client.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, READ_TIMEOUT);
			HttpResponse response = client.execute(request);
			Response res = new Response();
			res.code = response.getStatusLine().getStatusCode();
			// A response without an entity gets "", so request can test the body's length without
			// a null check.
			res.body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), CHARSET);
			return res;
		} finally {
			// Runs in finally, so the client's connections are released even when execute or
			// reading the body throws.
			client.getConnectionManager().shutdown();
		}
	}

	private static IOException httpError(HttpUriRequest request, Response res) {
		return new IOException("HTTP " + res.code + " for " + request.getURI());
	}

	/**
	 * 2xx 的应答必须是 JsonPack；其它状态码只有正文是失败的 JsonPack（re 不是 200）时才返回它，否则抛出异常
	 */
	private static JsonPack request(HttpUriRequest request) throws IOException {
		Response res = execute(request);
		// An empty body is never handed to JsonPack.toBean and leaves pack null. The checks below
		// treat that the same as a body toBean could not read.
		JsonPack pack = res.body.length() == 0 ? null : JsonPack.toBean(res.body);
		if (res.isOk()) {
			if (pack == null) {
				throw new IOException("bad response from " + request.getURI() + ": " + res.body);
			}
			return pack;
		}
		// For example, status 500 with body {"re":401,...} returns that pack so the caller can
		// show its msg. Status 500 with re 200, an empty body or non-JSON text throws httpError
		// instead.
		if (pack != null && pack.getRe() != HttpURLConnection.HTTP_OK) {
			return pack;
		}
		throw httpError(request, res);
	}
}
