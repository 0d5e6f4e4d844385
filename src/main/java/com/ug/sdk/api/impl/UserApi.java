/*
 * Wraps the backend's user-account endpoints as static methods. Each public method builds an
 * ApiRequest with ApiRequest.Builder, adds form parameters, executes it and converts the
 * IResponseCallback result for the caller's IApiListener. On success a method passes null, builds
 * a typed object from the response's "data" object, or, for the login-style calls, hands the
 * response to parseLoginResult, which returns a UGUser or null. Request failures pass through with
 * their code and message unchanged, while local parse failures get fixed codes 3 or 4. Role
 * deletion and both QR code calls read the current user from UGLoginManager instead of taking one
 * as an argument.
 */
package com.ug.sdk.api.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGDevice;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGTicket;
import com.ug.sdk.data.UGTicketCompleteResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.UGLoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * User interface
 */
public class UserApi {
    /**
     * init with device info. Returns {@link UGConfig}
     *
     * @param versionCode app version code
     * @param device {@link UGDevice} instance
     * @param listener callback listener
     */
    public static void init(long versionCode, UGDevice device, final IApiListener<UGConfig> listener) {
        // The device OS, channel ID and versionCode are concatenated with "" so they are sent as
        // strings.
        new ApiRequest.Builder("/user/init")
                .addParam("deviceID", device.getDeviceID())
                .addParam("mac", device.getMac())
                .addParam("deviceType", device.getDeviceType())
                .addParam("deviceOS", device.getDeviceOS() + "")
                .addParam("deviceDpi", device.getDeviceDpi())
                .addParam("channelID", device.getChannelID()+"")
                .addParam("packageName", device.getPackageName())
                .addParam("versionCode", versionCode+"")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        try {
                            // The payload sits under the response's "data" key; if that key is
                            // missing or is not an object, optJSONObject returns null and the
                            // caller gets failure code 3 rather than an empty config.
                            JSONObject dataJson = data.optJSONObject("data");
                            if (dataJson == null) {
                                listener.onFailed(3, "user/init failed. returned data is null");
                                return;
                            }
                            // UGConfig.fromJson can throw JSONException, which the catch below
                            // turns into onFailed(3, ...) so the exception does not escape the
                            // callback.
                            UGConfig ugConfig= new UGConfig();
                            ugConfig.fromJson(dataJson);
                            listener.onSuccess(ugConfig);

                        } catch (JSONException e) {
                            LLog.e("UGSDK", "user/init failed. response parse failed with exception.", e);
                            listener.onFailed(3, "user/init failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        // Network or server errors keep the code and message from the request
                        // layer.
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * send email verify code for register
     * @param email user email
     * @param listener callback listener
     */
    public static void sendEmailCodeForRegister(String email, final IApiListener listener) {
        // Uses validType "2"; sendEmailCodeForReset calls the same endpoint and differs only in
        // sending "1".
        new ApiRequest.Builder("/user/emailCode")
                .addParam("email", email)
                .addParam("validType", "2")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The response body is ignored; the listener only learns that the request
                        // succeeded and receives a null result.
                        listener.onSuccess(null);
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * send email verify code for change password
     * @param email user email
     * @param listener callback listener
     */
    public static void sendEmailCodeForReset(String email, final IApiListener listener) {
        // Same endpoint and parameters as sendEmailCodeForRegister except validType "1".
        new ApiRequest.Builder("/user/emailCode")
                .addParam("email", email)
                .addParam("validType", "1")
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
     * Register with email and password
     * @param email use email
     * @param password user password
     * @param code verify code sent to user email
     * @param deviceId device id
     * @param listener callback listener
     */
    public static void register(String email, String password, final String code, String deviceId, final IApiListener<UGUser> listener) {
        // channelID is hard-coded to "0" here, as in login and platformLogin, rather than read
        // from a UGDevice.
        new ApiRequest.Builder("/user/register")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", code)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                        // The registration response is parsed like a login with the email login
                        // type, so success yields a UGUser. A null result, from a missing data
                        // object, uid or token, becomes failure code 3.
                        UGUser user = parseLoginResult(Constants.LoginType.Email, data);
                        if (user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(3, "login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {

                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * Upgrade the given user to an email account
     * @param oldUser old user
     * @param email new email
     * @param password password
     * @param code verify code sent to user email
     * @param listener callback listener
     */
    public static void upgrade(final UGUser oldUser,String email, String password, final String code, final IApiListener<UGUser> listener) {
        // The existing account is identified by its uid, name and token, sent alongside the new
        // email, password and verify code.
        new ApiRequest.Builder("/user/upgrade")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", code)
                .addParam("uid", oldUser.getUid())
                .addParam("account", oldUser.getName())
                .addParam("token", oldUser.getToken())
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // The returned user always gets the email login type, whatever oldUser's
                        // type was; a parse failure here is code 4, unlike register's 3.
                        UGUser user = parseLoginResult(Constants.LoginType.Email, data);
                        if (user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(4, "upgrade response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * login with user email and password
     * @param email user email
     * @param password user password
     * @param deviceId device Id
     * @param listener callback listener
     */
    public static void login(String email, String password, String deviceId, final IApiListener<UGUser> listener) {
        // Credentials are sent as given, with no local check for empty values.
        new ApiRequest.Builder("/user/login")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        UGUser user = parseLoginResult(Constants.LoginType.Email, data);
                        if (user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(4, "login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * login with uid and token
     * @param loginType login type
     * @param uid uid
     * @param username username
     * @param accountType accountType
     * @param token token
     * @param deviceId device
     * @param listener callback listener
     */
    public static void tokenLogin(int loginType, String uid, String username, int accountType, String token, String deviceId, final IApiListener<UGUser> listener) {
        // loginType is not sent to the server. It is only passed to parseLoginResult to set the
        // returned user's account type, while accountType goes into the request.
        new ApiRequest.Builder("/user/autoLogin")
                .addParam("deviceID", deviceId)
                .addParam("token", token)
                .addParam("uid", uid)
                .addParam("username", username)
                .addParam("accountType", accountType + "")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {
                        // loginType is captured by the anonymous callback; Java allows this
                        // without the final modifier because the parameter is effectively final.
                        UGUser user = parseLoginResult(loginType, data);
                        if (user != null) {
                            listener.onSuccess(user);
                        } else {
                            listener.onFailed(4, "auto login response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * login with third-party platform id
     * @param accountType accountType
     * @param accountId accountId
     * @param loginName loginName
     * @param email email
     * @param extraData extraData
     * @param deviceId device id
     * @param listener callback listener
     */
    public static void platformLogin(final int accountType, String accountId, String loginName, String email, String extraData, String deviceId, final IApiListener<UGUser> listener) {
        // loginName, extraData and email are replaced by "" when null or empty, so the request
        // always carries those keys; accountId and deviceId are sent as given.
        ApiRequest apiRequest=new ApiRequest.Builder("/user/platformLogin")
                .addParam("accountType", accountType + "")
                .addParam("accountID", accountId)
                .addParam("loginName", TextUtils.isEmpty(loginName) ? "" : loginName)
                .addParam("extraData", TextUtils.isEmpty(extraData) ? "" : extraData)
                .addParam("deviceID", deviceId)
                .addParam("channelID", "0")
                .addParam("email",TextUtils.isEmpty(email) ? "" : email)
                .build();
        LLog.d("UGSDK","platformLogin called in UserApi...");
        apiRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // accountType doubles as the account type stored on the returned user.
                UGUser user = parseLoginResult(accountType, data);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });
    }

    /**
     * Reset password by verify code
     * @param email user email
     * @param password password
     * @param code verify code sent to user email
     * @param listener callback listener
     */
    public static void resetPassword(String email, String password, String code, final IApiListener listener) {
        // The verify code sent by sendEmailCodeForReset authorises the new password; on success
        // the listener receives null.
        new ApiRequest.Builder("/user/resetPassword")
                .addParam("email", email)
                .addParam("password", password)
                .addParam("code", code)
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
     * Bind social account
     * @param activity activity used to read the device id
     * @param user current user
     * @param accountType social account type
     * @param name social account name
     * @param accountId social account login name
     * @param email email
     * @param extraData extraData
     * @param listener callback listener
     */
    public static void bindSocialAccount(Activity activity,final UGUser user, final int accountType, String name, String accountId, String email,String extraData, final IApiListener<UGUser> listener) {
        // The device ID is read from the activity at call time rather than passed in, and uid is
        // concatenated with "" so it is sent as a string.
        ApiRequest apiRequest=new ApiRequest.Builder("/user/bind")
                .addParam("accountType", accountType + "")
                .addParam("name", name)
                .addParam("loginName", TextUtils.isEmpty(accountId) ? "" : accountId)
                .addParam("extraData", TextUtils.isEmpty(extraData) ? "" : extraData)
                .addParam("uid", user.getUid()+"")
                .addParam("account", user.getName())
                .addParam("token", user.getToken())
                .addParam("deviceID", DeviceUtils.getDeviceID(activity))
                .addParam("email",TextUtils.isEmpty(email) ? "" : email)
                .build();
        LLog.d("UGSDK","bindSocialAccount called in UserApi...");
        apiRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                // This local user shadows the user parameter. The bind response is parsed into a
                // new UGUser with accountType as its account type, and that object, not the one
                // passed in, reaches the listener.
                UGUser user = parseLoginResult(accountType, data);
                if (user != null) {
                    listener.onSuccess(user);
                } else {
                    listener.onFailed(4, "login response parse failed");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                listener.onFailed(code, msg);
            }
        });


    }

    /**
     * unbind social account
     * @param activity activity used to read the device id
     * @param user current user
     * @param accountType social account type
     * @param listener callback listener
     */
    public static void unbindSocialAccount(Activity activity,final UGUser user, final int accountType, final IApiListener listener) {
        // Sends only the account type, uid, token and the device ID read from the activity; on
        // success the listener receives null.
        ApiRequest apiRequest=new ApiRequest.Builder("/user/unbind")
                .addParam("accountType", accountType + "")
                .addParam("uid", user.getUid())
                .addParam("token", user.getToken())
                .addParam("deviceID", DeviceUtils.getDeviceID(activity))
                .build();
        LLog.d("UGSDK","unbindSocialAccount called in UserApi...");
        apiRequest.execute(new IResponseCallback() {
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
     * delete ug role data
     * @param data role to delete
     */
    public static void delRoleData(final UGRoleData data){
        // With no logged-in user the method returns at once: no request is sent, and since there
        // is no listener nobody is told.
        final UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user==null){
            return;
        }
        ApiRequest apiRequest=new ApiRequest.Builder("/user/role/delete")
                .addParam("uid", user.getUid())
                .addParam("serverID", data.getServerID())
                .addParam("roleID",data.getRoleID())
                .build();
        LLog.d("UGSDK","unbindSocialAccount called in UserApi...");
        // The outcome is only logged, so callers of delRoleData get no success or failure signal.
        apiRequest.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                LLog.d("UGSDK","role del suc");
            }

            @Override
            public void onFailed(int code, String msg) {
                LLog.d("UGSDK","role del failed: code:"+code+",msg:"+msg);
            }
        });
    }

    public static void scanQRCodeLogin(String qrCodeId, final IApiListener listener) {
        // With no logged-in user the call fails at once, without a request.
        final UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user==null){
            LLog.e("UGSDK", "scanQRCodeLogin currLoginUser is null.");
            listener.onFailed(1, "user not login");
            return;
        }
        // Sends the scanned QR code id with the current user's uid and token. qrCodeLoginConfirm
        // calls the matching confirm endpoint with the same id.
        ApiRequest apiRequest=new ApiRequest.Builder("/qr-code/authorize/preConfirm/")
                .addParam("qrCodeId",qrCodeId)
                .addParam("uid", user.getUid())
                .addParam("token", user.getToken())
                .build();
        LLog.d("UGSDK","scanQRCodeLogin called in UserApi...");
        apiRequest.execute(new IResponseCallback() {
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
     * Like scanQRCodeLogin, fails at once with code 1 and sends nothing when no user is logged in.
     */
    public static void qrCodeLoginConfirm(String qrCodeId,final IApiListener listener) {
        final UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
        if (user==null){
            LLog.e("UGSDK", "scanQRCodeLogin currLoginUser is null.");
            listener.onFailed(1, "user not login");
            return;
        }
        // Only the QR code id, uid and confirm "1" are sent.
        ApiRequest apiRequest=new ApiRequest.Builder("/qr-code/authorize/confirm/")
                .addParam("qrCodeId",qrCodeId)
                .addParam("uid", user.getUid())
                .addParam("confirm", "1")
                .build();
        LLog.d("UGSDK","scanQRCodeLogin called in UserApi...");
        apiRequest.execute(new IResponseCallback() {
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
     * customId and content are converted to strings by concatenation before being sent.
     */
    public static void createTicket(String uid, UGTicket ticket, final IApiListener<UGTicketCompleteResult> listener) {
        new ApiRequest.Builder("/user/create-ticket")
                .addParam("uid", uid)
                .addParam("serverId", ticket.getServerID())
                .addParam("roleId", ticket.getRoleID())
                .addParam("customId", ticket.getCustomID()+"")
                .addParam("title", ticket.getTitle())
                .addParam("content", ticket.getContent()+"")
                .build()
                .execute(new IResponseCallback() {
                    @Override
                    public void onSuccess(JSONObject data) {

                        try {
                            // The server's code and msg are copied into the result, defaulting to
                            // 0 and "" when absent. Any response that reaches onSuccess is
                            // therefore delivered as a success carrying those values.
                            UGTicketCompleteResult result=new UGTicketCompleteResult();
                            result.setCode(data.optInt("code"));
                            result.setMsg(data.optString("msg"));

                            listener.onSuccess(result);

                        } catch (Exception e) {
                            LLog.e("UGSDK", "/user/create-ticket failed. response parse failed with exception.", e);
                            listener.onFailed(3, "user/init failed. response parse failed");
                        }
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        listener.onFailed(code, msg);
                    }
                });
    }

    /**
     * Builds a UGUser from the "data" object of a login-style response and returns null instead of
     * throwing when data is missing or lacks uid or token. Optional counters and flags default to
     * 0 and loginName to "", and the account type comes from loginType, not from the response.
     * Example: {"data":{"uid":"42","token":"t"}} gives uid "42", token "t", loginName "" and every
     * counter 0.
     */
    private static UGUser parseLoginResult(int loginType, JSONObject response) {
        try {
            JSONObject data = response.optJSONObject("data");
            if (data == null) {
                return null;
            }

            UGUser user = new UGUser();
            // uid and token are read with getString, so if either is absent a JSONException ends
            // the parse. Every other field uses an opt method with a default.
            user.setUid(data.getString("uid"));
            user.setLoginName(data.optString("loginName", ""));
            user.setToken(data.getString("token"));
            user.setNewAccount(data.optInt("newAccount", 0));
            user.setAccountType(loginType);
            user.setUnreadTicket(data.optInt("unreadTicket", 0));
            user.setWorkOrderOpen(data.optInt("workOrderOpen", 0));
            user.setBindSocial(data.optInt("bindSocial", 0));
            user.setRemoved(data.optInt("removed", 0));
            // expectedRemovedTime and expectedRemovedTimeSeconds are read as two separate fields;
            // no conversion between them happens here.
            user.setExpectedRemovedTime(data.optLong("expectedRemovedTime", 0));
            user.setExpectedRemovedTimeSeconds(data.optLong("expectedRemovedTimeSeconds", 0));
            return user;

        } catch (JSONException e) {
            LLog.e("UGSDK", "login failed. response parse failed with exception.", e);
            return null;
        }
    }
}
