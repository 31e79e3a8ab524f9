/*
 * Wraps a list of TrafficDetailDTO parsed from a JSON array string. toBean hands each array
 * element to TrafficDetailDTO.toBean. A null input returns an instance with an empty list.
 * Unparseable text returns null.
 */
package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class TrafficDetailListDTO {
	private List<TrafficDetailDTO> mlist=new ArrayList<TrafficDetailDTO>();

	public List<TrafficDetailDTO> getMlist() {
		return mlist;
	}

	public void setMlist(List<TrafficDetailDTO> mlist) {
		this.mlist = mlist;
	}
	
	public static TrafficDetailListDTO toBean(String jsonStr){

			TrafficDetailListDTO dto=new TrafficDetailListDTO();
			
			try {
				
			if (jsonStr!=null){
				List list = new ArrayList();
				JSONArray jsonArray=new JSONArray(jsonStr);
				
				// An empty array keeps the default empty list rather than replacing it.
				if(jsonArray.length()>0)
				{
					for(int i=0;i<jsonArray.length();i++)
					{
						list.add(TrafficDetailDTO.toBean(jsonArray.getJSONObject(i)));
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
