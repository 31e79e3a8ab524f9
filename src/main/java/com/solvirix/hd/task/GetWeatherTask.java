/*
 * Fetches the weather for one city on a background thread and fits the result into the
 * SmartTtaverTask template. getData builds the request URL with getWeatherUrl, asks HttpApi for a
 * Weather_Entity and keeps it in mEntity. It marks success by setting the pack code to 200, and
 * the base class then passes mEntity to the listener through getSuccessObj.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.AppCommon;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.Weather_Entity;
import com.solvirix.hd.http.HttpApi;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

/**
 * 取得城市天气。天气服务不返回 JsonPack：取到 Weather_Entity 时包一个返回码 200 的 pack，
 * 城市未知时 entity 的 error 不是 "0"，由界面提示；city 为 null 时不发请求直接失败。
 */
public class GetWeatherTask extends SmartTtaverTask<Weather_Entity, Void> {
	private String mCity;
	private Weather_Entity mEntity;

	public GetWeatherTask(Context ctx, String city, OnTaskFinishedListener<Weather_Entity, Void> listener) {
		// The loading dialog is shown only when a city is given, because with a null city getData
		// fails at once and there is nothing to wait for.
		super(ctx, city != null, "正在获取天气...", listener);
		this.mCity = city;
	}

	/**
	 * 天气服务地址：SERVER_URL + "weather?location=城市&output=json"
	 */
	public static String getWeatherUrl(String city) {
		try {
			return AppCommon.SERVER_URL + "weather?location=" + URLEncoder.encode(city, "UTF-8") + "&output=json";
		} catch (UnsupportedEncodingException e) {
			// Every Java platform must support UTF-8, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public JsonPack getData() {
		JsonPack pack = new JsonPack();
		// getWeatherUrl cannot encode a null city. The pack's code is left unset here, because
		// only the success branch below sets it to 200.
		if (mCity == null) {
			pack.setMsg("没有城市");
			return pack;
		}
		// This runs on the AsyncTask worker thread. mEntity is read later on the main thread, when
		// onPostExecute calls getSuccessObj.
		mEntity = HttpApi.getInstance().getWeatherInfo(getWeatherUrl(mCity));
		if (mEntity == null) {
			pack.setMsg("获取天气失败");
		} else {
			// SmartTtaverTask.onPostExecute tests for code 200 to choose onTaskSuccess.
			pack.setRe(HttpURLConnection.HTTP_OK);
			pack.setMsg("");
		}
		return pack;
	}

	@Override
	public Weather_Entity getSuccessObj() {
		return mEntity;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
