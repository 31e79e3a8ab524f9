/*
 * A serializable record of one nearby place, built from a JSON object by toBean, which copies each
 * of the six string fields only when its key is present. Being Serializable lets
 * NearByInfoDeataiActivity receive it as an intent extra and read it there.
 */
package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 周边的住宿、饮食、娱乐 entry. Fields default to "" when their keys are absent.
 */
public class NearByCommonDTO implements Serializable {
	/**
	 * With "" as the default, a key absent from the JSON still gives a non-null getter value, for
	 * example an empty phone text.
	 */
	private String id="";
	private String name="";
	private String head="";//图片路径(相对服务器)
	private String business="";//经营内容
	private String phone="";
	private String address="";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHead() {
		return head;
	}
	public void setHead(String head) {
		this.head = head;
	}
	public String getBusiness() {
		return business;
	}
	public void setBusiness(String business) {
		this.business = business;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}

	/**
	 * jObj must not be null. Returns null when a present value cannot be read.
	 */
	public static NearByCommonDTO toBean(JSONObject jObj){
		NearByCommonDTO dto=new NearByCommonDTO();
		try {
			// Keys are read one after another. A key that is missing is skipped, while one that is
			// present but unreadable aborts the rest.
			if (jObj.has("id")) {
				dto.setId(jObj.getString("id"));
			}
			if (jObj.has("name")) {
				dto.setName(jObj.getString("name"));
			}
			if (jObj.has("head")) {
				dto.setHead(jObj.getString("head"));
			}
			if (jObj.has("business")) {
				dto.setBusiness(jObj.getString("business"));
			}
			if (jObj.has("phone")) {
				dto.setPhone(jObj.getString("phone"));
			}
			if (jObj.has("address")) {
				dto.setAddress(jObj.getString("address"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Fields already read before the failure are thrown away with the object; no partial
			// entry is returned.
			dto = null;
		}
		return dto;
	}
}
