/*
 * Holds the error-report types parsed from a JSON object by toBean: an optional timestamp and the
 * types as id/name pairs in server order.
 */
package com.solvirix.hd.dto;

import com.solvirix.frame.util.MyPair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错误报告类型 {"timestamp":..,"list":[{"id":..,"name":..}..]}; each type is a pair (id, name).
 */
public class ErrorReportTypeListPackDTO {
	private long timestamp;
	private List<MyPair<String, String>> list=new ArrayList<MyPair<String, String>>();

	public long getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public List<MyPair<String, String>> getList() {
		return list;
	}
	public void setList(List<MyPair<String, String>> list) {
		this.list = list;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static ErrorReportTypeListPackDTO toBean(JSONObject jObj){
		ErrorReportTypeListPackDTO dto=new ErrorReportTypeListPackDTO();
		try {
			// The timestamp stays 0 when the key is absent.
			if (jObj.has("timestamp")) {
				dto.setTimestamp(jObj.getLong("timestamp"));
			}
			if (jObj.has("list")) {
				JSONArray jsonArray=jObj.getJSONArray("list");
				for(int i=0;i<jsonArray.length();i++)
				{
					JSONObject item = jsonArray.getJSONObject(i);
					// Unlike the optional top-level keys, id and name are required on every
					// element. A missing one throws, and the whole result becomes null.
					dto.getList().add(new MyPair<String, String>(item.getString("id"), item.getString("name")));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
