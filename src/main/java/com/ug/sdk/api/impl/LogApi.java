/*
 * Uploads log messages to /sdk/api/log as a serialized JSON body rather than as builder
 * parameters. completeLog wraps the message map in a common envelope of user, app and device
 * fields that it gathers itself, while completeLogWithHeader takes that envelope from the caller.
 * Both share the same callback logic. When the upload fails, either through onFailed or through a
 * null response, the batch of LLogInfo entries behind the messages is handed to
 * RemoteLLogPrinter.resetLogMap, and the size of RemoteLLogPrinter.logInfoMap is logged before and
 * after. Without a batch list, results are only logged.
 */
package com.ug.sdk.api.impl;

import android.content.Context;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.log.LLogInfo;
import com.ug.sdk.common.log.RemoteLLogPrinter;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.service.login.UGLoginManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LogApi {

    /**
     * Convenience form with no batch list, so a failed upload is logged but nothing is handed back
     * to RemoteLLogPrinter.
     */
    public static void completeLog(Context context, Map<String, String> map){
        completeLog(context, map, null);
    }

    /**
     * 上传日志到后台
     *
     * @param context
     * @param map
     */
    public static void completeLog(Context context, Map<String, String> map, final List<LLogInfo> logInfoList){
        Map<String, Object> params = new HashMap<>();
        // Missing values become empty strings rather than nulls: no logged-in user gives an empty
        // uid, and the same applies to app_id and sdk_version below.
        params.put("uid", UGLoginManager.getInstance().getCurrLoginUser() == null ? "" :UGLoginManager.getInstance().getCurrLoginUser().getUid());
        params.put("app_id", GlobalConfig.getInstance().getAppID() == null ? "" :GlobalConfig.getInstance().getAppID());
        // The package name is read from the passed Context, so context must not be null;
        // app_version is the numeric version code turned into text.
        params.put("app_pkg_id", context.getPackageName());
        params.put("app_version", String.valueOf(ApkHelper.getVersionCode(context, context.getPackageName())));
        params.put("device_type", DeviceUtils.getDeviceType());
        params.put("device_id", DeviceUtils.getDeviceID(context));
        params.put("os_version", DeviceUtils.getOSVersion());
        params.put("model", DeviceUtils.getModel());
        params.put("sdk_version", GlobalConfig.getInstance().getLocalSDKVersionName() == null ? "" : GlobalConfig.getInstance().getLocalSDKVersionName());
        // The caller's map is nested as a single object under message instead of being merged into
        // the top-level fields.
        params.put("message", map);

        JSONObject jsonObject = new JSONObject(params);

        ApiRequest request = new ApiRequest.Builder("/sdk/api/log")
                .build();

        // The serialized envelope is passed to execute as the request body; no addParam calls are
        // made on this builder.
        request.execute(jsonObject.toString(), new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LLog.d("UGSDK", "onSuccess json: " + response);
                // A null response is treated the same as onFailed, so both failure paths restore
                // the batch.
                if(response != null){
                    if(logInfoList != null) {
                        LLog.d("UGSDK", "UGLog upload success count " + logInfoList.size()
                                + " remain " + RemoteLLogPrinter.logInfoMap.size());
                    }
                } else {
                    LLog.d("UGSDK", "UGLog upload fail.");
                    if(logInfoList != null) {
                        LLog.d("UGSDK", "UGLog upload fail count: " + logInfoList.size()
                                + " remain count: " + RemoteLLogPrinter.logInfoMap.size());
                        // The batch is given back to RemoteLLogPrinter only on failure; a
                        // successful upload leaves logInfoMap untouched and just logs the counts.
                        RemoteLLogPrinter.resetLogMap(logInfoList);
                        LLog.d("UGSDK", "UGLog upload fail resetLogMap remain count: "
                                + RemoteLLogPrinter.logInfoMap.size());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LLog.d("UGSDK", "UGLog upload fail.");
                if(logInfoList != null) {
                    LLog.d("UGSDK", "UGLog upload fail " + logInfoList.size()
                            + " remain count" + RemoteLLogPrinter.logInfoMap.size());
                    RemoteLLogPrinter.resetLogMap(logInfoList);
                    LLog.d("UGSDK", "UGLog upload fail resetLogMap remain count"
                            + RemoteLLogPrinter.logInfoMap.size());
                }
            }
        });
    }

    /**
     * 上传日志到后台，附带公共头参数
     *
     * @param context
     * @param headerParams
     * @param map
     */
    public static void completeLogWithHeader(Context context, HashMap<String, String> headerParams,
                                             Map<String, String> map, final List<LLogInfo> logInfoList){
        Map<String, Object> params = new HashMap<>();
        // Header fields go in first, so a header key named message would be replaced by the map
        // put below.
        if(headerParams != null && !headerParams.isEmpty()){
            //如果有直接在map里面添加默认参数
            params.putAll(headerParams);
        }

        // A null or empty map leaves the message key out entirely, so the body may hold only
        // header fields, or be an empty object when both inputs are empty.
        if(map != null && !map.isEmpty())
            params.put("message", map);

        JSONObject jsonObject = new JSONObject(params);

        ApiRequest request = new ApiRequest.Builder("/sdk/api/log")
                .build();

        // From here on the callback matches completeLog's: success logs counts, while a null
        // response or onFailed resets the batch when one was given.
        request.execute(jsonObject.toString(), new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                LLog.d("UGSDK", "onSuccess json: " + response);
                if(response != null){
                    if(logInfoList != null) {
                        LLog.d("UGSDK", "UGLog upload success count " + logInfoList.size()
                                + " remain " + RemoteLLogPrinter.logInfoMap.size());
                    }
                } else {
                    LLog.d("UGSDK", "UGLog upload fail.");
                    if(logInfoList != null) {
                        LLog.d("UGSDK", "UGLog upload fail count: " + logInfoList.size()
                                + " remain count: " + RemoteLLogPrinter.logInfoMap.size());
                        RemoteLLogPrinter.resetLogMap(logInfoList);
                        LLog.d("UGSDK", "UGLog upload fail resetLogMap remain count: "
                                + RemoteLLogPrinter.logInfoMap.size());
                    }
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                LLog.d("UGSDK", "UGLog upload fail.");
                if(logInfoList != null) {
                    LLog.d("UGSDK", "UGLog upload fail " + logInfoList.size()
                            + " remain count" + RemoteLLogPrinter.logInfoMap.size());
                    RemoteLLogPrinter.resetLogMap(logInfoList);
                    LLog.d("UGSDK", "UGLog upload fail resetLogMap remain count"
                            + RemoteLLogPrinter.logInfoMap.size());
                }
            }
        });
    }

}
