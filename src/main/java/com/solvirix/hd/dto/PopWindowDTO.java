package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器推送的弹窗消息 (part of the version check answer). Fields stay null when their keys are
 * absent.
 */
public class PopWindowDTO implements Serializable {
	private String id;
	private String title;
	private String content;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static PopWindowDTO toBean(JSONObject jObj){
		PopWindowDTO dto=new PopWindowDTO();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("content")) {
				dto.setContent(jObj.getString("content"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
