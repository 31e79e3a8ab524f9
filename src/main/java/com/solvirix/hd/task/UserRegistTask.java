/*
 * Registers a user via HttpApi.userReg3, passing the stored city id, name, password and phone
 * flag. getData returns the JsonPack either way and parses its object into dto only on HTTP 200.
 * getSuccessObj returns dto, which is null until a call succeeds, and getFailObj always returns
 * null.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.UserInfo2DTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

public class UserRegistTask extends SmartTtaverTask<UserInfo2DTO, Void>{
	
	private String userPwd;
	private boolean mIsPhone;
	private String mUserName;
	public UserInfo2DTO dto;
	private String cityId;
	
	/**
	 * 执行一个用户注册的任务
	 * @param msg
	 * @param ctx
	 * @param cityId
	 * @param userName
	 * @param passord
	 * @param isPhone // true为手机号注册
	 * @param listener
	 */
	public UserRegistTask(String msg, Context ctx,String cityId,String userName, String passord,boolean isPhone,OnTaskFinishedListener<UserInfo2DTO, Void> listener) {
		// The flag sent to the base task is true only when msg is non-null.
		super(ctx, msg != null, msg, listener);
		this.cityId = cityId;
		this.mUserName = userName;
		this.userPwd = passord;
		this.mIsPhone = isPhone;
	}

	@Override
	public JsonPack getData() {
		JsonPack jp = HttpApi.getInstance().userReg3(cityId,mUserName, userPwd, mIsPhone);
		if(jp.getRe() == HttpURLConnection.HTTP_OK){
			dto = UserInfo2DTO.toBean(jp.getObj());
			return jp;
		}else{
			return jp;
		}
	}

	@Override
	public UserInfo2DTO getSuccessObj() {
		return dto;
	}

	@Override
	public Void getFailObj() {
		return null;
	}

	
}
