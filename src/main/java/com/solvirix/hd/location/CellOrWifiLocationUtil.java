/*
 * Turns the serving cell and the latest Wi-Fi scan into a position. callGear builds a gears-style
 * JSON request from CellInfoManager and WifiInfoManager, and post sends it with HttpURLConnection.
 * The answer's "location" object becomes an android Location. Any failure in JSON building,
 * network or parsing is logged and ends in null.
 */
package com.solvirix.hd.location;

import android.content.Context;
import android.location.Location;
import android.net.wifi.ScanResult;
import android.text.TextUtils;

import com.solvirix.frame.util.LogUtils;
import com.solvirix.hd.AppCommon;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * 基站/Wi-Fi 定位：把看到的基站和热点按 gears 协议提交给服务器（SERVER_URL + "loc/json"），换回经纬度。
 * 网络请求，不要在 UI 线程调用。
 */
public class CellOrWifiLocationUtil {
	private static final String TAG = CellOrWifiLocationUtil.class.getName();
	public static final String PROVIDER = "gears";
	/**
	 * Ten seconds, used for both the connect and the read timeout in post.
	 */
	private static final int TIMEOUT = 10 * 1000;

	/**
	 * @return 定位结果（provider 为 "gears"，时间为当前时间）；没有基站和热点、服务器不认识或出错时返回 null
	 */
	public static Location callGear(Context ctx) {
		try {
			JSONArray cells = new JSONArray();
			CellInfoManager.CellTower cell = new CellInfoManager(ctx).getServingCell();
			if (cell != null) {
				// At most one tower is sent, the one getServingCell chose. Any of its codes it
				// could not read go out as -1.
				cells.put(new JSONObject().put("cell_id", cell.cid).put("location_area_code", cell.lac)
						.put("mobile_country_code", cell.mcc).put("mobile_network_code", cell.mnc));
			}
			JSONArray wifis = new JSONArray();
			for (ScanResult r : new WifiInfoManager(ctx).getScanResults()) {
				// A scan result without a BSSID is left out, since the MAC address is what
				// identifies the hotspot in the request.
				if (!TextUtils.isEmpty(r.BSSID)) {
					wifis.put(new JSONObject().put("mac_address", r.BSSID).put("signal_strength", r.level));
				}
			}
			// With nothing to report, no request is made at all.
			if (cells.length() == 0 && wifis.length() == 0) {
				return null;
			}
			JSONObject request = new JSONObject().put("version", "1.1.0").put("request_address", false)
					.put("cell_towers", cells).put("wifi_towers", wifis);
			// The path is appended with no separator, so this assumes SERVER_URL ends with "/".
			JSONObject answer = new JSONObject(post(AppCommon.SERVER_URL + "loc/json", request.toString()));
			JSONObject l = answer.optJSONObject("location");
			if (l == null || !l.has("latitude") || !l.has("longitude")) {
				return null;
			}
			Location loc = new Location(PROVIDER);
			loc.setLatitude(l.getDouble("latitude"));
			loc.setLongitude(l.getDouble("longitude"));
			// A missing accuracy becomes 0.
			loc.setAccuracy((float) l.optDouble("accuracy", 0));
			// The time is stamped on the device when the answer arrives; it is not taken from the
			// server.
			loc.setTime(System.currentTimeMillis());
			return loc;
		} catch (Exception e) {
			LogUtils.logE(TAG, e);
			return null;
		}
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			try (OutputStream out = conn.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
			int code = conn.getResponseCode();
			// Any status other than 200 throws here, and callGear turns that into null.
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			try (InputStream in = conn.getInputStream()) {
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				int n;
				// The whole body is collected before decoding, so a UTF-8 character split across
				// two reads still decodes correctly.
				while ((n = in.read(buffer)) > 0) {
					bos.write(buffer, 0, n);
				}
				return new String(bos.toByteArray(), StandardCharsets.UTF_8);
			}
		} finally {
			conn.disconnect();
		}
	}
}
