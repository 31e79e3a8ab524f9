package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活指数 item, e.g. title 穿衣, zs 较冷, tipt 穿衣指数, des the advice.
 */
public class Results_Index_Item {
	private String title;
	private String zs;
	private String tipt;
	private String des;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getZs() {
		return zs;
	}
	public void setZs(String zs) {
		this.zs = zs;
	}
	public String getTipt() {
		return tipt;
	}
	public void setTipt(String tipt) {
		this.tipt = tipt;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static Results_Index_Item toBean(JSONObject jObj){
		Results_Index_Item dto=new Results_Index_Item();
		try {
			if (jObj.has("title")) {
				dto.setTitle(jObj.getString("title"));
			}
			if (jObj.has("zs")) {
				dto.setZs(jObj.getString("zs"));
			}
			if (jObj.has("tipt")) {
				dto.setTipt(jObj.getString("tipt"));
			}
			if (jObj.has("des")) {
				dto.setDes(jObj.getString("des"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
