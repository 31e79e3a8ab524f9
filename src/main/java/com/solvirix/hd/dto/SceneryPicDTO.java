/*
 * Holds one picture entry made of an id, explain text and a picture URL. Its fields are copied
 * from an already-parsed JSONObject. SceneryDetailDTO calls toBean once for each element of its
 * picture array.
 */
package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class SceneryPicDTO {
	private String id="";
	private String explain="";
	private String pictureUrl="";
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getExplain() {
		return explain;
	}
	public void setExplain(String explain) {
		this.explain = explain;
	}
	public String getPictureUrl() {
		return pictureUrl;
	}
	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}
	
	/**
	 * Copies only the keys present in jObj and leaves the others at their empty-string defaults.
	 * On a JSONException it returns null, and the caller adds that null to its list unchanged.
	 */
	public static SceneryPicDTO toBean(JSONObject jObj){

			SceneryPicDTO dto=new SceneryPicDTO();
			try {
				if (jObj.has("id")) {
					dto.setId(jObj.getString("id"));
				}
				if (jObj.has("explain")) {
					dto.setExplain(jObj.getString("explain"));
				}
				if (jObj.has("pictureUrl")) {
					dto.setPictureUrl(jObj.getString("pictureUrl"));
				}
			} catch (JSONException e) {
		e.printStackTrace();
				dto = null;
		}
		return dto;
	}
	
}
