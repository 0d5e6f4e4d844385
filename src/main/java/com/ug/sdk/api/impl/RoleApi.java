/*
 * Reports a player's role data to /user/role/upload without giving the caller any result; the
 * outcome is only written to the log. Optional fields of UGRoleData are normalized before sending
 * so that each key carries a value.
 */
package com.ug.sdk.api.impl;

import android.text.TextUtils;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGRoleData;

import org.json.JSONObject;

/**
 * 玩家Api
 */
public class RoleApi {

    /**
     * 上传玩家游戏数据，异步处理，无论结果，不影响用户操作
     *
     * @param gameData
     */
    public static void upload(UGRoleData gameData) {
        // Empty optional text fields are sent as empty strings, except roleLevel, which defaults
        // to 1. A null or negative createTime or lastLevelUpTime is sent as 0, so a createTime of
        // -5 arrives as 0. channelID and encode are fixed values.
        ApiRequest request = new ApiRequest.Builder("/user/role/upload")
                .addParam("type", gameData.getType() + "")
                .addParam("uid", gameData.getUid())
                .addParam("accountID", gameData.getAccountID())
                .addParam("serverID", gameData.getServerID())
                .addParam("roleID", gameData.getRoleID())
                .addParam("channelID", "0")
                .addParam("roleName", TextUtils.isEmpty(gameData.getRoleName()) ? "" : gameData.getRoleName())
                .addParam("roleLevel", TextUtils.isEmpty(gameData.getRoleLevel()) ? "1" : gameData.getRoleLevel())
                .addParam("serverName", TextUtils.isEmpty(gameData.getServerName()) ? "" : gameData.getServerName())
                .addParam("vip", TextUtils.isEmpty(gameData.getVip()) ? "" : gameData.getVip())
                .addParam("createTime", gameData.getCreateTime() == null || gameData.getCreateTime() < 0 ? "0" : (gameData.getCreateTime() + ""))
                .addParam("lastLevelUpTime", gameData.getLastLevelUpTime() == null || gameData.getLastLevelUpTime() < 0 ? "0" : (gameData.getLastLevelUpTime() + ""))
                .addParam("extraData", !TextUtils.isEmpty(gameData.getExtraData()) ? gameData.getExtraData() : "")
                .addParam("encode", "1")
                .build();
        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                // A null response and onFailed both only log an error, so nothing is retried or
                // reported back to the game.
                if (response != null) {
                    LLog.d("UGSDK", "submitGameData success.");
                } else {
                    LLog.e("UGSDK", "submitGameData upload fail.");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LLog.e("UGSDK", "submitGameData failed. code:" + errorCode + "; msg:" + msg);
            }
        });
    }

}
