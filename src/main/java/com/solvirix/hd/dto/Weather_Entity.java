package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 天气服务的回答 (Baidu weather style): {"error":0,"status":"success","date":..,"results":[..]}.
 * error is kept as text ("0" on success, e.g. "-3" for an unknown city).
 */
public class Weather_Entity {
	private String error;
	private String status;
	private String date;
	private List<Weather_Results> results=new ArrayList<Weather_Results>();

	public String getError() {
		return error;
	}
	public void setError(String error) {
		this.error = error;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public List<Weather_Results> getResults() {
		return results;
	}
	public void setResults(List<Weather_Results> results) {
		this.results = results;
	}

	/**
	 * Returns null if jsonStr is null, not a JSON object, or a present value cannot be read.
	 */
	public static Weather_Entity toBean(String jsonStr){
		Weather_Entity dto=new Weather_Entity();
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.has("error")) {
				dto.setError(jObj.getString("error"));
			}
			if (jObj.has("status")) {
				dto.setStatus(jObj.getString("status"));
			}
			if (jObj.has("date")) {
				dto.setDate(jObj.getString("date"));
			}
			if (jObj.has("results")) {
				JSONArray jsonArray=jObj.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getResults().add(Weather_Results.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
