package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 景区: an element of BeaCateListDTO and the scenic area whose guide map zip is downloaded.
 * mapUrl is the zip's address as the server gives it; sdMapPath is set on the device once the zip
 * is unzipped and is never read from JSON. Fields stay null when their keys are absent.
 */
public class ScenicDTO implements Serializable {
	private String id;
	private String scenicName;//景区名称
	private String mapUrl;//导览地图压缩包地址
	private int mapPicNum;//地图编号
	private String sdMapPath;//解压后的本地目录

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	/**
	 * Same value as getScenicName.
	 */
	public String getName() {
		return scenicName;
	}
	public String getScenicName() {
		return scenicName;
	}
	public void setScenicName(String scenicName) {
		this.scenicName = scenicName;
	}
	public String getMapUrl() {
		return mapUrl;
	}
	public void setMapUrl(String mapUrl) {
		this.mapUrl = mapUrl;
	}
	public int getMapPicNum() {
		return mapPicNum;
	}
	public void setMapPicNum(int mapPicNum) {
		this.mapPicNum = mapPicNum;
	}
	public String getSdMapPath() {
		return sdMapPath;
	}
	public void setSdMapPath(String sdMapPath) {
		this.sdMapPath = sdMapPath;
	}

	/**
	 * Returns null when a present value cannot be read (mapPicNum must be a number).
	 */
	public static ScenicDTO toBean(JSONObject jObj){
		ScenicDTO dto=new ScenicDTO();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("scenicName")) {
				dto.setScenicName(jObj.getString("scenicName"));
			}
			if (jObj.has("mapUrl")) {
				dto.setMapUrl(jObj.getString("mapUrl"));
			}
			if (jObj.has("mapPicNum")) {
				dto.setMapPicNum(jObj.getInt("mapPicNum"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
