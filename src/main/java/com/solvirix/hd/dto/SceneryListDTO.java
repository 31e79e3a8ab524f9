/*
 * Wraps a list of SceneryDTO parsed from a JSON array string. toBean hands each array element to
 * SceneryDTO.toBean and returns null if the text fails to parse. A null input yields an instance
 * holding an empty list rather than null.
 */
package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SceneryListDTO {
	private List<SceneryDTO> mlist=new ArrayList<SceneryDTO>();

	public List<SceneryDTO> getMlist() {
		return mlist;
	}

	public void setMlist(List<SceneryDTO> mlist) {
		this.mlist = mlist;
	}
	
	public static SceneryListDTO toBean(String jsonStr){

			SceneryListDTO dto=new SceneryListDTO();
			
			try {
				
			if (jsonStr!=null){
				List list = new ArrayList();
				JSONArray jsonArray=new JSONArray(jsonStr);
				
				// An empty array keeps the default empty list instead of installing a new one.
				if(jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						list.add(SceneryDTO.toBean(jsonArray.getJSONObject(i)));
					}
					dto.setMlist(list);
					
				}
				}
			} catch (JSONException e) {
		e.printStackTrace();
				dto = null;
		}

		return dto;
	}
	
	
}
