package com.solvirix.hd.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The points of one guide map (scenicId + mapPicNum), cached by CacheUtils.
 */
public class MapObjectListDTO implements Serializable {
	private List<MapObjectDTO> container=new ArrayList<MapObjectDTO>();
	private int scenicId;
	private int mapPicNum;

	public List<MapObjectDTO> getContainer() {
		return container;
	}
	public void setContainer(List<MapObjectDTO> container) {
		this.container = container;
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

	/**
	 * The point with this id, or null.
	 */
	public MapObjectDTO getObjectById(Integer id) {
		for (MapObjectDTO o : container) {
			if (o != null && id != null && o.getId() == id) {
				return o;
			}
		}
		return null;
	}

	/**
	 * A null string gives an empty list. Malformed JSON or an element that is not an object gives
	 * null. scenicId and mapPicNum are left for the caller to set.
	 */
	public static MapObjectListDTO toBean(String jsonStr){
		MapObjectListDTO dto=new MapObjectListDTO();
		try {
			if (jsonStr!=null){
				JSONArray jsonArray=new JSONArray(jsonStr);
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getContainer().add(MapObjectDTO.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
