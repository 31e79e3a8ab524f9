/*
 * One day of a weather forecast, parsed from a JSON object: the date, day and night picture URLs,
 * weather text, wind and temperature. toBean copies each field only when its key is present and
 * returns null if any present value fails to read.
 */
package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The weather of one day. The picture URLs are absolute.
 */
public class Results_Weather_Data_Item {
	/**
	 * Fields have no defaults, so each stays null unless toBean or a setter fills it. Code that
	 * displays them has to allow for null.
	 */
	private String date;
	private String dayPictureUrl;
	private String nightPictureUrl;
	private String weather;
	private String wind;
	private String temperature;

	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getDayPictureUrl() {
		return dayPictureUrl;
	}
	public void setDayPictureUrl(String dayPictureUrl) {
		this.dayPictureUrl = dayPictureUrl;
	}
	public String getNightPictureUrl() {
		return nightPictureUrl;
	}
	public void setNightPictureUrl(String nightPictureUrl) {
		this.nightPictureUrl = nightPictureUrl;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getWind() {
		return wind;
	}
	public void setWind(String wind) {
		this.wind = wind;
	}
	public String getTemperature() {
		return temperature;
	}
	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static Results_Weather_Data_Item toBean(JSONObject jObj){
		Results_Weather_Data_Item dto=new Results_Weather_Data_Item();
		// The keys are read in field order. If a later key fails, the fields already set are lost
		// as well, because the whole object is replaced by null.
		try {
			if (jObj.has("date")) {
				dto.setDate(jObj.getString("date"));
			}
			if (jObj.has("dayPictureUrl")) {
				// The picture URLs are kept as given; nothing here adds a server address to them.
				dto.setDayPictureUrl(jObj.getString("dayPictureUrl"));
			}
			if (jObj.has("nightPictureUrl")) {
				dto.setNightPictureUrl(jObj.getString("nightPictureUrl"));
			}
			if (jObj.has("weather")) {
				dto.setWeather(jObj.getString("weather"));
			}
			if (jObj.has("wind")) {
				dto.setWind(jObj.getString("wind"));
			}
			if (jObj.has("temperature")) {
				dto.setTemperature(jObj.getString("temperature"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
