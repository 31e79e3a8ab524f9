/*
 * Parses the forecast of one city from a weather answer. Weather_Entity.toBean calls toBean once
 * for each element of its "results" array. toBean fills the city name and the PM2.5 text, and
 * hands each element of the "index" and "weather_data" arrays to Results_Index_Item.toBean or
 * Results_Weather_Data_Item.toBean. An absent key leaves its field as it started: null for the two
 * strings, an empty list for the two arrays.
 */
package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The forecast of one city: the days (weather_data) and the life index items (index).
 */
public class Weather_Results {
	private String currentCity;
	private String pm25;
	private List<Results_Index_Item> index=new ArrayList<Results_Index_Item>();
	private List<Results_Weather_Data_Item> weather_data=new ArrayList<Results_Weather_Data_Item>();

	public String getCurrentCity() {
		return currentCity;
	}
	public void setCurrentCity(String currentCity) {
		this.currentCity = currentCity;
	}
	public String getPm25() {
		return pm25;
	}
	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}
	public List<Results_Index_Item> getIndex() {
		return index;
	}
	public void setIndex(List<Results_Index_Item> index) {
		this.index = index;
	}
	public List<Results_Weather_Data_Item> getWeather_data() {
		return weather_data;
	}
	public void setWeather_data(List<Results_Weather_Data_Item> weather_data) {
		this.weather_data = weather_data;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static Weather_Results toBean(JSONObject jObj){
		Weather_Results dto=new Weather_Results();
		try {
			if (jObj.has("currentCity")) {
				dto.setCurrentCity(jObj.getString("currentCity"));
			}
			if (jObj.has("pm25")) {
				dto.setPm25(jObj.getString("pm25"));
			}
			// The lists start empty, so a missing "index" or "weather_data" key gives an empty
			// list, not null. An array element that is not a JSON object throws, and that makes
			// the whole result null.
			if (jObj.has("index")) {
				JSONArray jsonArray=jObj.getJSONArray("index");
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getIndex().add(Results_Index_Item.toBean(jsonArray.getJSONObject(i)));
				}
			}
			if (jObj.has("weather_data")) {
				JSONArray jsonArray=jObj.getJSONArray("weather_data");
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getWeather_data().add(Results_Weather_Data_Item.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
