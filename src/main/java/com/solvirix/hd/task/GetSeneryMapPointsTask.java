/*
 * Loads the points shown on one guide map, chosen by scenic id and map number, in the background
 * with no dialog. getData parses a re 200 answer into MapObjectListDTO for getSuccessObj. Any
 * other answer is passed on as it came.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.MapObjectListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

/**
 * 取得导览图上的点（景点、位置）
 */
public class GetSeneryMapPointsTask extends SmartTtaverTask<MapObjectListDTO, Void> {
	private int mScenicId;
	private int mMapId;
	private MapObjectListDTO dto;

	/**
	 * @param mapId 导览图编号（mapPicNum）
	 */
	public GetSeneryMapPointsTask(Context ctx, int scenicId, int mapId, OnTaskFinishedListener<MapObjectListDTO, Void> listener) {
		// 在地图后台加载，不弹框
		super(ctx, false, null, listener);
		this.mScenicId = scenicId;
		this.mMapId = mapId;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().getPointsDetail(mScenicId, mMapId);
		if (jp != null && jp.getRe() == HttpURLConnection.HTTP_OK) {
			dto = MapObjectListDTO.toBean(jp.getObj());
			// An unreadable obj returns a failed copy with this message rather than the original
			// 200 pack, so getSuccessObj is never paired with a pack that said success.
			if (dto == null) {
				return failedCopy(jp, "地图点数据解析失败");
			}
		}
		return jp;
	}

	@Override
	public MapObjectListDTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
