package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class NearByCommonListDTO {
	private List<NearByCommonDTO> list=new ArrayList<NearByCommonDTO>();

	public List<NearByCommonDTO> getList() {
		return list;
	}

	public void setList(List<NearByCommonDTO> list) {
		this.list = list;
	}

	/**
	 * A null string gives an empty list. Malformed JSON or an element that is not an object gives
	 * null.
	 */
	public static NearByCommonListDTO toBean(String jsonStr){
		NearByCommonListDTO dto=new NearByCommonListDTO();
		try {
			if (jsonStr!=null){
				JSONArray jsonArray=new JSONArray(jsonStr);
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getList().add(NearByCommonDTO.toBean(jsonArray.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
