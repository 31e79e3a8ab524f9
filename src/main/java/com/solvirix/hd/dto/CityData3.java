package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市: id (行政区划代码) and name. Fields stay null when their keys are absent.
 */
public class CityData3 implements Serializable {
	private String cityId;
	private String cityName;

	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static CityData3 toBean(JSONObject jObj){
		CityData3 dto=new CityData3();
		try {
			if (jObj.has("cityId")) {
				dto.setCityId(jObj.getString("cityId"));
			}
			if (jObj.has("cityName")) {
				dto.setCityName(jObj.getString("cityName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
