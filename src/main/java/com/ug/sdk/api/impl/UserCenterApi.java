/*
 * Wraps the account-center endpoints: reading contact settings, changing the password, reading the
 * account-deletion text, requesting and cancelling deletion, and reading the user's details with
 * bound platforms. Each static method builds an ApiRequest, executes it and converts the JSON
 * response for an IApiListener. Request failures pass through unchanged, and the two methods that
 * parse a "data" object report a missing or malformed one with code 4. Four of the six requests
 * identify the account by uid and token, from a UGUser or passed directly.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.data.UGUserCenterData;
import com.ug.sdk.data.UGUserPlatformData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserCenterApi {
    /**
     * Get user center data
     * @param user user
     * @param listener callback listener
     */
    public static void fetchUserCenterInfo(UGUser user, final IApiListener<UGUserCenterData> listener) {
        new ApiRequest.Builder("/user/center")
                .addParam("uid", user.getUid())
                .addParam("token", user.getToken())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // Only a missing "data" object is a failure. Individual fields default to
                        // 0 or "" when absent, so partial data still succeeds.
                        JSONObject dataJson = data.optJSONObject("data");
                        if (dataJson == null) {
                            listener.onFailed(4, "login response parse failed");
                            return;
                        }

                        UGUserCenterData userCenterData = new UGUserCenterData();
                        userCenterData.setContactOpen(dataJson.optInt("contactOpen", 0));
                        userCenterData.setEmail(dataJson.optString("email", ""));
                        userCenterData.setFacebook(dataJson.optString("facebook", ""));
                        userCenterData.setTwitter(dataJson.optString("twitter", ""));
                        listener.onSuccess(userCenterData);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }


    /**
     * Change user login password
     * @param oldUser old user data
     * @param originPwd old password
     * @param newPwd new password
     * @param listener callback listener
     */
    public static void changePassword(UGUser oldUser,String originPwd, String newPwd,  final IApiListener listener) {
        // The current password is sent as "password" and the new one as "newPassword"; the success
        // body is ignored and the listener receives null.
        new ApiRequest.Builder("/user/changePwd")
                .addParam("uid", oldUser.getUid())
                .addParam("token", oldUser.getToken())
                .addParam("password", originPwd)
                .addParam("newPassword", newPwd)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }


    /**
     * Get account deletion protocol
     * @param listener callback listener
     */
    public static void getRemoveProtocol(final IApiListener<String> listener) {
        new ApiRequest.Builder("/user/removeProtocol")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The protocol text is the "data" value itself, read as a string; when it
                        // is absent the listener receives "" rather than a failure.
                        String content = data.optString("data","");
                        listener.onSuccess(content);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * User apply for account deletion
     * @param uid uid
     * @param token token
     * @param listener callback listener
     */
    public static void removeMyAccount(String uid,String token,  final IApiListener listener) {
        new ApiRequest.Builder("/user/remove")
                .addParam("uid", uid)
                .addParam("token", token)
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                            // Success only reports that the request was accepted; the listener
                            // receives null.
                            listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * query passport info
     * @param user user
     * @param listener callback listener
     */
    public static void queryPassportInfo(final UGUser user, final IApiListener<UGUser> listener) {
        new ApiRequest.Builder("/user/userInfo")
                .addParam("uid", user.getUid())
                .addParam("token", user.getToken())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            JSONObject dataJson = data.optJSONObject("data");
                            if (dataJson == null) {
                                LLog.e("UGSDK", "query passport info failed. data is null.");
                                listener.onFailed(4,"Data is empty");
                                return;
                            }
                            UGUser userData= new UGUser();
                            // uid is required: getString throws when it is absent, and the catch
                            // below turns that into onFailed(4, message).
                            userData.setUid(dataJson.getString("uid"));
                            userData.setLoginName(dataJson.optString("loginName", ""));
                            userData.setUnreadTicket(dataJson.optInt("unreadTicket",0));
                            userData.setWorkOrderOpen(dataJson.optInt("workOrderOpen",0));
                            // The platform list is set on the user only when the response has a
                            // "platforms" array; otherwise the user's list is not touched here.
                            List<UGUserPlatformData> platformDataList=new ArrayList<UGUserPlatformData>();

                            JSONArray platforms=dataJson.optJSONArray("platforms");
                            if(platforms!=null){

                                for (int i=0;i<platforms.length();i++){
                                    // getJSONObject throws if an element is not an object, which
                                    // aborts the whole parse through the catch rather than
                                    // skipping that element.
                                    JSONObject jsonObject = platforms.getJSONObject(i);
                                    UGUserPlatformData ugUserPlatformData=new UGUserPlatformData();
                                    ugUserPlatformData.setName(jsonObject.optString("name",""));
                                    ugUserPlatformData.setAccountType(jsonObject.optInt("accountType",0));
                                    ugUserPlatformData.setBindingState(jsonObject.optInt("bindingState",0));
                                    platformDataList.add(ugUserPlatformData);
                                }
                                userData.setUgUserPlatformDataList(platformDataList);
                            }

                            listener.onSuccess(userData);

                        } catch (Exception e) {
                            // Because the catch takes Exception, any error while building the
                            // user, not only a JSON error, ends in code 4 with the exception's
                            // message.
                            LLog.e("UGSDK", "query passport info failed. response parse failed with exception.", e);
                            listener.onFailed(4,e.getMessage());
                        }
                    }
                    @Override
                    public void onFailed(int code, String msg) {
                        LLog.e("UGSDK","query failed msg："+msg);
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * user cancel deletion account
     * @param activity activity
     * @param uid uid
     * @param listener callback listener
     */
    public static void cancelRemoveAccount(Activity activity,String uid,final IApiListener listener) {
        // Only uid and the device ID read from the activity are sent, with no token, unlike the
        // other account calls here.
        new ApiRequest.Builder("/user/cancelRemovedAccount")
                .addParam("uid", uid)
                .addParam("deviceID", DeviceUtils.getDeviceID(activity))
                .build()
                .execute(new IResponseCallback() {
                            @Override
                            public void onSuccess(JSONObject data) {
                                listener.onSuccess(null);
                            }
                            @Override
                            public void onFailed(int code, String msg) {
                                listener.onFailed(code, msg);
                            }
                        });
    }

}
