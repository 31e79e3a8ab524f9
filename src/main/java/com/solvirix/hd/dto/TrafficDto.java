/*
 * Holds one traffic entry, an id and a name, filled from an already-parsed JSONObject. The class
 * implements Serializable. TrafficListDTO calls toBean once for each element of its array.
 */
package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TrafficDto  implements Serializable{
	/**
	 * Neither field has a default, so a key missing from the JSON leaves its field null.
	 */
	private String id;
	private String trafficName;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTrafficName() {
		return trafficName;
	}
	public void setTrafficName(String trafficName) {
		this.trafficName = trafficName;
	}
	public static TrafficDto toBean(JSONObject jObj){

		TrafficDto dto=new TrafficDto();
		
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("trafficName")) {
				dto.setTrafficName(jObj.getString("trafficName"));
			}
		} catch (JSONException e) {
	e.printStackTrace();
			dto = null;
	}

	return dto;
	}

	
}
