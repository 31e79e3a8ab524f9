/*
 * Loads the detail of one scenery by its id while a loading dialog shows. On re 200, getData
 * parses obj into SceneryDetailDTO and keeps it for getSuccessObj.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.SceneryDetailDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得景点详情（图片集合和介绍）
 */
public class GetSceneryDetailTask extends SmartTtaverTask<SceneryDetailDTO, Void> {
	private String mSceneryId;
	private SceneryDetailDTO dto;

	public GetSceneryDetailTask(Context ctx, String sceneryId, OnTaskFinishedListener<SceneryDetailDTO, Void> listener) {
		super(ctx, true, "正在加载...", listener);
		this.mSceneryId = sceneryId;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getSceneryDetailInfo(mSceneryId);
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			// SceneryDetailDTO.toBean 不接受 null
			dto = jp.getObj() == null ? null : SceneryDetailDTO.toBean(jp.getObj());
			if (dto == null) {
				return failedCopy(jp, "景点详情解析失败");
			}
		}
		return jp;
	}

	@Override
	public SceneryDetailDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
