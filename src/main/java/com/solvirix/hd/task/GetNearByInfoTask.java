/*
 * Loads one kind of nearby-place list. The type given at construction picks which HttpApi call
 * getData makes. A pack with re 200 is parsed into NearByCommonListDTO for getSuccessObj, and an
 * unreadable obj becomes a failed copy.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.NearByCommonListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得周边信息：1 住宿，2 饮食，3 娱乐
 */
public class GetNearByInfoTask extends SmartTtaverTask<NearByCommonListDTO, Void> {
	/**
	 * These are the only type values that make a request; each maps to one HttpApi list call in
	 * getData.
	 */
	public static final int TYPE_HOTEL = 1;
	public static final int TYPE_RESTAURANT = 2;
	public static final int TYPE_RECREATION = 3;

	private int mTypeId;
	private NearByCommonListDTO dto;

	public GetNearByInfoTask(Context ctx, int typeId, OnTaskFinishedListener<NearByCommonListDTO, Void> listener) {
		// 列表有自己的 Loading 视图，不弹框
		super(ctx, false, null, listener);
		this.mTypeId = typeId;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp;
		switch (mTypeId) {
		case TYPE_HOTEL:
			jp = HttpApi.getInstance().getHotelList();
			break;
		case TYPE_RESTAURANT:
			jp = HttpApi.getInstance().getRestList();
			break;
		case TYPE_RECREATION:
			jp = HttpApi.getInstance().getPlayList();
			break;
		default:
			// For any other type no request is sent. A new JsonPack with only its message set is
			// returned, and dto stays null.
			JsonPack fail = new JsonPack();
			fail.setMsg("未知的周边类型: " + mTypeId);
			return fail;
		}
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			dto = NearByCommonListDTO.toBean(jp.getObj());
			if (dto == null) {
				return failedCopy(jp, "周边信息解析失败");
			}
		}
		return jp;
	}

	@Override
	public NearByCommonListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
