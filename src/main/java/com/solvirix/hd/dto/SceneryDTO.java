package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点 list entry of a scenic area: the list's fields of a scenery detail. Fields default to ""
 * when their keys are absent.
 */
public class SceneryDTO extends SceneryDetailDTO {
	// 列表项只用到 id、scenicId、title、star(星级)、posters(海报图片路径,相对服务器)、feature(特色)

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static SceneryDTO toBean(JSONObject jObj){
		SceneryDTO dto=new SceneryDTO();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("scenicId")) {
				dto.setScenicId(jObj.getString("scenicId"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("star")) {
				dto.setStar(jObj.getString("star"));
			}
			if (jObj.has("posters")) {
				dto.setPosters(jObj.getString("posters"));
			}
			if (jObj.has("feature")) {
				dto.setFeature(jObj.getString("feature"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
