package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 导览地图上的一个点. x and y are pixels of the guide map picture (map.png); type 0 is the location
 * pin, any other type a marker. name and description are what the map popup shows.
 */
public class MapObjectDTO implements Serializable {
	private int id;
	private int x;
	private int y;
	private int type;
	private int scenicId;
	private int mapPicNum;
	private String name="";
	private String description="";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getX() {
		return x;
	}
	public void setX(int x) {
		this.x = x;
	}
	public int getY() {
		return y;
	}
	public void setY(int y) {
		this.y = y;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getScenicId() {
		return scenicId;
	}
	public void setScenicId(int scenicId) {
		this.scenicId = scenicId;
	}
	public int getMapPicNum() {
		return mapPicNum;
	}
	public void setMapPicNum(int mapPicNum) {
		this.mapPicNum = mapPicNum;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * The popup text, same value as getDescription.
	 */
	public String getText() {
		return description;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read (the numbers must be
	 * numbers or numeric strings).
	 */
	public static MapObjectDTO toBean(JSONObject jObj){
		MapObjectDTO dto=new MapObjectDTO();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getInt("id"));
			}
			if (jObj.has("x")) {
				dto.setX(jObj.getInt("x"));
			}
			if (jObj.has("y")) {
				dto.setY(jObj.getInt("y"));
			}
			if (jObj.has("type")) {
				dto.setType(jObj.getInt("type"));
			}
			if (jObj.has("scenicId")) {
				dto.setScenicId(jObj.getInt("scenicId"));
			}
			if (jObj.has("mapPicNum")) {
				dto.setMapPicNum(jObj.getInt("mapPicNum"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("description")) {
				dto.setDescription(jObj.getString("description"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
