/*
 * Holds process-wide SDK configuration in one lazily created instance. It combines values read
 * from bundled property files (localParams, localVersion), a server-supplied UGConfig given
 * through setConfig, and identifiers that callers set directly. Many getters resolve a value once
 * from the local properties, pick the sandbox or production key through getIsSandBox, and cache it
 * in a field until setIsSandBox overwrites or clears it. getLocalConfig returns null until one of
 * the loadLocal methods fills localParams, so those methods must run before the property-backed
 * getters give real values. Flags read from UGConfig return a fixed fallback while no config has
 * been set.
 */
package com.ug.sdk.app;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.Arrays;
import com.ug.sdk.common.utils.DataUtils;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.LanguageUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
import com.ug.sdk.data.InitConfigModel;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.plugin.PluginInfo;
import com.ug.sdk.plugin.UGPlugins;
import com.ug.sdk.so.UGSDKNative;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GlobalConfig {

    private static final String TAG = GlobalConfig.class.getName();

    /**
     * Created on the first getInstance call. The private constructor leaves every field at its
     * default, so each value comes from a later setter or a lazy getter.
     */
    private static GlobalConfig instance = null;

    private int loginUIStyle;
    /**
     * Stays 0 until isOrientationLandscape first reads ug.orientation. After that the parsed value
     * is cached.
     */
    private int orientation;

    private String app_code;

    private String app_pkg_id;

    private String app_version;

    private String app_sdk_version;

    private String customerServiceBaseUrl;

    private String customerServiceBaseIps;

    private String baseUrl;

    private String baseIps;

    /**
     * Built once by getBackupIps from getBaseIps. setIsSandBox does not reset it.
     */
    private String[] backupIps;

    private String appID;

    private String appKey;

    private String app_sessionId;

    private String app_android_id;

    private String app_google_aid;

    private String app_oaid;

    private String app_server_id;

    private String app_game_id;

    private String app_role_id;

    private String app_region;

    private String app_sdk_code;

    private UGConfig config;

    private boolean isSandBox = false;
    private boolean isShowLog = false;
    /**
     * Set to true by setInitParams when the incoming sandbox flag differs from the current one.
     * Only setEnvChanged sets it back to false.
     */
    private boolean isEnvChanged;


    /**
     * local config by file
     */
    private UGParams localParams;

    /**
     * Caches the versionCode read from localVersion. While it is empty, getLocalSDKVersionCode
     * reads the value again.
     */
    private String localVersionCode;

    private UGParams localVersion;



    private Context context;

    private List<PluginInfo> pluginList = new ArrayList<>();

    private GlobalConfig() {

    }

    public static GlobalConfig getInstance() {

        if (null == instance) {

            instance = new GlobalConfig();
        }

        return instance;
    }

    /**
     * Compares the sandbox flag in params with the current one and assigns the field directly
     * rather than through setIsSandBox. The cached appID, appKey and URLs and the stored flags
     * therefore stay as they are. Example: current false, params true gives isSandBox true and
     * isEnvChanged true. Any exception, such as from a null getUgSdkConfig or getOcSdkConfig, is
     * caught and logged, and the steps after it are skipped.
     */
    public void setInitParams(Activity activity, UGInitParams params) {
        if (params == null) {
            return;
        }
        try {
            LLog.d("UGSDK", "setInitParams: oldSandbox = " + isSandBox);
            boolean newIsSandbox = params.getUgSdkConfig().isSandBox();
            if (isSandBox != newIsSandbox) {
                isEnvChanged = true;
                isSandBox = newIsSandbox;
                LLog.d("UGSDK", "setInitParams: newSandBox = " + isSandBox);
            }
            LLog.d("UGSDK", "setInitParams: isSandbox = " + isSandBox);
            // Runs after the comparison, so UGPlatform receives the flag even when it did not
            // change.
            UGPlatform.getInstance().isSandbox(isSandBox);

            // Plugins are reset with the given activity before the locale is applied.
            UGPlugins.getInstance().resetPlugins(activity);

            InitConfigModel config = params.getOcSdkConfig();
            // An empty language leaves the current locale unchanged.
            if (!TextUtils.isEmpty(config.getLanguage())) {
                LLog.d("UGSDK", "setInitParams: setLocale = " + config.getLanguage());
                UGPlatform.getInstance().setLocale(LanguageUtils.stringToLocale(config.getLanguage()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("UGSDK", "init setInitParams error");
        }
    }

    /**
     * Resolves the ID lazily. Example: with getIsSandBox true and nothing cached, it reads
     * ug.appid.sandbox. A missing property leaves the field empty, so every later call reads it
     * again and logs the error again.
     */
    public String getAppID() {
        if (TextUtils.isEmpty(appID)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                appID = getInstance().getLocalConfig("ug.appid.sandbox");
            } else {
                appID = getInstance().getLocalConfig("ug.appid");
            }
        }
        if (TextUtils.isEmpty(appID)) {
            LLog.e("UGSDK", "getAppID failed. appID is empty.");
        }
        return appID;
    }

    public String getAppKey() {
        if (TextUtils.isEmpty(appKey)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                appKey = getInstance().getLocalConfig("ug.appkey.sandbox");
            } else {
                appKey = getInstance().getLocalConfig("ug.appkey");
            }
        }
        if (TextUtils.isEmpty(appKey)) {
            LLog.e("UGSDK", "getAppKey failed. appKey is empty.");
        }
        return appKey;
    }

    public void setBaseUrl(String url) {
        this.baseUrl = url;
    }

    /**
     * Once the flag is true it is returned without reading anything. While it is false, ug.sandbox
     * is read on every call, where a missing value counts as "0" and only "1" turns the flag on. A
     * property of "1" therefore overrides an earlier setIsSandBox(false) on the next call. A
     * non-numeric property makes Integer.parseInt throw NumberFormatException.
     */
    public boolean getIsSandBox() {
        if (!isSandBox) {
            String env = getInstance().getLocalConfig("ug.sandbox");
            if (TextUtils.isEmpty(env)) {
                env = "0";
            }
            LLog.d("UGSDK", "getIsSandBox:" + (Integer.parseInt(env) == 1));
            isSandBox = Integer.parseInt(env) == 1;
        }

        return isSandBox;
    }

    /**
     * Pushes the flag to the native layer and stores it twice: as the boolean is_show_log and as 1
     * or 0 under is_sandbox. It also adds app_sandbox as "true" or "false" to the common log
     * parameters.
     */
    public void setIsSandBox(boolean isSandBox) {
        LLog.log(TAG, "isSandbox", "setSandbox: " + isSandBox, "setIsSandBox");
        this.isSandBox = isSandBox;
        UGSDKNative.setSandBox(isSandBox);
        StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "is_show_log", isSandBox);
        StoreUtils.putInt(ApplicationHolder.getCurrApplication(), "is_sandbox", isSandBox ? 1 : 0);
        HashMap<String, String> params = new HashMap<>();
        params.put("app_sandbox", String.valueOf(isSandBox));
        LLog.addCommonParams(params);
        // A switch to sandbox overwrites the cached appID, appKey, customer service URL and base
        // URL. A switch back to false clears them, so the getters read them again for the
        // environment that getIsSandBox gives. The IP caches (baseIps, customerServiceBaseIps,
        // backupIps) are not touched in either case.
        if (this.isSandBox) {
            renewSandboxLocalParameter();
        } else {
            appID = appKey = customerServiceBaseUrl = baseUrl = null;
        }
    }

    /**
     * These three DNS getters are raw property lookups with no caching and no sandbox variant.
     * They return null before the properties are loaded.
     */
    public String getDnsAccountId() {
        return this.getInstance().getLocalConfig("ug.dns.account.id");
    }

    public String getDnsSecKey() {
        return this.getInstance().getLocalConfig("ug.dns.sec.key");
    }

    public String getAesSecretKey() {
        return this.getInstance().getLocalConfig("ug.dns.aes.key");
    }

    public boolean isShowLog() {
        return isShowLog;
    }

    /**
     * Persists the flag as 1 or 0 under show_local_log, then reads it back only to log the stored
     * value.
     */
    public void setShowLog(boolean isShowLog) {
        this.isShowLog = isShowLog;
        StoreUtils.putInt(ApplicationHolder.getCurrApplication(), "show_local_log", this.isShowLog ? 1 : 0);
        Log.d("UGSDK", "ug show log is:" + StoreUtils.getInt(ApplicationHolder.getCurrApplication(), "show_local_log", 0));
    }

    /**
     * Only turns logging on. Unlike setShowLog, it also sets the stored is_show_log boolean.
     */
    public void switchShowLog() {
        isShowLog = true;
        StoreUtils.putInt(ApplicationHolder.getCurrApplication(), "show_local_log", 1);
        StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "is_show_log", true);
        Log.d("UGSDK", "log is switch to open");
    }

    /**
     * googleplay game service
     */
    public boolean isGooglePlayGameServiceOpen() {
        // A missing property counts as "0". Only "1" opens the feature.
        String env = getInstance().getLocalConfig("ug.google.play.service.open");
        return Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env) == 1;
    }

    /**
     * 横竖屏判断
     */
    public boolean isOrientationLandscape() {

        // Any value of 0 or below makes this read ug.orientation again. A missing property
        // defaults to 1, which is portrait, and only 2 counts as landscape. A property of "0" is
        // therefore read again on every call.
        if (orientation <= 0) {
            String env = getInstance().getLocalConfig("ug.orientation");
            orientation = Integer.parseInt(TextUtils.isEmpty(env) ? "1" : env);
        }

        return orientation == 2;
    }

    public void setConfig(UGConfig config) {
        this.config = config;
    }

    public boolean isLoginOpen() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }

        // Login needs at least one of email or social login set to 1, and then the login state
        // itself set to 1. Example: email 0, social 1, login 1 gives true. Email 0, social 0 gives
        // false whatever the login state is.
        if (config.getEmailLoginState() != 1 && config.getSocialLoginState() != 1) {
            LLog.w("UGSDK", "email login and social login both closed. login will be closed");
            return false;
        }

        return config.getLoginState() == 1;
    }

    public boolean isPayOpen() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }

        return config.getPayState() == 1;
    }

    public boolean isTouristPaymentOpen() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }

        return config.getTouristPayment() == 1;
    }

    public boolean isProtocolOpen() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }

        return config.getProtocolState() == 1;
    }

    /**
     * Returns the same value as isKoreanChannel and only adds logging.
     */
    public boolean isLocalProtocolOpen() {
        if (isKoreanChannel()) {
            LLog.d("UGSDK", "isLocalProtocolOpen: isKoreanApk: true");
            return true;
        } else {
            LLog.d("UGSDK", "isLocalProtocolOpen: isKoreanApk: false");
        }
        return false;
    }

    /**
     * Updated by isKoreanChannel and setKorean. isKorean just returns it, so it reads false until
     * one of those two methods has run.
     */
    private boolean isKoreanApk;

    /**
     * Requires a non-zero ug.channel.kr. A stored is_switch_kr of true then wins. Otherwise a
     * property of 1 sets the flag and persists it. A property of 2 returns false here until
     * setKorean(true) stores the flag. Example: property "2" with nothing stored gives false, and
     * after setKorean(true) it gives true. With property 0 the isKoreanApk field is left
     * untouched.
     */
    public boolean isKoreanChannel() {
        if (isKoreanChannelOpen()) {
            boolean isKoreaChannel = StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(), "is_switch_kr", false);
            isKoreanApk = isKoreaChannel;
            if (isKoreaChannel) {
                return true;
            }
            String env = getInstance().getLocalConfig("ug.channel.kr");
            int State = Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env);
            LLog.d("UGSDK", "isKoreanChannel: " + State);
            if (State == 0) {
                return false;
            } else if (State == 1) {
                isKoreanApk = true;
                StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "is_switch_kr", true);
                return true;
            }
        }

        return false;
    }

    /**
     * 渠道包是否是韩服 0：强制非韩服 1：强制韩服 2：自动检测
     */
    public boolean isKoreanChannelOpen() {
        String env = getInstance().getLocalConfig("ug.channel.kr");
        int State = Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env);
        LLog.d("UGSDK", "isKoreanChannelOpen: " + (State != 0));
        return State != 0;
    }

    /**
     * 渠道包是否强制韩服
     */
    public boolean isKoreanChannelForceOpen() {
        String env = getInstance().getLocalConfig("ug.channel.kr");
        int State = Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env);
        LLog.d("UGSDK", "isKoreanChannelForceOpen: " + (State == 1));
        return State == 1;
    }

    /**
     * 渠道包是否是韩服待自动检测
     */
    public boolean isKoreanChannelAutoCheck() {
        String env = getInstance().getLocalConfig("ug.channel.kr");
        int State = Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env);
        LLog.d("UGSDK", "isKoreanChannelAutoCheck: " + (State == 2));
        return State == 2;
    }


    public boolean isGuestAutoLogin() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }
        return config.getAutoLoginState() == 1;
    }

    public boolean isShowGuestBindFragment() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return false;
        }
        return config.getShowBindState() == 1;
    }

    public String getPrivacyProtocolUrl() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return "";
        }
        return config.getPrivacyProtocolUrl();
    }

    public String getUserProtocolUrl() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return "";
        }
        return config.getUserProtocolUrl();
    }

    public Integer getPrivacyProtocolVersion() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return 0;
        }

        return config.getPrivacyProtocolVersion();
    }

    public Integer getUserProtocolVersion() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return 0;
        }

        return config.getUserProtocolVersion();
    }

    public String getCustomerServiceUrl() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return "";
        }
        return config.getCustomerServiceUrl();
    }

    public boolean isDelAccountDirectly() {
        if (null == config) {
            return false;
        }
        return config.getRemoveToWorkOrder() == 0;
    }

    public boolean isEmailLoginOpen() {
        if (null == config) {
            return false;
        }

        return config.getEmailLoginState() == 1;
    }

    public boolean isSocialLoginOpen() {
        if (null == config) {
            return false;
        }

        // An empty or null type list closes social login even when its state is 1. Every provider
        // check below calls this first, so an empty list closes all of them.
        return config.getSocialLoginState() == 1 && config.getSocialLoginTypes() != null && config.getSocialLoginTypes().length > 0;
    }

    public String[] getSocialLoginTypes() {
        if (null == config) {
            return null;
        }
        return config.getSocialLoginTypes();
    }

    /**
     * Returns true as soon as an entry parses to a number other than 1, the value
     * isVisitorLoginOpen looks for. Entries that fail to parse are skipped after a stack trace.
     * Examples: ["1","3"] gives true, ["1"] gives false, ["x"] gives false.
     */
    public boolean hasSocialLoginWithoutVisitor() {
        String[] socialLoginTypes = getSocialLoginTypes();
        if (socialLoginTypes == null || socialLoginTypes.length == 0) {
            return false;
        }
        for (String type : socialLoginTypes) {
            try {
                if (Integer.parseInt(type) != 1) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Unlike the other config flags, this one defaults to true while no config is set.
     */
    public boolean isShowFloatingView() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return true;
        }

        return config.getShowFloatingView() == 1;
    }

    public String getGoogleWebClientID() {
        if (null == config) {
            return "";
        }

        return config.getGoogleWebClientId();
    }

    public String getLineChannelID() {
        if (null == config) {
            return "";
        }

        return config.getLineChannelId();
    }

    public boolean isAppleLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }
        // Setting ug.apple.login.open to 1 opens this check without "5" being in the list, but
        // only when isSocialLoginOpen already passed.
        String env = getInstance().getLocalConfig("ug.apple.login.open");
        if (!TextUtils.isEmpty(env) && Integer.parseInt(env) == 1) {
            return true;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "5");
    }

    public boolean isGoogleLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        // Each provider check is a lookup of one fixed type string in the server list, done
        // through Arrays.contain.
        return Arrays.contain(config.getSocialLoginTypes(), "3");
    }

    public boolean isFacebookLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "4");
    }

    public boolean isTwitterLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "6");
    }

    public boolean isLineLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "7");
    }

    public boolean isVisitorLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "1");
    }

    /**
     * Does not use the server config. A Korean channel forces it open; otherwise a missing
     * property counts as "0".
     */
    public boolean isGuestLoginOpen() {
        if (isKoreanChannel()) {
            return true;
        }
        String env = getInstance().getLocalConfig("ug.guest.login.open");
        return Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env) == 1;
    }

    public boolean isHuaweiLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "9");
    }

    public boolean isKakaoLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "10");
    }

    public boolean showKoreanKakaoLogin() {
        // All three must hold. hasKoreanKakaoLogin changes only through its setter, so it stays
        // false until that setter is called.
        return isKorean() && hasKoreanKakaoLogin && isKakaoLoginOpen();
    }

    public boolean isNaverLoginOpen() {
        if (!isSocialLoginOpen()) {
            return false;
        }

        return Arrays.contain(config.getSocialLoginTypes(), "11");
    }

    public boolean showKoreanNaverLogin() {
        return isKorean() && hasKoreanNaverLogin && isNaverLoginOpen();
    }

    /**
     * Reads only the local property and ignores the server's social login list.
     */
    public boolean isSamsungLoginOpen() {
        String env = getInstance().getLocalConfig("ug.samsung.login.open");
        return Integer.parseInt(TextUtils.isEmpty(env) ? "0" : env) == 1;
    }

    /**
     * 论坛是否开启
     */
    public boolean isCommunityOpen() {
        if (null == config) {
            return false;
        }

        return config.getCommunityState() == 1;
    }

    public UGConfig.Version getVersion() {
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return null;
        }
        return config.getVersion();
    }


    /**
     * 账号删除功能是否开启
     */
    public boolean isAccountRemoveStateOpen() {
        if (null == config) {
            return false;
        }

        return config.getAccountRemoveState() == 1;
    }

    /**
     * 账号删除功能删除缓冲期是否开启
     */
    public boolean isAccountRemoveBufferOpen() {
        if (null == config) {
            return false;
        }
        return config.getAccountRemoveBuffer() == 1;
    }

    /**
     * 缓冲期时长，单位天
     */
    public Integer getAccountRemoveBufferDays() {
        // Falls back to 15 days while no config is set.
        if (null == config) {
            LLog.d("UGSDK", "config is null");
            return 15;
        }
        return config.getAccountRemoveBufferDays();
    }

    /**
     * localParams and localVersion are loaded only when they are null, so the first loader to run
     * wins and later loader calls keep those objects. Any exception from the asset reads is
     * swallowed, which can leave either field null.
     */
    public void loadLocalCachedParams(Context ctx) {

        try {
            // The parsed JSON and the new UGConfig are discarded. A cached string that is not
            // valid JSON is skipped, and the asset loads below still run.
            String jsonData = StoreUtils.getString(ctx, "local_init_param");
            if (!TextUtils.isEmpty(jsonData)) {
                try {
                    new JSONObject(jsonData);
                    new UGConfig();
                } catch (JSONException e) {
                }
            }

            if (localParams == null) {

                Map<String, String> propConfig = ApkHelper.getAssetPropConfig(ctx, "ug_dev.properties");

                localParams = new UGParams(propConfig);

            }

            if (localVersion == null) {

                Map<String, String> verConfig = ApkHelper.getAssetPropConfig(ctx, "ug_version.properties");

                localVersion = new UGParams(verConfig);
            }

            Log.d("UGSDK", "load local params finish");
        } catch (Exception e) {
        }

    }

    /**
     * Takes the dev properties from UGSDKNative.getUGDevPropMap instead of the asset file, while
     * the version properties still come from assets. There is no try block, so exceptions reach
     * the caller.
     */
    public void loadLocalParamsBySo(Context ctx) {

        if (localParams == null) {
            Map<String, String> propConfig = UGSDKNative.getUGDevPropMap(null, null);
            localParams = new UGParams(propConfig);
        }

        if (localVersion == null) {

            Map<String, String> verConfig = ApkHelper.getAssetPropConfig(ctx, "ug_version.properties");

            localVersion = new UGParams(verConfig);
        }

        Log.d("UGSDK", "load local params finish");
    }

    /**
     * Same asset loads as loadLocalCachedParams, without the cached-string step and without
     * catching exceptions.
     */
    public void loadLocalParams(Context ctx) {

        if (localParams == null) {

            Map<String, String> propConfig = ApkHelper.getAssetPropConfig(ctx, "ug_dev.properties");

            localParams = new UGParams(propConfig);

        }

        if (localVersion == null) {

            Map<String, String> verConfig = ApkHelper.getAssetPropConfig(ctx, "ug_version.properties");

            localVersion = new UGParams(verConfig);
        }

        Log.d("UGSDK", "load local params finish");
    }

    /**
     * Returns the live object held in localParams, or null before loading.
     */
    public UGParams getLocalConfigs() {

        if (localParams == null) {
            LLog.e("UGSDK", "getLocalConfigs failed. localParams is null, maybe not set UGApplication");
            return null;
        }

        return localParams;
    }

    /**
     * The single lookup point for every property-backed getter. Its null result before loading is
     * treated as missing by TextUtils.isEmpty in the callers.
     */
    public String getLocalConfig(String key) {
        if (localParams == null) {
            LLog.e("UGSDK", "getLocalConfig failed. localParams is null, maybe not set UGApplication");
            return null;
        }
        return localParams.getString(key);
    }

    public String getLocalSDKVersionName() {

        if (localVersion == null) {

            LLog.e("UGSDK", "getLocalVersionName failed." +
                    "localVersion is null, please check ug_version.properties");

            return null;
        }


        return localVersion.getString("versionName");

    }

    public String getLocalSDKVersionCode() {

        if (localVersion == null) {

            LLog.e("UGSDK", "getLocalVersionCode failed." +
                    "localVersion is null, please check ug_version.properties");

            return null;
        }

        // Caches versionCode after the first non-empty read. An empty value is read again on the
        // next call.
        if (!TextUtils.isEmpty(this.localVersionCode)) {

            return this.localVersionCode;

        }

        this.localVersionCode = localVersion.getString("versionCode");

        return this.localVersionCode;
    }


    /**
     * A null config throws NullPointerException here, and that exception, like a parse failure, is
     * caught so that an empty map is returned.
     */
    public Map<String, Object> getLoginTips() {

        try {

            return DataUtils.jsonToMap(config.getLoginTips());


        } catch (Exception e) {
        }

        return new HashMap<String, Object>();
    }


    /**
     * Follows the same lazy pattern as getAppID, using the customer service URL keys. setIsSandBox
     * renews or clears this cached value.
     */
    public String getCustomerServiceBaseUrl() {
        if (TextUtils.isEmpty(customerServiceBaseUrl)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                customerServiceBaseUrl = getInstance().getLocalConfig("ug.customer.service.url.sandbox");
            } else {
                customerServiceBaseUrl = getInstance().getLocalConfig("ug.customer.service.url");
            }
        }
        if (TextUtils.isEmpty(customerServiceBaseUrl)) {
            LLog.e("UGSDK", "getCustomerServiceBaseUrl failed. customerServiceBaseUrl is empty.");
        }
        return customerServiceBaseUrl;
    }

    /**
     * Lazy like the URL getters, but setIsSandBox never clears it, so it keeps the environment
     * that was current on its first successful read.
     */
    public String getCustomerServiceBaseIps() {
        if (TextUtils.isEmpty(customerServiceBaseIps)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                customerServiceBaseIps = getInstance().getLocalConfig("ug.customer.service.url.sandbox.ips");
            } else {
                customerServiceBaseIps = getInstance().getLocalConfig("ug.customer.service.url.ips");
            }
        }
        if (TextUtils.isEmpty(customerServiceBaseIps)) {
            LLog.e("UGSDK", "getCustomerServiceBaseIps failed. customerServiceBaseIps is empty.");
        }
        return customerServiceBaseIps;
    }

    /**
     * The cache can also be filled by setBaseUrl. setIsSandBox replaces or clears it.
     */
    public String getBaseUrl() {
        if (TextUtils.isEmpty(baseUrl)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                baseUrl = getInstance().getLocalConfig("ug.server.url.sandbox");
            } else {
                baseUrl = getInstance().getLocalConfig("ug.server.url");
            }
        }
        if (TextUtils.isEmpty(baseUrl)) {
            LLog.e("UGSDK", "getBaseUrl failed. baseUrl is empty.");
        }
        return baseUrl;
    }

    /**
     * Also feeds getBackupIps. Like the customer service IPs, it is not reset when the sandbox
     * flag changes.
     */
    public String getBaseIps() {
        if (TextUtils.isEmpty(baseIps)) {
            boolean isSandbox = getIsSandBox();
            if (isSandbox) {
                baseIps = getInstance().getLocalConfig("ug.server.url.sandbox.ips");
            } else {
                baseIps = getInstance().getLocalConfig("ug.server.url.ips");
            }
        }
        if (TextUtils.isEmpty(baseIps)) {
            LLog.e("UGSDK", "getBaseIps failed. backup ips is empty.");
        }
        return baseIps;
    }

    /**
     * Overwrites the four caches even with null. A missing sandbox property just makes the
     * matching getter read it again later.
     */
    private void renewSandboxLocalParameter() {
        appID = getInstance().getLocalConfig("ug.appid.sandbox");
        appKey = getInstance().getLocalConfig("ug.appkey.sandbox");
        customerServiceBaseUrl = getInstance().getLocalConfig("ug.customer.service.url.sandbox");
        baseUrl = getInstance().getLocalConfig("ug.server.url.sandbox");
    }
    /**
     * Generates an ID with DeviceUtils.getStringRandom(32) when empty and keeps it only in memory.
     * setAppSessionId additionally persists the value under ug_session_id.
     */
    public String getAppSessionId() {
        if (TextUtils.isEmpty(app_sessionId)) {
            app_sessionId = DeviceUtils.getStringRandom(32);
        }
        return app_sessionId;
    }

    public void setAppSessionId(String sessionId) {
        try {
            this.app_sessionId = sessionId;
            StoreUtils.putString(ApplicationHolder.getCurrApplication(), "ug_session_id", sessionId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to the application context for the package name. A value given through
     * setAppPackageName takes precedence.
     */
    public String getAppPackageName() {
        if (null == context) {
            context = ApplicationHolder.getCurrApplication();
        }
        if (null == app_pkg_id) {
            app_pkg_id = context.getPackageName();
        }
        return app_pkg_id;
    }

    public void setAppPackageName(String packageName) {
        this.app_pkg_id = packageName;
    }

    /**
     * Recomputed on every call from the current package, so a value set with setApp_version is
     * overwritten. The field app_version holds the version code here, while getAppVersionName
     * stores the version name in app_code.
     */
    public String getAppVersionCode() {
        if (null == this.context) {
            this.context = getContext();
        }
        app_version = "" + ApkHelper.getVersionCode(context, context.getPackageName());
        return app_version;
    }

    public String getAppVersionName() {
        if (null == this.context) {
            this.context = getContext();
        }
        app_code = "" + ApkHelper.getVersionName(context, context.getPackageName());
        return app_code;
    }

    public void setApp_version(String app_version) {
        this.app_version = app_version;
    }

    public String getApp_sdk_version() {
        return app_sdk_version;
    }

    public void setApp_sdk_version(String app_sdk_version) {
        this.app_sdk_version = app_sdk_version;
    }

    public String getApp_android_id() {
        return app_android_id;
    }

    public void setApp_android_id(String app_android_id) {
        this.app_android_id = app_android_id;
    }

    public String getApp_google_aid() {
        return app_google_aid;
    }

    public void setApp_google_aid(String app_google_aid) {
        this.app_google_aid = app_google_aid;
    }

    public String getApp_server_id() {
        return app_server_id;
    }

    public void setApp_server_id(String app_server_id) {
        this.app_server_id = app_server_id;
    }

    public String getApp_game_id() {
        return app_game_id;
    }

    public void setApp_game_id(String app_game_id) {
        this.app_game_id = app_game_id;
    }

    public String getApp_role_id() {
        return app_role_id;
    }

    public void setApp_role_id(String app_role_id) {
        this.app_role_id = app_role_id;
    }

    public String getApp_region() {
        return app_region;
    }

    public void setApp_region(String app_region) {
        this.app_region = app_region;
    }

    public String getApp_oaid() {
        return app_oaid;
    }

    public void setApp_oaid(String app_oaid) {
        this.app_oaid = app_oaid;
    }

    public String getApp_sdk_code() {
        return app_sdk_code;
    }

    public void setApp_sdk_code(String app_sdk_code) {
        this.app_sdk_code = app_sdk_code;
    }

    /**
     * Always returns ApplicationHolder's application, not the cached context field.
     */
    public Context getContext() {

        return ApplicationHolder.getCurrApplication();
    }

    public List<PluginInfo> getPluginList() {
        return pluginList;
    }

    public void setPluginList(List<PluginInfo> pluginList) {
        this.pluginList = pluginList;
    }

    public boolean isKorean() {
        return isKoreanApk;
    }

    public void setKorean(boolean korean) {
        isKoreanApk = korean;
        StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "is_switch_kr", korean);
    }

    public boolean isHasKoreanNaverLogin() {
        return hasKoreanNaverLogin;
    }

    public void setHasKoreanNaverLogin(boolean hasKoreanNaverLogin) {
        this.hasKoreanNaverLogin = hasKoreanNaverLogin;
    }

    public boolean isHasKoreanKakaoLogin() {
        return hasKoreanKakaoLogin;
    }

    public void setHasKoreanKakaoLogin(boolean hasKoreanKakaoLogin) {
        this.hasKoreanKakaoLogin = hasKoreanKakaoLogin;
    }

    /**
     * 本次初始化是否与上次初始化发生切换环境
     */
    public boolean isEnvChanged() {
        return isEnvChanged;
    }

    /**
     * The only way to clear the flag that setInitParams raises.
     */
    public void setEnvChanged(boolean envChanged) {
        isEnvChanged = envChanged;
    }

    private boolean hasKoreanNaverLogin;
    private boolean hasKoreanKakaoLogin;

    /**
     * Splits on commas and trims each part. Example: "a , b" gives ["a","b"]. An empty IP string
     * caches an empty array, which is non-null, so the list is not built again even if the
     * properties load later.
     */
    public String[] getBackupIps() {
        if (backupIps == null) {
            String ips = getBaseIps();
            if (TextUtils.isEmpty(ips)) {
                backupIps = new String[0];
            } else {
                backupIps = ips.split(",");
                for (int i = 0; i < backupIps.length; i++) {
                    backupIps[i] = backupIps[i].trim();
                }
            }
        }
        return backupIps;
    }

}
