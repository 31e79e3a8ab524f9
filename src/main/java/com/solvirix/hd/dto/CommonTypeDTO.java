package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索结果类型: a name and how many results it has.
 */
public class CommonTypeDTO {
	private String name="";
	private int num;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNum() {
		return num;
	}
	public void setNum(int num) {
		this.num = num;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static CommonTypeDTO toBean(JSONObject jObj){
		CommonTypeDTO dto=new CommonTypeDTO();
		try {
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("num")) {
				dto.setNum(jObj.getInt("num"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
