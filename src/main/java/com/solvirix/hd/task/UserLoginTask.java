/*
 * Logs a user in via HttpApi.userLogin2 with the stored city id, name and password. getData
 * returns the raw JsonPack and parses its object into dto only on HTTP 200. getSuccessObj returns
 * dto, and getFailObj always returns null.
 */
package com.solvirix.hd.task;

import android.content.Context;

import com.solvirix.hd.dto.JsonPack;
import com.solvirix.hd.dto.UserInfo2DTO;
import com.solvirix.hd.http.HttpApi;

import java.net.HttpURLConnection;

public class UserLoginTask extends SmartTtaverTask<UserInfo2DTO, Void> {
    private String userName;
    private String userPwd;
    public UserInfo2DTO dto;
    private String cityId;

    /**
     * 执行一个用户登录的任务
     *
     * @param msg Loding的信息提示
     * @param ctx
     * @param cityId
     * @param userName2
     * @param password2
     * @param listener
     */
    public UserLoginTask(String msg, Context ctx, String cityId, String userName2,
                         String password2, OnTaskFinishedListener<UserInfo2DTO, Void> listener) {
        // The flag passed up is true only when msg is non-null.
        super(ctx, msg != null, msg, listener);
        this.cityId = cityId;
        this.userName = userName2;
        this.userPwd = password2;
    }

    @Override
    public JsonPack getData() {
        JsonPack jp = HttpApi.getInstance().userLogin2(cityId, userName, userPwd);
        // Any other code leaves dto untouched, so it stays null if no call has succeeded.
        if (jp.getRe() == HttpURLConnection.HTTP_OK) {
            dto = UserInfo2DTO.toBean(jp.getObj());
        }
        return jp;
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
