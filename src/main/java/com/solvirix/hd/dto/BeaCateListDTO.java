package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 美丽分类: the scenic areas of m/scenic/list.c.
 */
public class BeaCateListDTO {
	private List<ScenicDTO> obj=new ArrayList<ScenicDTO>();

	public List<ScenicDTO> getObj() {
		return obj;
	}

	public void setObj(List<ScenicDTO> obj) {
		this.obj = obj;
	}

	/**
	 * A null string gives an empty list. Malformed JSON or an element that is not an object gives
	 * null.
	 */
	public static BeaCateListDTO toBean(String jsonStr){
		BeaCateListDTO dto=new BeaCateListDTO();
		try {
			if (jsonStr!=null){
				JSONArray jsonArray=new JSONArray(jsonStr);
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getObj().add(ScenicDTO.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
