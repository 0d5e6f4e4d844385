/*
 * Serves as the single entry point through which the host game drives the SDK: initialisation,
 * login, payment, role reporting, web pages, store reviews, sharing and lifecycle forwarding.
 * Public calls check the SDK state and then hand work to UGLoginManager, UGPayManager, the API
 * classes, dialogs and activities. Those components report back through the on* callback methods
 * here, which forward results to the one UGSDKListener given to init and emit analytics events.
 * Shared state lives in the singleton: the current Activity, the listener, the initing/inited
 * flags and the deferred-login flags. init must come first, and a login requested before init has
 * finished is deferred until the config is ready.
 */
package com.ug.sdk.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ug.sdk.UGPlatform;
import com.ug.sdk.UGSDKListener;
import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.RoleApi;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.api.impl.UserCenterApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.activity.ActivityLifeCycleManager;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.log.LLogManger;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.DataUtils;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.UGDevice;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.data.UGTicket;
import com.ug.sdk.data.UGTicketCompleteResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.data.UGUserCenterData;
import com.ug.sdk.data.UGWebOption;
import com.ug.sdk.plugin.UGPlugins;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.plugin.share.UGShare;
import com.ug.sdk.plugin.support.UGSupport;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.service.pay.IPayRegionResultListener;
import com.ug.sdk.service.pay.IQueryResultListener;
import com.ug.sdk.service.pay.UGPayManager;
import com.ug.sdk.ui.activities.CustomWebActivity;
import com.ug.sdk.ui.activities.CustomerWebActivity;
import com.ug.sdk.ui.activities.PassportActivity;
import com.ug.sdk.ui.activities.ProtocolActivity;
import com.ug.sdk.ui.activities.ScanQRCodeActivity;
import com.ug.sdk.ui.activities.UserCenterActivity;
import com.ug.sdk.ui.utils.UGLoadingUtils;
import com.ug.sdk.ui.widgets.AccountBindingPromptDialog;
import com.ug.sdk.ui.widgets.AccountCancelConfirmDialog;
import com.ug.sdk.ui.widgets.AccountCancelDialog;
import com.ug.sdk.ui.widgets.AccountCancelPromptDialog;
import com.ug.sdk.ui.widgets.AgreementDialog;
import com.ug.sdk.ui.widgets.ProtocolDialog;
import com.ug.sdk.ui.widgets.UpdateDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * SDK 管理类
 */
public class SDKManager {

    /**
     * Log tag for the LLog.log/logE calls; it is the fully qualified class name, while the direct
     * Log and LLog.d/e/w calls use the literal "UGSDK" instead.
     */
    private final static String TAG = SDKManager.class.getName();

    /**
     * volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile SDKManager instance;

    /**
     * The Activity passed most recently to init, login, loginWithDialog, showAccountCenter or
     * showPassport. Deferred login, update dialogs, permission requests and broadcasts use it, and
     * getGameMainActivity returns it, so it always follows the latest of those callers.
     */
    private Activity context;
    /**
     * Set only by init, which throws when it is null; the on* callbacks still null-check it before
     * forwarding.
     */
    private UGSDKListener listener;
    /**
     * Filled by showAccountCenter on a successful fetch and exposed through getUserCenterData; a
     * failed fetch leaves the previous value, possibly null, in place.
     */
    private UGUserCenterData userCenterData;
    /**
     * Result of the last successful passport query in showPassport, read back through
     * getPassportUser.
     */
    private UGUser passportUser;

    private UGRoleData ugRoleData;

    /**
     * inited becomes true once a config is available, and initing is true while a config request
     * is pending. login and loginWithDialog read both to decide whether to run now, defer the call
     * or start a new init.
     */
    private boolean inited = false;
    private boolean initing = false;

    /**
     * loginAfterInit marks a login requested before init finished; the success or failure path
     * clears it and then replays or fails that login. isShowLoginDialog picks loginWithDialog
     * (true, the default) or login for that replay.
     */
    private boolean loginAfterInit = false;
    private boolean isShowLoginDialog = true;

    private String customerServiceBaseUrl;

    /**
     * Private so that getInstance is the only way to obtain the shared instance.
     */
    private SDKManager() {
    }

