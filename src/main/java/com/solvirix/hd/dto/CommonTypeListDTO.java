package com.solvirix.hd.dto;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One page of search result types: {"list":[...],"pgInfo":{"pageNo":1,"lastTag":true}}. pgInfo is
 * never null: without the key it is a single last page.
 */
public class CommonTypeListDTO {
	private List<CommonTypeDTO> list=new ArrayList<CommonTypeDTO>();
	private PageInfoDTO pgInfo=new PageInfoDTO();

	public List<CommonTypeDTO> getList() {
		return list;
	}
	public void setList(List<CommonTypeDTO> list) {
		this.list = list;
	}
	public PageInfoDTO getPgInfo() {
		return pgInfo;
	}
	public void setPgInfo(PageInfoDTO pgInfo) {
		this.pgInfo = pgInfo;
	}

	/**
	 * Returns null if jsonStr is not a JSON object or a present value cannot be read.
	 */
	public static CommonTypeListDTO toBean(String jsonStr){
		CommonTypeListDTO dto=new CommonTypeListDTO();
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.has("list")) {
				JSONArray jsonArray=jObj.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++)
				{
					dto.getList().add(CommonTypeDTO.toBean(jsonArray.getJSONObject(i)));
				}
			}
			if (jObj.has("pgInfo")) {
				PageInfoDTO pg = PageInfoDTO.toBean(jObj.getJSONObject("pgInfo"));
				if (pg == null) {
					return null;
				}
				dto.setPgInfo(pg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
