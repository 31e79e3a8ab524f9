package com.solvirix.hd.dto;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 交通详情 line of one traffic type (a train, flight or bus line): its name, times and price.
 * remark is a free note; the header row of TrafficListDetailActivity (id "-1") carries only it.
 * Fields default to "" when their keys are absent.
 */
public class TrafficDetailDTO {
	private String id="";
	private String trafficId="";
	private String name="";//车次、航班号或线路
	private String startTime="";
	private String endTime="";
	private String price="";
	private String remark="";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTrafficId() {
		return trafficId;
	}
	public void setTrafficId(String trafficId) {
		this.trafficId = trafficId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getStartTime() {
		return startTime;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public String getEndTime() {
		return endTime;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static TrafficDetailDTO toBean(JSONObject jObj){
		TrafficDetailDTO dto=new TrafficDetailDTO();
		try {
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("trafficId")) {
				dto.setTrafficId(jObj.getString("trafficId"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("startTime")) {
				dto.setStartTime(jObj.getString("startTime"));
			}
			if (jObj.has("endTime")) {
				dto.setEndTime(jObj.getString("endTime"));
			}
			if (jObj.has("price")) {
				dto.setPrice(jObj.getString("price"));
			}
			if (jObj.has("remark")) {
				dto.setRemark(jObj.getString("remark"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