    /**
     * 获取实例
     *
     * @return SDKManager
     */
    public static SDKManager getInstance() {
        // The first check without a lock keeps the common path cheap; the second check inside the
        // lock stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (SDKManager.class) {
                if (instance == null) {
                    instance = new SDKManager();
                }
            }
        }
        return instance;
    }

    /**
     * SDK 初始化
     * 在mainActivity的onCreate方法中调用
     *
     * @param activity 主Activity
     * @param initParams 初始化参数
     * @param listener 监听
     */
    public void init(Activity activity, UGInitParams initParams, UGSDKListener listener) {
        // The listener and Activity are stored before validation, so both are set even when the
        // check below throws.
        this.listener = listener;
        this.context = activity;

        // The init params must reach GlobalConfig before the appID/appKey check, because the check
        // reads them back from GlobalConfig.
        GlobalConfig.getInstance().setInitParams(activity, initParams);

        DeviceUtils.requestToGoogle();

        // Example: an appID that is set with an empty appKey makes the condition false, and init
        // throws RuntimeException instead of reporting through the listener, so the host must
        // supply all three values.
        if (this.listener != null && !TextUtils.isEmpty(GlobalConfig.getInstance().getAppID())
                && !TextUtils.isEmpty(GlobalConfig.getInstance().getAppKey())) {
            doQuickSDKInit();
        } else {
            throw new RuntimeException("sdk init failed. init params not valid. please check appID、 " +
                    "appKey and UGSDKListener");
        }
    }

    /**
     * 真正执行SDK初始化
     */
    private void doSDKInit() {

        // Full initialisation that always requests the config from the server. On success it
        // stores the config, calls onInitSuccess directly from the callback, then replays a
        // deferred login or runs the update check, and finally handles notification permission.
        // initing is set first so that login calls made meanwhile are deferred.
        initing = true;
        // Start time for the cost-time figure that is logged on success or failure.
        final long beginTime = System.currentTimeMillis();

        //sdk第一次初始化 发送埋点（是否联网/是否第一次安装/是否覆盖安装）
        try {
            // The network state is only logged and init goes on either way; any exception from
            // these first-event submissions is swallowed so that analytics cannot stop init.
            boolean isConnected = DeviceUtils.isNetworkOrWifiAvailable(ApplicationHolder.getCurrApplication());
            LLog.log(TAG, "init", "isConnected = " + isConnected, "isConnected");

            LLogManger.submitFirstEvent("ug_sdk_install");
            LLogManger.submitFirstEvent("ug_sdk_cover_install");
            LLogManger.submitFirstEvent("ug_sdk_first_init_begin");
        } catch (Exception e) {
        }
        UGAnalytics.getInstance().onInitBegin();

        // 收集设备信息
        try {

            // Device description sent with the init request; the channel ID is fixed at 0 and the
            // OS at 1, as the inline note says.
            UGDevice deviceInfo = new UGDevice();
            deviceInfo.setChannelID(0);
            deviceInfo.setDeviceOS(1); //1-android 默认
            deviceInfo.setDeviceDpi(DeviceUtils.getScreenDpi(context));
            deviceInfo.setDeviceID(DeviceUtils.getDeviceID(context));
            deviceInfo.setDeviceType(DeviceUtils.getModel());
            deviceInfo.setMac(DeviceUtils.getMacAddress());
            deviceInfo.setPackageName(context.getPackageName());

            //SDK 接口初始化
            UserApi.init(ApkHelper.getVersionCode(context, context.getPackageName()),
                    deviceInfo, new IApiListener<UGConfig>() {
                        @Override
                        public void onSuccess(UGConfig ugConfig) {
                            initing = false;
                            // inited is set before the listener runs, so a login called from
                            // inside onInitSuccess goes straight through instead of being
                            // deferred.
                            inited = true;
                            GlobalConfig.getInstance().setConfig(ugConfig);

                            long endTime = System.currentTimeMillis();
                            LLog.log(TAG, "init", "UGPlatform finish init cost time: " + (endTime - beginTime), "initSuccess", "92101");

                            Log.d("UGSDK", "ug sdk init success.");
                            listener.onInitSuccess();
                            LLogManger.submitFirstEvent("ug_sdk_first_init_success");
                            UGAnalytics.getInstance().onInitSuc();
                            // A login requested during init is replayed here on the UI thread;
                            // otherwise the update check runs instead, so this path never does
                            // both.
                            if (loginAfterInit) {
                                loginAfterInit = false;
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (isShowLoginDialog) {
                                            loginWithDialog(context);
                                        } else {
                                            login(context);
                                        }

                                    }
                                });

                            } else {
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        checkUpdate(context);
                                    }
                                });
                            }

                            // check google push permission
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                // On TIRAMISU and later the runtime POST_NOTIFICATIONS permission
                                // decides; older versions fall back to the app's notification
                                // switch.
                                if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") ==
                                        PackageManager.PERMISSION_GRANTED) {
                                    LLog.d("UGSDK", "notification permission has been obtained.");
                                    StoreUtils.putBoolean(context, "ug.system.push", true);
                                } else {
                                    // 如果没有授权，则请求授权
                                    String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
                                    ActivityCompat.requestPermissions(context, permissions, 90001);
                                    LLog.d("UGSDK", "pop up application.");
                                }
                            } else {
                                if (isFirebasePushNotificationPermissionGranted(context)) {
                                    LLog.d("UGSDK", "notification permission has been obtained.");
                                    StoreUtils.putBoolean(context, "ug.system.push", true);
                                } else {
                                    LLog.d("UGSDK", "Not granted notification permission.");
                                    StoreUtils.putBoolean(context, "ug.system.push", false);

                                }
                            }

                        }

                        @Override
                        public void onFailed(final int code, final String msg) {
                            // initing is cleared but inited stays false, so the next login call
                            // starts init again.
                            initing = false;
                            LLog.e("UGSDK", "ug sdk init failed. code: " + code + ";msg: " + msg);

                            long endTime = System.currentTimeMillis();
                            LLog.logE(TAG, "init", "UGPlatform failed init " + msg + " cost time: " + (endTime - beginTime), "initFailed", String.valueOf(code));

                            // After a failure, network diagnostics are started against the public
                            // info endpoint and the API base domain; onPayFailed starts the same
                            // pair of checks.
                            UGPlatform.getInstance().startHttpConfig(ApiRequest.getUrl("/api/public/info") + "?appId=" + GlobalConfig.getInstance().getAppID());
                            UGPlatform.getInstance().startMTRConfig(ApiRequest.getBaseUrl());
                            // The listener and any pending login are notified on the UI thread.
                            // The pending login becomes onLoginFailed with code 6664, and its flag
                            // is cleared so that it is never replayed.
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onInitFailed(-1, msg);
                                    if (loginAfterInit) {
                                        loginAfterInit = false;
                                        onLoginFailed(Constants.LoginCode.LOGIN_NOT_INIT, 0,
                                                "sdk init failed: " + msg);
                                    }

                                }
                            });
                        }
                    });

        } catch (Exception e) {
            // An exception thrown while the request is being built is reported as init failure
            // with code -1 on the calling thread.
            listener.onInitFailed(-1, "sdk init failed with exception: " + e.getMessage());
            LLog.e("UGSDK", "sdk init failed exception", e);
        }

    }

    /**
     * 执行SDK初始化：环境变化时重新请求配置，否则直接沿用已有配置
     */
    private void doQuickSDKInit() {

        // Unlike doSDKInit, the config request is sent only when GlobalConfig reports that the
        // environment changed; otherwise the config GlobalConfig already holds is used at once.
        // Called by init, and again by login and loginWithDialog while inited is still false.
        initing = true;
        UGAnalytics.getInstance().onInitBegin();
        final long beginTime = System.currentTimeMillis();
        // Env-changed branch: it sends the same request as doSDKInit, but its success path also
        // checks the pay region and then runs commonInitSuccess.
        if (GlobalConfig.getInstance().isEnvChanged()) {
            Log.e("UGSDK", "change env need init again: ");
            // 收集设备信息
            try {

                UGDevice deviceInfo = new UGDevice();
                deviceInfo.setChannelID(0);
                deviceInfo.setDeviceOS(1); //1-android 默认
                deviceInfo.setDeviceDpi(DeviceUtils.getScreenDpi(context));
                deviceInfo.setDeviceID(DeviceUtils.getDeviceID(context));
                deviceInfo.setDeviceType(DeviceUtils.getModel());
                deviceInfo.setMac(DeviceUtils.getMacAddress());
                deviceInfo.setPackageName(context.getPackageName());

                //SDK 接口初始化
                UserApi.init(ApkHelper.getVersionCode(context, context.getPackageName()),
                        deviceInfo, new IApiListener<UGConfig>() {
                            @Override
                            public void onSuccess(UGConfig ugConfig) {
                                initing = false;
                                inited = true;
                                GlobalConfig.getInstance().setConfig(ugConfig);

                                long endTime = System.currentTimeMillis();
                                LLog.log(TAG, "init", "UGPlatform finish init cost time: " + (endTime - beginTime), "initSuccess", "92101");

                                Log.d("UGSDK", "ug sdk init success.");
                                // The region lookup runs alongside the rest of the success
                                // handling. Only the result "KR" switches GlobalConfig to Korean;
                                // any other region, or a failed query, leaves it unchanged.
                                // Example: "KR" calls setKorean(true), while "US" is only logged.
                                checkApkRegion(context, new IPayRegionResultListener() {
                                    @Override
                                    public void onQuerySuccess(String region) {
                                        Log.d("UGSDK", "query google products is: " + region);
                                        if (region.contentEquals("KR")) {
                                            Log.d("UGSDK", "query google products is korean");
                                            LLog.log(TAG, "init", "localeCurrency : " + region, "googleInitSuccess");
                                            GlobalConfig.getInstance().setKorean(true);
                                        } else {
                                            LLog.log(TAG, "init", "localeCurrency : " + region, "googleInitSuccess");
                                        }
                                    }

                                    @Override
                                    public void onQueryFailed(int stateCode) {
                                        Log.d("UGSDK", "query google region failed!");
                                        LLog.logE(TAG, "init", "query google region failed!", "googleInitFailed");
                                    }
                                });

                                commonInitSuccess();


                            }

                            @Override
                            public void onFailed(final int code, final String msg) {
                                // Failure handling matches doSDKInit: initing is cleared, inited
                                // stays false, diagnostics start, and the listener and any pending
                                // login are failed with code 6664 on the UI thread.
                                initing = false;
                                LLog.e("UGSDK", "ug sdk init failed. code: " + code + ";msg: " + msg);

                                long endTime = System.currentTimeMillis();
                                LLog.logE(TAG, "init", "UGPlatform failed init " + msg + " cost time: " + (endTime - beginTime), "initFailed", String.valueOf(code));

                                UGPlatform.getInstance().startHttpConfig(ApiRequest.getUrl("/api/public/info") + "?appId=" + GlobalConfig.getInstance().getAppID());
                                UGPlatform.getInstance().startMTRConfig(ApiRequest.getBaseUrl());
                                context.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        listener.onInitFailed(-1, msg);
                                        if (loginAfterInit) {
                                            loginAfterInit = false;
                                            onLoginFailed(Constants.LoginCode.LOGIN_NOT_INIT, 0,
                                                    "sdk init failed: " + msg);
                                        }

                                    }
                                });
                            }
                        });

            } catch (Exception e) {
                // An exception thrown while the request is being built reports -1 directly,
                // without the diagnostics.
                listener.onInitFailed(-1, "sdk init failed with exception: " + e.getMessage());
                LLog.e("UGSDK", "sdk init failed exception", e);
            }

        } else {
            Log.e("UGSDK", "env is same init go on: ");

            // Cached-config branch: init is marked done at once, and the region check runs without
            // any config request.
            initing = false;
            inited = true;
            checkApkRegion(context, new IPayRegionResultListener() {
                @Override
                public void onQuerySuccess(String region) {
                    Log.d("UGSDK", "query google products is: " + region);
                    if (region.contentEquals("KR")) {
                        Log.d("UGSDK", "query google products is korean");
                        LLog.log(TAG, "init", "localeCurrency : " + region, "googleInitSuccess");
                        GlobalConfig.getInstance().setKorean(true);
                    } else {
                        LLog.log(TAG, "init", "localeCurrency : " + region, "googleInitSuccess");
                    }
                }

                @Override
                public void onQueryFailed(int stateCode) {
                    Log.d("UGSDK", "query google region failed!");
                    LLog.logE(TAG, "init", "query google region failed!", "googleInitFailed");
                }
            });
            commonInitSuccess();
        }

    }

    /**
     * Shared success tail: it notifies the listener, records first-success analytics, then replays
     * a deferred login or runs the update check, and finally handles notification permission.
     * context must already be set, because every step uses it.
     */
    private void commonInitSuccess() {
        // onInitSuccess is posted 200 ms later on the main looper, so it always runs on the UI
        // thread and after the deferred login or update check below has already been started or
        // queued.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onInitSuccess();
                    Log.d("UGSDK", "listener.onInitSuccess finished !");
                }

            }
        }, 200);

        LLogManger.submitFirstEvent("ug_sdk_first_init_success");
        UGAnalytics.getInstance().onInitSuc();
        // The flag is cleared before the replay is posted, so a second completion cannot replay
        // the same login again.
        if (loginAfterInit) {
            loginAfterInit = false;
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isShowLoginDialog) {
                        loginWithDialog(context);
                    } else {
                        login(context);
                    }

                }
            });

        } else {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    checkUpdate(context);
                }
            });
        }

        // check google push permission
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On TIRAMISU and later, a missing POST_NOTIFICATIONS permission is requested with
            // request code 90001, and ug.system.push is left unchanged here because this class has
            // no handler for that result. On older versions the value from
            // isFirebasePushNotificationPermissionGranted is written as ug.system.push in both
            // cases.
            if (ContextCompat.checkSelfPermission(context, "android.permission.POST_NOTIFICATIONS") ==
                    PackageManager.PERMISSION_GRANTED) {
                LLog.d("UGSDK", "notification permission has been obtained.");
                StoreUtils.putBoolean(context, "ug.system.push", true);
            } else {
                // 如果没有授权，则请求授权
                String[] permissions = {"android.permission.POST_NOTIFICATIONS"};
                ActivityCompat.requestPermissions(context, permissions, 90001);
                LLog.d("UGSDK", "pop up application.");
            }
        } else {
            if (isFirebasePushNotificationPermissionGranted(context)) {
                LLog.d("UGSDK", "notification permission has been obtained.");
                StoreUtils.putBoolean(context, "ug.system.push", true);
            } else {
                LLog.d("UGSDK", "Not granted notification permission.");
                StoreUtils.putBoolean(context, "ug.system.push", false);

            }
        }

    }


    /**
     * 查询账号地区
     */
    private void checkApkRegion(final Activity context, final IPayRegionResultListener listener) {
        /*is korean channel auto check*/
        if (GlobalConfig.getInstance().isKoreanChannelAutoCheck()) {
            /*support google service*/
            if (DeviceUtils.isGooglePlayServicesAvailable(context)) {
                /*is already korean channel*/
                if (!GlobalConfig.getInstance().isKoreanChannel()) {
                    // getPayRegion is reached only when auto-check is enabled, Google Play
                    // services are available and the build is not already the Korean channel. In
                    // every other case the listener is never called, so callers must not wait on
                    // it.
                    getPayRegion(context, listener);
                } else {
                    LLog.log(TAG, "queryRegion", "checkApkRegion already koren apk", "checkApkRegion");
                }

            } else {
                LLog.log(TAG, "queryRegion", "checkApkRegion isGooglePlayServicesAvailable false", "checkApkRegion");
            }
        }
    }

    /**
     * Reads the app's notification switch through NotificationManagerCompat; commonInitSuccess
     * uses it on versions before TIRAMISU to set ug.system.push.
     */
    public boolean isFirebasePushNotificationPermissionGranted(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }


    /**
     * 协议检查更新
     */
    private void checkProtocol(Activity activity) {
        // With the protocol feature switched off, the agreement check is skipped and the update
        // check runs directly.
        if (!GlobalConfig.getInstance().isProtocolOpen()) {
            LLog.d("UGSDK", "privacy url is not open in manage console, just ignore privacy check");
            checkUpdate(activity);
            return;
        }

        String privacyProtocolUrl = GlobalConfig.getInstance().getPrivacyProtocolUrl();
        String userProtocolUrl = GlobalConfig.getInstance().getUserProtocolUrl();

        int privacyProtocolVersion = GlobalConfig.getInstance().getPrivacyProtocolVersion();
        int userProtocolVersion = GlobalConfig.getInstance().getUserProtocolVersion();

        LLog.d("UGSDK", "privacy protocol ver: " + privacyProtocolVersion +
                "privacy protocol url: " + privacyProtocolUrl + ";user protocol url: " + userProtocolUrl);

        LLog.d("UGSDK", "user protocol ver: " + userProtocolVersion + ";user protocol url: " + userProtocolUrl);

        // The locally stored versions default to 0, so on a fresh install any server version above
        // 0 resets the agreement. Example: with server privacy version 3 and stored version 2,
        // ug.agreement is set to false and the dialog shows.
        int localPrivacyProtocolVersion = StoreUtils.getInt(activity,
                "ug_privacy_protocol_ver", 0);

        int localUserProtocolVersion = StoreUtils.getInt(activity,
                "ug_user_protocol_ver", 0);

        // 当未查看或是版本有更新的情况，都会重新弹窗获取协议查看结果
        if (privacyProtocolVersion > localPrivacyProtocolVersion ||
                userProtocolVersion > localUserProtocolVersion) {
            StoreUtils.putBoolean(activity, "ug.agreement", false);
        }

        // When the dialog is shown, checkUpdate is not called here; the update check follows only
        // an agreement that is already recorded.
        boolean hasAgreement = StoreUtils.getBoolean(activity, "ug.agreement", false);
        if (hasAgreement) {
            LLog.d("UGSDK", "curr device is already agree the privacy, just ignore privacy check");
            checkUpdate(activity);
        } else {
            AgreementDialog dialog = new AgreementDialog(activity);
            dialog.showDialog();
        }
    }

    /**
     * 版本检查更新
     *
     * @param activity 主Activity
     */
    public void checkUpdate(Activity activity) {

        // When the config carries no version info, no update check takes place.
        if (GlobalConfig.getInstance().getVersion() == null) {
            LLog.i("UGSDK", "SDKManager checkUpdate GlobalConfig.getInstance().getVersion() == null");
            return;
        }

        String sdkVersionName = GlobalConfig.getInstance().getAppVersionName();
        String sdkVersionCode = GlobalConfig.getInstance().getAppVersionCode();

        LLog.i("UGSDK", "checkUpdate  sdkVersionName " + sdkVersionName);
        LLog.i("UGSDK", "checkUpdate  sdkVersionCode " + sdkVersionCode);

        // The server code is compared with the app's own code parsed as a long. sdkVersionCode
        // must be numeric, or Long.parseLong throws, and nothing here catches that exception.
        // Example: a server code of 120 against an app code of "118" shows UpdateDialog; a server
        // code of 0 or below never shows it.
        Integer serverVersionCode = GlobalConfig.getInstance().getVersion().getVersionCode();

        LLog.i("UGSDK", "SDKManager cached versionCode " + serverVersionCode);

        // 按版本号比较
        if (serverVersionCode > 0 && serverVersionCode > Long.parseLong(sdkVersionCode)) {
            LLog.i("UGSDK", "should update apk ");
            UpdateDialog updateDialog = new UpdateDialog(activity, GlobalConfig.getInstance().getVersion());
            updateDialog.showDialog();
        }

    }

    /**
     * 打开登录页面
     *
     * @param activity
     */
    public void login(Activity activity) {

        // While init is pending, the request is only flagged, with the non-dialog mode for the
        // replay.
        if (initing) {
            this.isShowLoginDialog = false;
            this.loginAfterInit = true;
            LLog.w("UGSDK", "sdk now is initing. login will be called after init");
            return;
        }

        // Neither inited nor initing, for example after a failed init: the non-dialog mode is
        // recorded, the login is flagged and init starts again. The login then runs from the init
        // success path or fails with code 6664.
        if (!inited) {
            this.isShowLoginDialog = false;
            LLog.w("UGSDK", "sdk now is not inited. retry and login after init.");
            this.loginAfterInit = true;
            doQuickSDKInit();
            return;
        }
        // When login is switched off in the config, a tip is shown and the listener gets
        // onLoginFailed with code 6665.
        if (!GlobalConfig.getInstance().isLoginOpen()) {
            ResourceUtils.showTip(activity, "R.string.ug_login_closed");
            onLoginFailed(Constants.LoginCode.LOGIN_GM_CLOSE, 0, "sdk login is closed");
            return;
        }

        // Only this non-dialog path resends the oc params before login; loginWithDialog does not.
        DeviceUtils.resendAllOcParams(activity);

        // context is updated only after all the checks pass, so a deferred login replays on the
        // Activity that was stored before this call.
        this.context = activity;
        //login
        UGLoginManager.getInstance().gaLogin(activity);
    }

    /**
     * 以弹框形式打开登录页面
     *
     * @param activity
     */
    public void loginWithDialog(Activity activity) {
        // Gating is the same as in login, but this path records dialog mode and hands off to
        // gaDialogLogin.
        if (initing) {
            this.isShowLoginDialog = true;
            this.loginAfterInit = true;
            LLog.w("UGSDK", "sdk now is initing. login will be called after init");
            return;
        }

        if (!inited) {
            this.isShowLoginDialog = true;
            LLog.w("UGSDK", "sdk now is not inited. retry and login after init.");
            this.loginAfterInit = true;
            doQuickSDKInit();
            return;
        }

        if (!GlobalConfig.getInstance().isLoginOpen()) {
            ResourceUtils.showTip(activity, "R.string.ug_login_closed");
            onLoginFailed(Constants.LoginCode.LOGIN_GM_CLOSE, 0, "sdk login is closed");
            return;
        }

        this.context = activity;
        //login
        UGLoginManager.getInstance().gaDialogLogin(activity);
    }

    /**
     * 登出SDK
     */
    public void logout(Activity activity) {
        // The listener's onLogout is called as soon as UGLoginManager.logout returns; onLogout
        // further down makes the same listener call without going through UGLoginManager.
        LLog.d("UGSDK", "sdk logout called");
        UGLoginManager.getInstance().logout(activity);
        if (null != listener) {
            listener.onLogout();
        }
    }

    /**
     * 打开账号注销页面
     *
     * @param activity
     */
    public void deleteCurrentAccount(Activity activity) {
        // The removal-buffer flag chooses between the confirm dialog and the plain cancel dialog.
        if (GlobalConfig.getInstance().isAccountRemoveBufferOpen()) {
            AccountCancelConfirmDialog accountCancelConfirmDialog = new AccountCancelConfirmDialog(activity);
            accountCancelConfirmDialog.showDialog();
        } else {
            AccountCancelDialog accountCancelDialog = new AccountCancelDialog(activity);
            accountCancelDialog.showDialog();
        }

    }

    /**
     * 打开用户中心
     *
     * @param activity
     */
    public void showAccountCenter(final Activity activity) {
        this.context = activity;
        // With no logged-in user, only a warning is logged and the caller gets no callback.
        UGUser currUser = UGLoginManager.getInstance().getCurrLoginUser();
        if (currUser == null) {
            LLog.w("UGSDK", "user is not login. account center show failed");
            return;
        }

        // The user center activity opens whether the fetch succeeds or fails; after a failure
        // userCenterData keeps its previous value, which is null on first use.
        UserCenterApi.fetchUserCenterInfo(currUser, new IApiListener<UGUserCenterData>() {
            @Override
            public void onSuccess(UGUserCenterData ugUserCenterData) {
                userCenterData = ugUserCenterData;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                LLog.w("UGSDK", "user center data fetch failed.msg:" + msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(activity, UserCenterActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        });
    }

    /**
     * 打开passport
     *
     * @param activity
     */
    public void showPassport(final Activity activity) {
        this.context = activity;

        // The loading indicator is shown before the login check, so every exit below has to hide
        // it; the not-logged-in return and both callbacks all do.
        UGLoadingUtils.showLoading(context);
        UGUser currUser = UGLoginManager.getInstance().getCurrLoginUser();
        if (currUser == null) {
            LLog.w("UGSDK", "user is not login. passport show failed");
            UGLoadingUtils.hideLoading();
            ResourceUtils.showTip(activity, "R.string.ug_pay_need_login");
            return;
        }
        UserCenterApi.queryPassportInfo(currUser, new IApiListener<UGUser>() {

            @Override
            public void onSuccess(UGUser ugUser) {
                LLog.log(TAG, "center", "user center data fetch success", "queryPassportInfo");

                // Stored before PassportActivity is started, so getPassportUser already returns
                // this result by the time the activity opens.
                passportUser = ugUser;

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoadingUtils.hideLoading();
                        Intent intent = new Intent(activity, PassportActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }

            @Override
            public void onFailed(int code, final String msg) {
                LLog.w("UGSDK", "user center data fetch failed.msg:" + msg);
                LLog.logE(TAG, "center", "user center data fetch failed.msg: " + msg, "queryPassportInfo");
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UGLoadingUtils.hideLoading();
                        // The server's failure message is shown directly as the tip text.
                        ResourceUtils.showTip(activity, msg);
                    }
                });

            }
        });

    }

    /**
     * 查询所有商品 需要手动调用 无返回
     *
     * @param activity
     */
    public void getAllProducts(final Activity activity) {
        // Nothing is returned here; the overload below takes an IQueryResultListener for callers
        // that need the result.
        UGPayManager.getInstance().fetchAllProducts(activity);
    }

    /**
     * 查询所有商品(有回调)
     *
     * @param activity
     */
    public void getAllProducts(final Activity activity, IQueryResultListener listener) {
        UGPayManager.getInstance().fetchAllProducts(activity, listener);
    }

    /**
     * 查询账号地区
     */
    public void getPayRegion(final Activity activity, final IPayRegionResultListener listener) {
        // Also used by checkApkRegion during init.
        UGPayManager.getInstance().getPayRegion(activity, listener);
    }


    /**
     * 商品支付
     *
     * @param activity
     * @param order    订单
     */
    public void pay(final Activity activity, UGOrder order) {
        // A null order returns without calling onPayFailed, so the listener hears nothing and no
        // loading indicator appears.
        if (order == null) {
            LLog.logE(TAG, "pay", "sdk pay failed. order is null");
            return;
        }

        // An empty currency is replaced on the order object itself, so the caller's own order
        // reads "USD" afterwards.
        if (TextUtils.isEmpty(order.getCurrency())) {
            LLog.w("UGSDK", "price currency is not set. use USD default.");
            order.setCurrency("USD");
        }


        //用户未登录
        if (!UGLoginManager.getInstance().isUserAlreadyLogin()) {

            // Not logged in: the attempt is logged, a tip is shown and the failure goes out with
            // the string code "92460" through the String overload of onPayFailed, which also hides
            // the loading indicator and starts diagnostics.
            LLog.logE(TAG, "pay", "pay failed. user not login. serverID: " + order.getServerID() + ";roleID: " + order.getRoleID()
                    + ";cpOrderID: " + order.getCpOrderID() + ";productID: " + order.getProductID(), "pay", "92456");

            ResourceUtils.showTip(activity, "R.string.ug_pay_need_login");
            onPayFailed(order, "92460", "sdk pay failed. user not login");
            return;
        }

        // 游客账号且未开放游客支付时，提示绑定账号
        if (UGLoginManager.getInstance().getCurrLoginUser().getAccountType() == Constants.LoginType.Visitor &&
                !GlobalConfig.getInstance().isTouristPaymentOpen()) {
            // Account type 1 with tourist payment closed ends with a binding prompt only; neither
            // onPayFailed nor onPaySuccess is called for this order.
            AccountBindingPromptDialog prompt = new AccountBindingPromptDialog(activity, 1);
            prompt.showDialog();
            return;
        }

        //sdk payment open
        if (!GlobalConfig.getInstance().isPayOpen()) {

            // With payment switched off, the failure is reported with code -1, which the int
            // overload turns into "-1".
            LLog.e("UGSDK", "pay failed. the payment function is not enabled. serverID: " + order.getServerID() + ";roleID: " + order.getRoleID()
                    + ";cpOrderID: " + order.getCpOrderID() + ";productID: " + order.getProductID());

            ResourceUtils.showTip(activity, "R.string.ug_pay_closed");
            onPayFailed(order, -1, "sdk pay is closed");
            return;
        }

        // The loading indicator is shown here and is hidden in this class only by onPaySuccess or
        // onPayFailed.
        if (activity != null) {
            activity.runOnUiThread(() -> {
                UGLoadingUtils.showLoading(activity);
            });
        }

        //pay action
        UGPayManager.getInstance().pay(activity, order);
    }

    /**
     * 自定义事件埋点
     *
     * @param eventName 事件名称
     * @param event     事件传入json Map 参数
     */
    public void onCustomEvent(String eventName, Map<String, Object> event) {
        // Events go straight to UGAnalytics; the callers in this class pass null as the event map.
        UGAnalytics.getInstance().onCustomEvent(eventName, event);
    }

    /**
     * 提交游戏角色数据
     *
     * @param activity
     * @param roleData 游戏角色信息
     */
    public void submitGameData(Activity activity, UGRoleData roleData) {

        // roleData and its type must not be null, because the switch unboxes getType(). Analytics
        // and plugin dispatch happen here before the validation below, so they fire even when the
        // upload is rejected later. Types outside 1 to 5 skip dispatch but still reach validation.
        switch (roleData.getType()) {
            case 2: // 进入游戏
                LLogManger.submitFirstEvent("ug_sdk_first_enter_success");

                UGPayManager.getInstance().onEnterGame(activity);
                UGAnalytics.getInstance().onEnterGame(roleData);
                UGSupport.getInstance().onEnterGame(roleData);
                try {
                    // Broadcast restricted to this app's own package by setPackage; content is a
                    // JSON string whose keys are added only when their values are non-empty.
                    // Example: a uid "u1" with an empty account ID gives a JSON that has uid but
                    // no account_id.
                    Intent intent = new Intent("ug_broadcast_action");
                    JSONObject content = new JSONObject();
                    if (UGLoginManager.getInstance().getCurrLoginUser() != null &&
                            !TextUtils.isEmpty(UGLoginManager.getInstance().getCurrLoginUser().getUid())) {
                        content.put("uid", UGLoginManager.getInstance().getCurrLoginUser().getUid());
                    }

                    if (!TextUtils.isEmpty(roleData.getAccountID())) {
                        content.put("account_id", roleData.getAccountID());
                    }

                    if (!TextUtils.isEmpty(roleData.getServerID())) {
                        content.put("server_id", roleData.getServerID());
                    }

                    if (!TextUtils.isEmpty(roleData.getRoleID())) {
                        content.put("role_id", roleData.getRoleID());
                    }


                    intent.putExtra("content", content.toString());
                    intent.setPackage(activity.getPackageName());
                    LLog.d("UGSDK", "send broadcast");
                    activity.sendBroadcast(intent);
                } catch (Exception e) {
                    LLog.e("UGSDK", "submitGameData TYPE_ENTER_GAME send broadcast", e);
                }


                break;
            case 4: // 离开游戏
                UGAnalytics.getInstance().onExitGame(roleData);
                break;
            case 3: // 角色升级
                UGAnalytics.getInstance().onLevelup(roleData);
                break;
            case 1: // 创建角色
                UGAnalytics.getInstance().onCreateRole(roleData);
                break;
            case 5: // 删除角色
                UGAnalytics.getInstance().onDelRole(roleData);
                // Deleting a role also calls UserApi.delRoleData, on top of the generic upload
                // below when validation passes.
                UserApi.delRoleData(roleData);
                break;
        }

        try {
            UGUser currentUser = UGLoginManager.getInstance().getCurrLoginUser();
            // Upload requires a logged-in user with a uid, a role uid equal to that uid, a type
            // above 0, and non-empty server and role IDs; any miss only logs and returns. Example:
            // a role uid "a" while logged in as "b" is not uploaded.
            if (currentUser == null || TextUtils.isEmpty(currentUser.getUid())) {
                LLog.e("UGSDK", "submitGameData failed. currLoginedUser is null.");
                return;
            }

            if (TextUtils.isEmpty(roleData.getUid()) || !roleData.getUid().equals(currentUser.getUid())) {
                LLog.e("UGSDK", "submitGameData uid is empty or is not same");
                return;
            }
            LLog.d("UGSDK", "submitGameData role uid: " + roleData.getUid());

            if (roleData.getType() == null || roleData.getType() <= 0 ||
                    TextUtils.isEmpty(roleData.getServerID()) || TextUtils.isEmpty(roleData.getRoleID())) {
                LLog.e("UGSDK", "submitGameData failed. invalid params.");
                return;
            }
            //提交数据
            RoleApi.upload(roleData);
        } catch (Exception e) {
            LLog.e("UGSDK", "submitGameData failed with exception.", e);
        }
    }

    /**
     * onCreate, onStart, onStop and onRestart only log; the actual work happens in onResume,
     * onPause and onDestroy.
     */
    public void onCreate(Activity activity) {
        LLog.d("UGSDK", "onCreate called in SDKManager");
    }

    public void onStart(Activity activity) {
        LLog.d("UGSDK", "onStart called in SDKManager");
    }

    public void onResume(Activity activity) {
        LLog.d("UGSDK", "onResume called in SDKManager");

        // The floating view is shown on every resume and hidden on every pause, so it follows the
        // Activity that is visible.
        UGLoginManager.getInstance().showFloatingView(activity);
        UGPayManager.getInstance().onResume(activity);
        UGPlugins.getInstance().getActivityListeners().onResume(activity);
    }

    public void onPause(Activity activity) {
        LLog.d("UGSDK", "onPause called in SDKManager");

        UGLoginManager.getInstance().hideFloatingView();
        UGPlugins.getInstance().getActivityListeners().onPause(activity);

    }

    public void onStop(Activity activity) {
        LLog.d("UGSDK", "onStop called in SDKManager");
    }

    public void onRestart(Activity activity) {
        LLog.d("UGSDK", "onRestart called in SDKManager");
    }

    public void onDestroy(Activity activity) {
        LLog.d("UGSDK", "onDestroy called in SDKManager");
        // Destroy is forwarded to the pay manager and to the plugin activity listeners.
        UGPayManager.getInstance().onDestroy(activity);
        UGPlugins.getInstance().getActivityListeners().onDestroy(activity);

    }

    /**
     * Every activity result is handed to ActivityLifeCycleManager without any filtering by request
     * code.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ActivityLifeCycleManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * region action callback
     */

    public void onLogout() {
        // Unlike logout, this callback does not call UGLoginManager; it only informs the listener.
        LLog.d("UGSDK", "sdk on logout called");
        if (null != listener) {
            listener.onLogout();
        }
    }

    public void onLoginSuccess(int accountType, UGUser user) {
        // user must not be null, because it is dereferenced right away.
        LLog.d("UGSDK", "account Removed:" + user.getRemoved());
        LLog.log(TAG, "login", "sdk login success: " + " type:" + accountType + "; login result:" + user.getUid() + "; " + user, "onLoginSuccess", "92201");

        //取消正常逻辑，进入注销流程
        if (user.getRemoved() == 2) {
            // Removed state 2 diverts to the cancellation prompt and returns before the listener,
            // analytics, broadcast and floating view, so the host gets no login success for this
            // user.
            AccountCancelPromptDialog accountCancelPromptDialog = new AccountCancelPromptDialog(getGameMainActivity(), accountType, user);
            accountCancelPromptDialog.showDialog();
            return;
        }

        // 游客登录时提示绑定账号
        if (accountType == Constants.LoginType.Visitor && GlobalConfig.getInstance().isShowGuestBindFragment()) {
            // Account type 1 with the guest-bind option shows a binding prompt but does not stop
            // the flow; the listener still receives the success.
            LLog.d("UGSDK", "account lan:" + DeviceUtils.getLanguage(context));
            AccountBindingPromptDialog prompt = new AccountBindingPromptDialog(context, 0);
            prompt.showDialog();
        }

        // Device and push identifiers are attached to the user object before it reaches the
        // listener, so the host sees them on the login result.
        user.setGaid(DeviceUtils.getGaid());
        user.setFcmToken(DeviceUtils.getFcmToken());
        user.setAdid(DeviceUtils.getAdid());
        user.setAfid(DeviceUtils.getAfid());
        user.setOaid(DeviceUtils.getOaid());
        if (listener != null) {
            listener.onLoginSuccess(user);
        }

        // onRegister is keyed by user.getAccountType(), while the event switch below uses the
        // accountType argument instead.
        if (user.isNewAccount()) {
            UGAnalytics.getInstance().onRegister(user.getAccountType());
        }

        // Maps the accountType argument to a per-provider event name; a type without a case, for
        // example 2, 5 or 8, sends no provider event.
        switch (accountType) {
            case Constants.LoginType.Facebook:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_fb_login", null);
                break;

            case Constants.LoginType.Line:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_line_login", null);
                break;

            case Constants.LoginType.Google:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_gg_login", null);
                break;

            case Constants.LoginType.Huawei:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_huawei_login", null);
                break;

            case Constants.LoginType.Naver:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_naver_login", null);
                break;

            case Constants.LoginType.Kakao:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_kakao_login", null);
                break;

            case Constants.LoginType.Twitter:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_twitter_login", null);
                break;
            case Constants.LoginType.Apple:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_apple_login", null);
                break;
            case Constants.LoginType.Visitor:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_guest_login", null);
                break;
        }

        LLogManger.submitFirstEvent("ug_sdk_first_login");
        UGAnalytics.getInstance().onLogin();
        UGSupport.getInstance().onLogin();

        try {
            // Requires a uid and a stored context; the broadcast carries only the uid and is
            // limited to this package.
            if (!TextUtils.isEmpty(user.getUid()) && context != null) {
                Intent intent = new Intent("ug_broadcast_action");
                JSONObject content = new JSONObject();
                content.put("uid", user.getUid());
                intent.putExtra("content", content.toString());
                intent.setPackage(context.getPackageName());
                LLog.d("lalala==", "send broadcast");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LLog.e("UGSDK", "lalala==" + e);
        }

        // The floating view is shown on the Activity held in context, which is the last one stored
        // and not necessarily the one that performed the login.
        UGLoginManager.getInstance().showFloatingView(getGameMainActivity());
    }

    public void onLoginCanceled(String msg) {
        LLog.e("UGSDK", "sdk login canceled");

        if (listener != null) {
            // Cancellation is reported to the host as a login failure with code 6661, without the
            // analytics event that onLoginFailed sends.
            listener.onLoginFailed(Constants.LoginCode.LOGIN_CANCEL, msg);
        }
    }

    public void onLoginFailed(int errorCode, int accountType, String errorMsg) {
        // Also used for failures raised before login in this class: 6664 after a failed init and
        // 6665 when login is switched off.
        LLog.logE(TAG, "login", "sdk login failed. login type:" + accountType + ";error msg:" + errorMsg, "onLoginFailed", String.valueOf(errorCode));

        if (listener != null) {
            listener.onLoginFailed(errorCode, errorMsg);
        }

        UGAnalytics.getInstance().onCustomEvent("ug_sdk_login_failed", null);
    }

    public void onUpgradeSuccess(int accountType, UGUser user) {
        LLog.d("UGSDK", "sdk visitor upgrade success. login type:" + accountType + ";login result:" + user.getUid());
        if (listener != null) {
            listener.onUpgradeSuccess(user);
        }
        // Covers fewer types than the login switch: types 12 and 1 send no registration event.
        switch (accountType) {
            case Constants.LoginType.Facebook:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_fb", null);
                break;

            case Constants.LoginType.Line:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_line", null);
                break;

            case Constants.LoginType.Google:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_gg", null);
                break;

            case Constants.LoginType.Huawei:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_huawei", null);
                break;

            case Constants.LoginType.Naver:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_naver", null);
                break;

            case Constants.LoginType.Kakao:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_kakao", null);
                break;

            case Constants.LoginType.Twitter:
                UGAnalytics.getInstance().onCustomEvent("ug_sdk_registration_Twitter", null);
                break;
        }
    }

    public void onPaySuccess(UGOrder order) {
        UGLoadingUtils.hideLoading();
        // order must not be null here, since toJSONObject is called on it directly; onPayFailed
        // checks for a null order before logging it.
        LLog.log(TAG, "pay", "sdk pay success order: " + order.toJSONObject().toString(), "onPaySuccess", "92401");
        if (listener != null) {
            listener.onPaySuccess(order);
        }
        UGAnalytics.getInstance().onPurchase(order);
    }


    public void onPayFailed(UGOrder order, int errorCode, String errorMsg) {
        // Turns numeric codes into strings so that both overloads reach the listener's String-code
        // onPayFailed.
        onPayFailed(order, String.valueOf(errorCode), errorMsg);
    }

    public void onPayFailed(UGOrder order, String errorCode, String errorMsg) {
        UGLoadingUtils.hideLoading();
        LLog.logE(TAG, "pay", "sdk pay failed. code: " + errorCode + ";msg:" + errorMsg + " ;order ="
                + (order == null ? "" : order.toJSONObject().toString()), "onPayFailed", String.valueOf(errorCode));
        if (listener != null) {
            listener.onPayFailed(errorCode, errorMsg);
        }
        UGAnalytics.getInstance().onPurchaseFailed(order);
        // Every payment failure starts the HTTP and MTR diagnostics, the same pair that is started
        // after an init failure.
        UGPlatform.getInstance().startHttpConfig(ApiRequest.getUrl("/api/public/info") + "?appId=" + GlobalConfig.getInstance().getAppID());
        UGPlatform.getInstance().startMTRConfig(ApiRequest.getBaseUrl());
    }

    public void onFetchProductsSuccess(List<UGProduct> products) {
        if (null != listener) {
            // Success sends result code 0 with the list; onFetchProductsFailed sends -1 with null.
            listener.onProductsResult(0, products);
        }
    }

    public void onFetchProductsFailed() {
        if (null != listener) {
            listener.onProductsResult(-1, null);
        }
    }

    /**
     * showAgreementDialog also calls this directly with true when no protocol is enabled.
     */
    public void onPolicyResult(boolean isSuccess) {
        if (null != listener) {
            listener.onPolicyResult(isSuccess);
        }
    }

    public void onSwitchAccount(UGUser user) {

        // A user in removed state 2 gets the cancellation prompt, built with the extra false
        // argument, and the host is not told about the switch; a null user is passed to the
        // listener as it is.
        if (null != user && user.getRemoved() == 2) {
            AccountCancelPromptDialog accountCancelPromptDialog = new AccountCancelPromptDialog(getGameMainActivity(), user.getAccountType(), user, false);
            accountCancelPromptDialog.showDialog();
            return;
        }

        if (null != listener) {
            listener.onSwitchAccount(user);
        }
    }

    public void onShareResult(boolean isSuccess) {
        if (null != listener) {
            listener.onShareResult(isSuccess);
        }
    }

    /**
     * end region
     */

    /**
     * 获取SDK上下文
     *
     * @return SDK上下文
     */
    public Activity getGameMainActivity() {
        // Returns whichever Activity was stored last, and null before init.
        return context;
    }

    /**
     * 获取用户中心数据
     *
     * @return 用户中心数据
     */
    public UGUserCenterData getUserCenterData() {
        return userCenterData;
    }

    /**
     * 获取firebase 的 fcmToken
     */
    public void getFCMToken(Activity activity) {
        LLog.d("UGSDK", "firebase auto init");
        if (listener != null) {
            // Both push preferences default to false when they were never stored.
            boolean appPush = StoreUtils.getBoolean(activity, "ug.app.push", false);
            boolean otherPush = StoreUtils.getBoolean(activity, "ug.other.push", false);
            listener.onPushToken(DeviceUtils.getFcmToken(), appPush, otherPush);
        }
    }


    public UGUser getPassportUser() {
        return passportUser;
    }

    public void showCustomServiceCenter(Activity activity, UGRoleData ugRoleData, String endUrl) {
        // The URL is read from GlobalConfig; when it is empty, nothing opens.
        String customerServiceBaseUrl = GlobalConfig.getInstance().getCustomerServiceBaseUrl();
        if (TextUtils.isEmpty(customerServiceBaseUrl)) {
            LLog.e("UGSDK", "customerServiceBaseUrl is null");
            return;
        }

        // Every trailing slash is stripped so that endUrl can start with one. Example: a base of
        // "cs//" plus "/faq" gives "cs/faq".
        while (customerServiceBaseUrl.endsWith("/")) {
            customerServiceBaseUrl = customerServiceBaseUrl.substring(0, customerServiceBaseUrl.length() - 1);
        }
        /*
         * userInfo json 中补充 server_id、role_id
         */
        String userInfoJson = "";
        // server_id and role_id are added to the role map. If building the JSON throws, an empty
        // string is sent as roleData and the page still opens.
        Map<String, Object> data = DataUtils.getInstance().roleToMap(ugRoleData);
        try {
            data.put("server_id", ugRoleData.getServerID());
            data.put("role_id", ugRoleData.getRoleID());
            JSONObject roleJsonObject = new JSONObject(data);
            userInfoJson = roleJsonObject.toString();
        } catch (Exception e) {
            LLog.w("UGSDK", "role to json err:" + e);
        }

        Intent intent = new Intent(activity, CustomerWebActivity.class);
        intent.putExtra("roleData", userInfoJson);
        intent.putExtra("url", customerServiceBaseUrl + endUrl);
        activity.startActivity(intent);
    }

    /**
     * 打开目前的政协弹窗
     *
     * @param activity
     */
    public void showAgreementDialog(final Activity activity) {
        LLog.d("UGSDK", "isProtocolOpen: " + GlobalConfig.getInstance().isProtocolOpen());
        // A locally enabled protocol takes precedence over the server one; when neither is on, the
        // policy result is reported as accepted at once, even though the log line above shows only
        // the server flag.
        if (GlobalConfig.getInstance().isLocalProtocolOpen()) {
            new ProtocolDialog(activity).showDialog();
        } else {
            if (GlobalConfig.getInstance().isProtocolOpen()) {
                AgreementDialog dialog = new AgreementDialog(activity);
                dialog.showDialog();
            } else {
                getInstance().onPolicyResult(true);
            }
        }
    }

    /**
     * 打开目前的用户政协
     *
     * @param activity
     */
    public void showUserAgreementWeb(final Activity activity, final UGWebOption webOption) {
        // The title comes from a string resource and the URL from the server config; an analytics
        // event is sent before the page opens.
        String policy = ResourceUtils.getString(activity, "R.string.ug_user_policy");
        getInstance().onCustomEvent("ug_sdk_agreement_show", null);
        ProtocolActivity.showProtocol(activity, policy, GlobalConfig.getInstance().getUserProtocolUrl(), webOption);
    }

    /**
     * 打开目前的隐私政协
     *
     * @param activity
     */
    public void showPrivacyAgreementWeb(final Activity activity, final UGWebOption webOption) {
        String policy = ResourceUtils.getString(activity, "R.string.ug_privacy_policy");
        getInstance().onCustomEvent("ug_sdk_policy_show", null);
        ProtocolActivity.showProtocol(activity, policy, GlobalConfig.getInstance().getPrivacyProtocolUrl(), webOption);
    }

    public void showGoogleReviewFlow(final Activity activity) {
        LLog.d("UGSDK", "showGoogleReviewFlow");
        try {
            // Two steps: requestReviewFlow obtains a ReviewInfo, and launchReviewFlow is then
            // started on the UI thread. onReviewComplete is sent once on every outcome: when the
            // flow completes, when the request fails, or when creating the request throws.
            ReviewManager manager = ReviewManagerFactory.create(activity);
            Task<ReviewInfo> request = manager.requestReviewFlow();
            request.addOnCompleteListener(task -> {
                if (task.isSuccessful()) {
                    // We can get the ReviewInfo object
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ReviewInfo reviewInfo = task.getResult();
                            Task<Void> flow = manager.launchReviewFlow(activity, reviewInfo);
                            flow.addOnCompleteListener(flowTask -> {
                                if (null != listener) {
                                    listener.onReviewComplete();
                                    LLog.d("UGSDK", "showGoogleReviewFlow onReviewComplete");
                                }
                                LLog.d("UGSDK", "show review flow:" + flowTask);
                            });
                        }
                    });

                } else {
                    // There was some problem, log or handle the error code.
                    if (null != listener) {
                        listener.onReviewComplete();
                        LLog.d("UGSDK", "showGoogleReviewFlow onReviewComplete");
                    }
                    LLog.d("UGSDK", "show review flow failed:" + task);
                }
            });
        } catch (Exception e) {
            if (null != listener) {
                listener.onReviewComplete();
            }
            LLog.e("UGSDK", "show review flow Exception:" + e);

        }
    }

    public void showHuaweiReviewFlow(final Activity activity) {
        LLog.d("UGSDK", "showHuaweiReviewFlow");
        try {
            // Opens the app's detail page in the store app with that package. onReviewComplete is
            // sent right after startActivity returns or throws, not when the user comes back.
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", activity.getPackageName());
            activity.startActivity(intent);
            LLog.d("UGSDK", "showHuaweiReviewFlow suc");
        } catch (Exception e) {
            LLog.d("UGSDK", "showHuaweiReviewFlow err:" + e);
        }
        if (null != listener) {
            listener.onReviewComplete();
            LLog.d("UGSDK", "showHuaweiReviewFlow onReviewComplete");
        }
        LLog.d("UGSDK", "showHuaweiReviewFlow");
    }

    /**
     * showCustomWeb
     */
    public void showCustomWeb(Activity activity, UGRoleData roleData, String url) {
        if (TextUtils.isEmpty(url)) {
            LLog.d("UGSDK", "showCustomWeb is null");
            return;
        }
        /*
         * 角色与用户信息组成 json，用 base64 编码后作为 userInfo 传给页面
         */
        String encodeUserString = "";
        // The role fields, plus token and uid when the user is logged in, go into a JSON object
        // that is then encoded with the SDK's Base64.encode. If an exception occurs, the payload
        // stays empty and the page still opens.
        Map<String, Object> data = DataUtils.getInstance().roleToMap(roleData);
        try {
            data.put("serverId", roleData.getServerID());
            data.put("serverName", roleData.getServerName());
            data.put("roleId", roleData.getRoleID());
            data.put("roleName", roleData.getRoleName());
            data.put("accountId", roleData.getAccountID());
            data.put("roleLevel", roleData.getRoleLevel());
            data.put("createTime", roleData.getCreateTime());
            data.put("lastLevelUpTime", roleData.getLastLevelUpTime());
            data.put("vip", roleData.getVip());
            String token = "";
            String uid = "";
            if (UGLoginManager.getInstance().isUserAlreadyLogin()) {
                UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
                token = user.getToken();
                uid = user.getUid();
            }
            data.put("token", token);
            data.put("uid", uid);
            data.put("appId", GlobalConfig.getInstance().getAppID());
            JSONObject jsonObject = new JSONObject(data);
            String jsonString = jsonObject.toString();
            encodeUserString = Base64.encode(jsonString);
            LLog.d("UGSDK", "EncryptJSON length=" + encodeUserString.length());
        } catch (Exception e) {
            LLog.e("UGSDK", "role to json err:" + e);
        }
        // extraData equal to "open_browser" sends the payload as a query parameter to an external
        // viewer; any other value sends it to CustomWebActivity as an extra.
        if (!TextUtils.isEmpty(roleData.getExtraData()) && roleData.getExtraData().equals("open_browser")) {
            String resultUrl;
            // hasQueryParameter decides the separator. Example: "page?a=1" becomes
            // "page?a=1&userInfo=...", and "page" becomes "page?userInfo=...".
            if (ApiRequest.hasQueryParameter(url)) {
                resultUrl = url + "&userInfo=" + encodeUserString;
            } else {
                resultUrl = url + "?userInfo=" + encodeUserString;
            }
            LLog.d("UGSDK", "url=" + url);

            Uri uri = Uri.parse(resultUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent intent = new Intent(activity, CustomWebActivity.class);
            intent.putExtra("roleData", encodeUserString);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * showCustomWeb
     */
    public void showCustomWeb(Activity activity, UGRoleData roleData, UGWebOption webOption, String url) {
        if (TextUtils.isEmpty(url)) {
            LLog.d("UGSDK", "showCustomWeb is null");
            return;
        }
        /*
         * 角色与用户信息组成 json，用 base64 编码后作为 userInfo 传给页面
         */
        String encodeUserString = "";
        Map<String, Object> data = DataUtils.getInstance().roleToMap(roleData);
        try {
            data.put("serverId", roleData.getServerID());
            data.put("serverName", roleData.getServerName());
            data.put("roleId", roleData.getRoleID());
            data.put("roleName", roleData.getRoleName());
            data.put("accountId", roleData.getAccountID());
            data.put("roleLevel", roleData.getRoleLevel());
            data.put("createTime", roleData.getCreateTime());
            data.put("lastLevelUpTime", roleData.getLastLevelUpTime());
            data.put("vip", roleData.getVip());

            String token = "";
            String uid = "";
            data.put("appId", GlobalConfig.getInstance().getAppID());
            // token and uid are included only when the user is logged in and webOption asks for
            // login status, while appId is always included; webOption must not be null.
            if (UGLoginManager.getInstance().isUserAlreadyLogin()) {
                if (webOption.isNeedLoginStatus()){
                    UGUser user = UGLoginManager.getInstance().getCurrLoginUser();
                    token = user.getToken();
                    uid = user.getUid();

                    data.put("token", token);
                    data.put("uid", uid);
                }

            }

            JSONObject jsonObject = new JSONObject(data);
            String jsonString = jsonObject.toString();
            encodeUserString = Base64.encode(jsonString);
            LLog.d("UGSDK", "EncryptJSON length=" + encodeUserString.length());
        } catch (Exception e) {
            LLog.e("UGSDK", "role to json err:" + e);
        }
        // Here webOption, not roleData's extraData, chooses the browser; the toolbar and title
        // flags only affect the in-app page.
        if (webOption.isOpenBrowser()) {
            String resultUrl;
            if (ApiRequest.hasQueryParameter(url)) {
                resultUrl = url + "&userInfo=" + encodeUserString;
            } else {
                resultUrl = url + "?userInfo=" + encodeUserString;
            }
            LLog.d("UGSDK", "url=" + url);

            Uri uri = Uri.parse(resultUrl);
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
        } else {
            Intent intent = new Intent(activity, CustomWebActivity.class);
            intent.putExtra("hideToolBar", webOption.isHideToolBar());
            intent.putExtra("hideTitle", webOption.isHideTitle());
            intent.putExtra("roleData", encodeUserString);
            intent.putExtra("url", url);
            activity.startActivity(intent);
        }
    }

    /**
     * Passes the full URL on; the ping, TCP, MTR and DNS variants below first reduce it to its
     * domain with extractDomainFromUrl.
     */
    public void startHttpConfig(String url) {
        // The check only guards the log line; an empty or null URL is still passed on.
        if (!TextUtils.isEmpty(url)) {
            Log.d("UGSDK", "startHttpConfig url:" + url);
        }
        UGSupport.getInstance().onStartHttp(url);
    }

    public void startPingConfig(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("UGSDK", "startPingConfig url:" + url);
        }

        UGSupport.getInstance().onStartPing(ApiRequest.extractDomainFromUrl(url));
    }

    public void startTCPConfig(String url, int port) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("UGSDK", "startTCPConfig url:" + url + "\nport:" + port);
        }
        UGSupport.getInstance().onStartTCP(ApiRequest.extractDomainFromUrl(url), port);

    }

    public void startMTRConfig(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("UGSDK", "startMTRConfig url:" + url);
        }
        UGSupport.getInstance().onStartMTR(ApiRequest.extractDomainFromUrl(url));
    }

    public void startDNSConfig(String url) {
        if (!TextUtils.isEmpty(url)) {
            Log.d("UGSDK", "startDNSConfig url:" + url);
        }
        UGSupport.getInstance().onStartDNS(ApiRequest.extractDomainFromUrl(url));
    }

    public void openAppSetting(Activity activity) {
        // Opens the system app-details screen for this package, identified by a package: URI.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
        intent.setData(uri);
        activity.startActivity(intent);
    }

    public void shareContent(Activity activity, UGShareData shareData) {
        if (shareData == null) {
            LLog.e("UGSDK", "shareContent shareData is null");
            return;
        }

        LLog.d("UGSDK", "shareContent shareData:" + shareData.getShareType());

        // Type values follow the inline notes; any other value is logged, nothing is shared and no
        // share result is reported.
        switch (shareData.getShareType()) {
            case 0: // 链接
                UGShare.getInstance().onShareLink(activity, shareData);
                break;
            case 1: // 图片
                UGShare.getInstance().onSharePhoto(activity, shareData);
                break;
            case 2: // 视频
                UGShare.getInstance().onShareVideo(activity, shareData);
                break;
            default:
                LLog.d("UGSDK", "share shareContent default");
                break;
        }
    }

    public void scanQRCode(Activity activity) {
        Intent intent = new Intent(activity, ScanQRCodeActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 是否是韩国
     *
     * @param activity sdk对接方主activity
     * @return 是否韩国
     */
    public boolean isKR(Activity activity) {

        // The forced flag is checked first, then the channel flag; either one returns true.
        if (GlobalConfig.getInstance().isKoreanChannelForceOpen()) {
            LLog.log(TAG, "init", "isKR = true", "IsRegionKr");

            return true;
        }

        if (GlobalConfig.getInstance().isKoreanChannel()) {
            LLog.log(TAG, "init", "isKR = true", "IsRegionKr");

            return true;
        }
        LLog.log(TAG, "init", "isKR = false", "IsRegionKr");
        return false;
    }

    /**
     * 是否是韩国Apk
     *
     * @param activity sdk对接方主activity
     * @return 是否韩国
     */
    public boolean isKorenApk(Activity activity) {
        // Same decision and logging as isKR.
        if (GlobalConfig.getInstance().isKoreanChannelForceOpen()) {
            LLog.log(TAG, "init", "isKR = true", "IsRegionKr");
            return true;
        }
        if (GlobalConfig.getInstance().isKoreanChannel()) {
            LLog.log(TAG, "init", "isKR = true", "IsRegionKr");
            return true;
        }
        LLog.log(TAG, "init", "isKR = false", "IsRegionKr");
        return false;
    }

    /**
     * 打开商店
     *
     * @param activity sdk对接方主activity
     * @param url      商店链接
     */
    public void openAppMarket(Activity activity, String url) {
        try {
            // A null activity or empty URL returns silently. FLAG_ACTIVITY_NEW_TASK starts the
            // target in its own task, and any exception, such as no app being able to handle the
            // URL, is only printed.
            if (activity == null || TextUtils.isEmpty(url)) return;
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建工单
     *
     * @param activity sdk对接方主activity
     * @param ticket   工单
     */
    public void createTicket(final Activity activity, UGTicket ticket) {
        // A null activity or ticket returns without any callback or loading indicator.
        if (activity == null || ticket == null) return;
        try {
            UGLoadingUtils.showLoading(activity);
            // Needs a user that has a uid; otherwise the loading indicator is hidden and the
            // listener gets false with "92001".
            if (UGLoginManager.getInstance().isUserExistAndUidExist()) {
                UserApi.createTicket(UGLoginManager.getInstance().getCurrLoginUser().getUid(), ticket, new IApiListener<UGTicketCompleteResult>() {

                    @Override
                    public void onSuccess(UGTicketCompleteResult ugTicketCompleteResult) {
                        UGLoadingUtils.hideLoading();
                        if (listener != null) {
                            // Success passes the server's result code as a string together with
                            // its message.
                            listener.onCreateTicketResult(true, String.valueOf(ugTicketCompleteResult.getCode()), ugTicketCompleteResult.getMsg());
                        }
                    }

                    @Override
                    public void onFailed(int code, final String msg) {
                        UGLoadingUtils.hideLoading();
                        if (listener != null) {
                            listener.onCreateTicketResult(false, String.valueOf(code), msg);
                        }
                    }
                });
            } else {
                UGLoadingUtils.hideLoading();
                if (listener != null) {
                    listener.onCreateTicketResult(false, "92001", "user not login");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取SDK监听
     *
     * @return sdk监听
     */
    public UGSDKListener getListener() {
        // The same listener that init stored; it is null before init.
        return listener;
    }

}
