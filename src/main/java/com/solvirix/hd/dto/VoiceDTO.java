/*
 * Holds one voice item: ids, a title, notes, an audio URL, a head value and a picture URL. toBean
 * fills it from an already-parsed JSONObject, and VoiceListDTO collects the results into its list.
 */
package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceDTO {
	/**
	 * No field has a default, so any key missing from the JSON leaves its field null; callers
	 * reading these values must handle null.
	 */
	private String id;
	private String scenicId;
	private String titel;//声音-标题、题目、主题
	private String notes;//声音-描述、注释
	private String phoneticUrl;//声音服务器路径
	private String head;
	private String pictureUrl;//标题图片，用于演示
	
	
	
	
	public String getPictureUrl() {
		return pictureUrl;
	}

	public void setPictureUrl(String pictureUrl) {
		this.pictureUrl = pictureUrl;
	}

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

	public String getTitel() {
		return titel;
	}

	public void setTitel(String titel) {
		this.titel = titel;
	}

	public String getNotes() {
		return notes;
	}

	public void setNotes(String notes) {
		this.notes = notes;
	}

	public String getPhoneticUrl() {
		return phoneticUrl;
	}

	public void setPhoneticUrl(String phoneticUrl) {
		this.phoneticUrl = phoneticUrl;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}

	/**
	 * Copies only keys present in jObj. The title is read only under the exact key "titel", so
	 * JSON that uses another spelling leaves the field null.
	 */
	public static VoiceDTO toBean(JSONObject jObj){

		VoiceDTO dto=new VoiceDTO();
		
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("scenicId")) {
				dto.setScenicId(jObj.getString("scenicId"));
			}
			if (jObj.has("titel")) {
				dto.setTitel(jObj.getString("titel"));
			}
			if (jObj.has("notes")) {
				dto.setNotes(jObj.getString("notes"));
			}
			if (jObj.has("phoneticUrl")) {
				dto.setPhoneticUrl(jObj.getString("phoneticUrl"));
			}
			if (jObj.has("head")) {
				dto.setHead(jObj.getString("head"));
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
