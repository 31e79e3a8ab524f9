/*
 * Loads the lines of one traffic type by trafficId while a loading dialog shows. getData parses a
 * re 200 answer into TrafficDetailListDTO for getSuccessObj.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.TrafficDetailListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得一种交通方式的详细线路
 */
public class GetTrafficDetailTask extends SmartTtaverTask<TrafficDetailListDTO, Void> {
	private String mTrafficId;
	private TrafficDetailListDTO dto;

	public GetTrafficDetailTask(Context ctx, String trafficId, OnTaskFinishedListener<TrafficDetailListDTO, Void> listener) {
		super(ctx, true, "正在加载...", listener);
		this.mTrafficId = trafficId;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getTrafficDetail(mTrafficId);
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			// If parsing gives null, the 200 pack is replaced by a failed copy, so a null list is
			// not handed on as success.
			dto = TrafficDetailListDTO.toBean(jp.getObj());
			if (dto == null) {
				return failedCopy(jp, "交通详情解析失败");
			}
		}
		return jp;
	}

	@Override
	public TrafficDetailListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
