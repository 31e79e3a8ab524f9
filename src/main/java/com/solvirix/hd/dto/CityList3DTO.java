package com.solvirix.hd.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表 {"timestamp":..,"list":[{cityId,cityName}..]}; the timestamp is sent back as
 * cityListTimestamp so the server only resends a newer list.
 */
public class CityList3DTO implements Serializable {
	private long timestamp;
	private List<CityData3> list=new ArrayList<CityData3>();

	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public List<CityData3> getList() {
		return list;
	}
	public void setList(List<CityData3> list) {
		this.list = list;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static CityList3DTO toBean(JSONObject jObj){
		CityList3DTO dto=new CityList3DTO();
		try {
			if (jObj.has("timestamp")) {
				dto.setTimestamp(jObj.getLong("timestamp"));
			}
			if (jObj.has("list")) {
				JSONArray jsonArray=jObj.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getList().add(CityData3.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
