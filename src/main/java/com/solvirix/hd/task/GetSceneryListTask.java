/*
 * Loads the scenery list of one scenic area by its id, with no dialog because the list has its own
 * loading view. getData parses the obj of a pack with re 200 into SceneryListDTO for
 * getSuccessObj. A non-200 pack is returned unchanged, and an unreadable obj is turned into a
 * failed copy with its own message.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.SceneryListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得一个景区的景点（美景图片）列表
 */
public class GetSceneryListTask extends SmartTtaverTask<SceneryListDTO, Void> {
	private String mScenicId;
	private SceneryListDTO dto;

	public GetSceneryListTask(Context ctx, String scenicId, OnTaskFinishedListener<SceneryListDTO, Void> listener) {
		// 列表有自己的 Loading 视图，不弹框
		super(ctx, false, null, listener);
		this.mScenicId = scenicId;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getSceneryList(mScenicId);
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			dto = SceneryListDTO.toBean(jp.getObj());
			if (dto == null) {
				return failedCopy(jp, "景点列表解析失败");
			}
		}
		return jp;
	}

	@Override
	public SceneryListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
