/*
 * Wraps a list of TrafficDto parsed from a JSON array string. toBean hands each element to
 * TrafficDto.toBean. A null input yields an empty list, and unparseable text yields null.
 */
package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TrafficListDTO {
	private List<TrafficDto> mlist=new ArrayList<TrafficDto>();

	public List<TrafficDto> getMlist() {
		return mlist;
	}

	public void setMlist(List<TrafficDto> mlist) {
		this.mlist = mlist;
	}
	
	public static TrafficListDTO toBean(String jsonStr){

			TrafficListDTO dto=new TrafficListDTO();
			
			try {
				
			if (jsonStr!=null){
				List list = new ArrayList();
				JSONArray jsonArray=new JSONArray(jsonStr);
				
				// An empty array leaves the default empty list in place, so getMlist does not
				// return null from this path.
				if(jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						list.add(TrafficDto.toBean(jsonArray.getJSONObject(i)));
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
