/*
 * Fetches voice-guide lists one scenic area at a time from an already loaded category, and labels
 * each list with its area's name. Requests run in the category's order, and the results keep that
 * order. getData returns the last successful pack when any area worked, and otherwise a failure
 * pack.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.BeaCateListDTO;
import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.ScenicDTO;
import com.solvirix.hd.dto.VoiceListDTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * 按景区分类逐个取得语音讲解列表，每个景区一组（组名为景区名）。
 * 某个景区取不到时跳过它；一个也取不到时任务失败。
 */
public class GetVoiceInfoListTask extends SmartTtaverTask<List<VoiceListDTO>, Void> {
	private BeaCateListDTO mCategory;
	private List<VoiceListDTO> mList;

	public GetVoiceInfoListTask(Context ctx, BeaCateListDTO category, OnTaskFinishedListener<List<VoiceListDTO>, Void> listener) {
		super(ctx, true, "正在加载...", listener);
		this.mCategory = category;
	}

	@Override
	public JsonPack getData() {
		List<VoiceListDTO> list = new ArrayList<VoiceListDTO>();
		JsonPack okPack = null;
		JsonPack lastFail = null;
		if (mCategory != null && mCategory.getObj() != null) {
			for (ScenicDTO scenic : mCategory.getObj()) {
				// Checked before each request, so a cancel stops the loop between areas. The null
				// return then leaves mList unset.
				if (isCancelled()) {
					return null;
				}
				if (scenic == null) {
					continue;
				}
				JsonPack jp = HttpApi.getInstance().getVoiceDetail(scenic.getId());
				if (jp == null || jp.getRe() != HttpURLConnection.HTTP_OK) {
					lastFail = jp;
					continue;
				}
				VoiceListDTO dto = VoiceListDTO.toBean(jp.getObj());
				if (dto == null) {
					lastFail = failedCopy(jp, "语音列表解析失败");
					continue;
				}
				dto.setManSubject(scenic.getScenicName());
				list.add(dto);
				// okPack ends as the last successful answer. For example, with area A ok, B failed
				// and C ok, getData returns C's pack and mList holds A then C.
				okPack = jp;
			}
		}
		if (okPack == null) {
			// lastFail is still null when there was no failure pack to keep: an empty or null
			// category, or answers that were all null. A new pack with this message is returned in
			// that case, and mList stays null.
			if (lastFail == null) {
				lastFail = new JsonPack();
				lastFail.setMsg("没有景区分类");
			}
			return lastFail;
		}
		mList = list;
		return okPack;
	}

	@Override
	public List<VoiceListDTO> getSuccessObj() {
		return mList;
	}

	@Override
	public Void getFailObj() {
		return null;
	}
}
