/*
 * Loads the list of traffic types while a loading dialog shows. getData calls
 * HttpApi.getTrafficInfo, keeps the TrafficListDTO parsed from a re 200 answer for getSuccessObj,
 * and turns an unreadable obj into a failed copy.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.TrafficListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得交通方式列表（火车、航空、公交…）
 */
public class GetTrafficListTask extends SmartTtaverTask<TrafficListDTO, Void> {
	private TrafficListDTO dto;

	public GetTrafficListTask(Context ctx, OnTaskFinishedListener<TrafficListDTO, Void> listener) {
		super(ctx, true, "正在加载...", listener);
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getTrafficInfo();
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			dto = TrafficListDTO.toBean(jp.getObj());
			if (dto == null) {
				return failedCopy(jp, "交通列表解析失败");
			}
		}
		return jp;
	}

	@Override
	public TrafficListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
