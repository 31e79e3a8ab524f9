package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景点 list entry of a scenic area. Fields default to "" when their keys are absent.
 */
public class SceneryDTO {
	private String id="";
	private String scenicId="";
	private String title="";
	private String star="";//星级
	private String posters="";//海报图片路径(相对服务器)
	private String feature="";//特色

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getScenicId() {
		return scenicId;
	}
	public void setScenicId(String scenicId) {
		this.scenicId = scenicId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getStar() {
		return star;
	}
	public void setStar(String star) {
		this.star = star;
	}
	public String getPosters() {
		return posters;
	}
	public void setPosters(String posters) {
		this.posters = posters;
	}
	public String getFeature() {
		return feature;
	}
	public void setFeature(String feature) {
		this.feature = feature;
	}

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
