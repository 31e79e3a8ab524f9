package com.solvirix.hd.dto;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 登录用户: the token the server issued at register/login and who it belongs to. Fields default
 * to "" (an empty token means not logged in).
 */
public class UserInfo2DTO implements Serializable {
	private String token="";
	private String userName="";
	private String userId="";
	private String cityId="";

	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getCityId() {
		return cityId;
	}
	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * Returns null if jsonStr is null, not a JSON object, or a present value cannot be read.
	 */
	public static UserInfo2DTO toBean(String jsonStr){
		UserInfo2DTO dto=new UserInfo2DTO();
		try {
			JSONObject jObj = new JSONObject(jsonStr);
			if (jObj.has("token")) {
				dto.setToken(jObj.getString("token"));
			}
			if (jObj.has("userName")) {
				dto.setUserName(jObj.getString("userName"));
			}
			if (jObj.has("userId")) {
				dto.setUserId(jObj.getString("userId"));
			}
			if (jObj.has("cityId")) {
				dto.setCityId(jObj.getString("cityId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
			dto = null;
		}
		return dto;
	}
}
