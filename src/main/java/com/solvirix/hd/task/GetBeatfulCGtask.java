/*
 * Loads the scenic-area category list through SmartTtaverTask. getData calls HttpApi.getBeautiCG,
 * parses the obj of a pack with re 200 into BeaCateListDTO and keeps it, and getSuccessObj hands
 * that list to the listener.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得美景分类（景区列表）
 */
public class GetBeatfulCGtask extends SmartTtaverTask<BeaCateListDTO, Void> {
	private BeaCateListDTO dto;

	/**
	 * @param msg Loading 的提示，为 null 时不显示 Loading
	 */
	public GetBeatfulCGtask(Context ctx, String msg, OnTaskFinishedListener<BeaCateListDTO, Void> listener) {
		super(ctx, msg != null, msg, listener);
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getBeautiCG();
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			dto = BeaCateListDTO.toBean(jp.getObj());
			// A 200 answer whose obj cannot be parsed is reported through failedCopy with this
			// message, instead of passing on the original pack with a null dto.
			if (dto == null) {
				return failedCopy(jp, "景区分类数据解析失败");
			}
		}
		return jp;
	}

	@Override
	public BeaCateListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
