/*
 * Static lifecycle hooks that an Application subclass forwards to, each doing nothing outside the
 * app's main process. onAttachBaseContext must run first: it stores the Application, loads local
 * parameters into GlobalConfig, starts logging and HTTP DNS, creates a new session id and starts
 * the HTTP client. onCreate then starts the plugins and applies cached or local init parameters to
 * GlobalConfig before asking the server for fresh config through UserApi.init. A server success
 * replaces the config and its cache, and a failure starts fallback config requests. onTerminate
 * shuts down the logger and the HTTP client.
 */
package com.ug.sdk.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.http.manager.HttpDnsManager;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.log.LLogConsts;
import com.ug.sdk.common.log.LLogManger;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGDevice;
import com.ug.sdk.plugin.UGPlugins;

import org.json.JSONObject;

public class ApplicationHolder {
    private static final String TAG = ApplicationHolder.class.getName();
    private static final String KEY_INSTANCE = "KEY_INSTANCE";
    private static final String SP_NAME = "HTTPDNS_DEMO";
    /**
     * Set only by onAttachBaseContext in the main process, so it is null before that call and in
     * every other process; doSDKInit reads it for its network check.
     */
    private static Application currApplication;

    /**
     * The main process is the one whose name equals the package name. If the lookup throws, this
     * returns true, so init still runs rather than being skipped; if no process matches the pid,
     * the name is "" and the result is false.
     */
    private static boolean isMainProcess(Context context) {
        try {
            return context.getPackageName().equals(getCurrentProcessName(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Scans the running processes for this pid and keeps the last match; returns "" when none
     * matches.
     */
    private static String getCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * All steps share one try, so an exception part way, for example in HTTP DNS setup, leaves
     * every later step, including HttpClient.init, undone for this process start.
     */
    public static void onAttachBaseContext(Application application, Context base) {
        try {
            if (!isMainProcess(base))
                return;

            long startTime = System.currentTimeMillis();
            currApplication = application;

            Log.d("UGSDK", "================UG SDK Start================");

            // Runs before the version name and code are read for the log lines below, which take
            // them from GlobalConfig.
            GlobalConfig.getInstance().loadLocalParamsBySo(base);

            LLog.init(base);

            HttpDnsManager.getInstance().initHttpDns(application);

            // A new 32-character id is made on each call, so every main-process start gets a
            // different session id.
            initCommonData();

            HttpClient.getInstance().init(true);

            // Wall-clock milliseconds, e.g. a start at 1000 and an end at 1045 give a cost of 45.
            long initCostTime = System.currentTimeMillis() - startTime;
            LLog.d("UGSDK", "onAttachBaseContext cost time: " + initCostTime);
            Log.d("UGSDK", "current sdk version: " + GlobalConfig.getInstance().getLocalSDKVersionName() + "; vercode: " +
                    GlobalConfig.getInstance().getLocalSDKVersionCode() + " cost time: " + initCostTime);

            LLog.log(TAG, "init", "current sdk version: " + GlobalConfig.getInstance().getLocalSDKVersionName() + "; vercode: " +
                    GlobalConfig.getInstance().getLocalSDKVersionCode() + " cost time: " + initCostTime, "onAttachBaseContext", LLogConsts.CODE_GA_INIT);

        } catch (Exception e) {
            LLog.logE(TAG, "init", "onAttachBaseContext", e);
        }
    }

    /**
     * Plugins are started before doSDKInit. The cost only covers the time until UserApi.init
     * returns, not the listener callbacks that report the server result.
     */
    public static void onCreate(Application application) {
        if (!isMainProcess(application))
            return;

        try {
            long start = System.currentTimeMillis();
            UGPlugins.getInstance().initPlugins(application);
            doSDKInit(application);

            long cost = System.currentTimeMillis() - start;
            LLog.d("UGSDK", "initPlugins cost time: " + cost);

        } catch (Exception e) {
            LLog.logE(TAG, "init", "onCreate", e);
        }

    }

    public static void onTerminate(Application application) {
        if (!isMainProcess(application))
            return;

        LLog.destroy();
        HttpClient.getInstance().destroy();
    }


    /**
     * Configuration changes are forwarded here but nothing is done with them.
     */
    public static void onConfigurationChanged(Configuration config) {
    }

    public static Application getCurrApplication() {
        return currApplication;
    }

    /**
     * Public, so it can be called again; each call replaces the session id held in GlobalConfig.
     */
    public static void initCommonData() {
        String sessionID = DeviceUtils.getStringRandom(32);
        GlobalConfig.getInstance().setAppSessionId(sessionID);
        Log.d("UGSDK", "init session id  " + GlobalConfig.getInstance().getAppSessionId());
    }

    /**
     * Parameters saved by an earlier run take precedence over the built-in local ones. Whichever
     * set is found is applied to GlobalConfig and written back to the cache. An exception here is
     * only printed, so neither listener callback runs.
     */
    private static void doSDKInit(final Application context) {
        LLog.log("UGSDK", "analytics", "async init begin", "ug_sdk_async_init_begin");

        final long start = System.currentTimeMillis();
        try {

            UGConfig localCachedUGConfig = new UGConfig();
            JSONObject localCachedParams = localCachedUGConfig.getLocalCachedInitParams(context);

            // Falls back to the built-in parameters when nothing has been cached yet.
            if (null == localCachedParams) {
                localCachedParams = localCachedUGConfig.getLocalInitParams();
                Log.d("UGSDK", "load cached so init params: " + localCachedParams);
            } else {
                Log.d("UGSDK", "load cached init params: " + localCachedParams);
            }

            // If neither source returns parameters, GlobalConfig keeps its current config, and the
            // default UGConfig is still used below to save the server result.
            if (null != localCachedParams) {
                localCachedUGConfig.fromJson(localCachedParams);
                GlobalConfig.getInstance().setConfig(localCachedUGConfig);
                localCachedUGConfig.saveLocalCachedInitParams(context, localCachedParams.toString());

                LLog.log("UGSDK", "init", "local cached init: " + localCachedUGConfig, "doQuickSDKInit");
            }

            // Final copy so the listener can capture it; the listener uses it only to write the
            // cache.
            final UGConfig localConfig = localCachedUGConfig;

            // The result is logged only; the init request below is sent whether or not a network
            // is available.
            boolean isConnected = DeviceUtils.isNetworkOrWifiAvailable(getCurrApplication());

            LLog.log(TAG, "init", "isConnected = " + isConnected, "isConnected");

            LLogManger.submitFirstEvent("ug_sdk_install");
            LLogManger.submitFirstEvent("ug_sdk_cover_install");
            LLogManger.submitFirstEvent("ug_sdk_first_init_begin");

            UGDevice device = new UGDevice();
            device.setChannelID(0);
            device.setDeviceOS(1);
            device.setDeviceDpi(DeviceUtils.getScreenDpi(context));
            device.setDeviceID(DeviceUtils.getDeviceID(context));
            device.setDeviceType(DeviceUtils.getModel());
            device.setMac(DeviceUtils.getMacAddress());
            device.setPackageName(context.getPackageName());
            int appVersion = ApkHelper.getVersionCode(context, context.getPackageName());

            // onSuccess replaces GlobalConfig with the server config and caches its JSON, so the
            // next start applies it before the server answers.
            UserApi.init(appVersion, device, new IApiListener<UGConfig>() {
                @Override
                public void onSuccess(UGConfig response) {
                    GlobalConfig.getInstance().setConfig(response);

                    String json = response.toJsonString(context);
                    localConfig.saveLocalCachedInitParams(context, json);

                    Log.d("UGSDK", "ug sdk init success. UGConfig: " + json);

                    long cost = System.currentTimeMillis() - start;
                    LLog.log("UGSDK", "analytics", "async init success", "ug_sdk_async_init_success");
                    LLog.log(TAG, "init", "UGPlatform finish init cost time: " + cost, "initSuccess", LLogConsts.CODE_GA_INIT_SUCCESS);
                    Log.d("UGSDK", "ug sdk init success. cost: " + cost);
                    LLogManger.submitFirstEvent("ug_sdk_first_init_success");
                }

                @Override
                public void onFailed(int code, String msg) {
                    LLog.e("UGSDK", "ug sdk init failed. code: " + code + ";msg: " + msg);
                    long cost = System.currentTimeMillis() - start;
                    LLog.log("UGSDK", "analytics", "async init failed", "ug_sdk_async_init_failed");
                    LLog.logE(TAG, "init", "UGPlatform failed init " + msg + " cost time: " + cost, "initFailed", String.valueOf(code));

                    // On failure GlobalConfig is left unchanged and two fallback config fetches
                    // start; with appId 123 the first URL is ApiRequest.getUrl("/api/public/info")
                    // followed by "?appId=123".
                    UGPlatform.getInstance().startHttpConfig(ApiRequest.getUrl("/api/public/info") + "?appId=" + GlobalConfig.getInstance().getAppID());
                    UGPlatform.getInstance().startMTRConfig(ApiRequest.getBaseUrl());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
