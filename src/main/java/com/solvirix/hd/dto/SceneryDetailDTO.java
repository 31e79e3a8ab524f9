/*
 * Holds the detail record of one scenery item, parsed from a JSON object string. String fields
 * default to an empty string and the picture list defaults to an empty ArrayList, so a key missing
 * from the JSON leaves a non-null default in place. toBean copies each key present in the JSON
 * through its setter. It hands each element of the picturesList array to SceneryPicDTO.toBean. Any
 * JSONException during parsing makes the whole result null, so callers must check the returned
 * reference rather than individual fields.
 */
package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SceneryDetailDTO {
	private String id="";
	private String scenicId="";
	private String title="";
	private String star="";
	private String posters="";
	private String feature="";
	/**
	 * Replaced only when the JSON holds a non-empty picture array. Elements may be null, because
	 * SceneryPicDTO.toBean returns null for an entry it fails to read.
	 */
	private List<SceneryPicDTO> picturesList=new ArrayList<SceneryPicDTO>();
	private String briefing="";
	private String traffic="";
	private String serviceGuide="";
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
	public List<SceneryPicDTO> getPicturesList() {
		return picturesList;
	}
	public void setPicturesList(List<SceneryPicDTO> picturesList) {
		this.picturesList = picturesList;
	}
	public String getBriefing() {
		return briefing;
	}
	public void setBriefing(String briefing) {
		this.briefing = briefing;
	}
	public String getTraffic() {
		return traffic;
	}
	public void setTraffic(String traffic) {
		this.traffic = traffic;
	}
	public String getServiceGuide() {
		return serviceGuide;
	}
	public void setServiceGuide(String serviceGuide) {
		this.serviceGuide = serviceGuide;
	}
	
	
	/**
	 * Parses jsonStr as one JSON object and copies only the keys it finds, so absent keys keep the
	 * field defaults. For picturesList, the value is read as a string and that text is then parsed
	 * again as a JSON array.
	 */
	public static SceneryDetailDTO toBean(String jsonStr){

			SceneryDetailDTO dto=new SceneryDetailDTO();
			JSONObject jObj = null;
			try {
				jObj = new JSONObject(jsonStr);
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
				if (jObj.has("picturesList"))
				{
					List list = new ArrayList();
					JSONArray jsonArray=new JSONArray(jObj.getString("picturesList"));
							
							// With an empty array the setter is never called, so the list created
							// at construction stays in place and is not null.
							if(jsonArray.length()>0)
							{
								for(int i=0;i<jsonArray.length();i++)
								{
									list.add(SceneryPicDTO.toBean(jsonArray.getJSONObject(i)));
								}
								dto.setPicturesList(list);
							}
						}
				if (jObj.has("briefing")) {
					dto.setBriefing(jObj.getString("briefing"));
				}
				if (jObj.has("traffic")) {
					dto.setTraffic(jObj.getString("traffic"));
				}
				if (jObj.has("serviceGuide")) {
					dto.setServiceGuide(jObj.getString("serviceGuide"));
				}
			} catch (JSONException e) {
		e.printStackTrace();
				dto = null;
		}

		return dto;
	}
}
