/*
 * Collects device, OS, memory, locale and network facts for the SDK and keeps process-wide
 * identifiers in static fields. Identifiers such as the device id, FCM token, GAID and AppsFlyer
 * id arrive through setters or lazy lookup, and some are persisted through StoreUtils. The send
 * methods later push them to receivers in this same app, each as a broadcast with action
 * ug_broadcast_action and a one-key JSON string in the content extra. Those send methods only
 * broadcast a value already held in memory, so the matching getter or setter must run first. The
 * remaining methods are stateless queries over Build, ActivityManager, Runtime, Play services and
 * ConnectivityManager.
 */
package com.ug.sdk.common.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.ug.sdk.common.log.LLog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 设备信息工具类
 */
public class DeviceUtils {

    /**
     * In-memory copy of the device id; getDeviceID fills it and sendDeviceId reads it.
     */
    protected static String uuid;

    private static String gaid = "";

    private static String adid = "";

    private static String afid = "";

    /**
     * Written by setFcmToken and read by sendFcmToken; while empty, no token broadcast happens.
     */
    private static String fcmToken = "";

    private static String fcmId = "";

    public static String oaid = "";

    //是否连接到google
    public static boolean isConnectedToGoogle = false;

    /**
     * 获取设备唯一标识
     */
    public static String getDeviceID(Context context) {
        // Fast path: once resolved, the id is served from the static cache without touching
        // storage.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        // On a cache miss, the id persisted under ug_device_id is reused so it stays the same
        // across launches; a new id is created and saved only when nothing is stored.
        uuid = StoreUtils.getString(context, "ug_device_id");
        if (TextUtils.isEmpty(uuid)) {
            // If getRequestID yields an empty string, the static field stays empty, so the next
            // call repeats the whole lookup.
            uuid = getRequestID();
            StoreUtils.putString(context, "ug_device_id", uuid);
        }
        LLog.log("UGSDK", "init", "get $ug_device_id: " + uuid, "getDeviceId");
        return uuid;
    }

    /**
     * 获取请求id
     *
     * @return
     */
    public static String getRequestID() {
        try {
            // Removing the four hyphens from the 36-character UUID string leaves 32 lowercase hex
            // characters.
            String id = UUID.randomUUID().toString().replace("-", "");

            LLog.d("UGSDK", "request id: " + id);
            return id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 发送deviceId
     *
     * @param context
     */
    public static void sendDeviceId(Context context) {
        // Nothing is broadcast until getDeviceID has filled the cache; this method never loads the
        // id itself.
        if (!TextUtils.isEmpty(uuid)) {
            try {
                Intent intent = new Intent("ug_broadcast_action");
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("$ug_device_id", uuid);
                intent.putExtra("content", jsonObject.toString());
                // Restricting the intent to this app's own package keeps it from reaching
                // receivers in other apps.
                intent.setPackage(context.getPackageName());
                LLog.log("UGSDK", "init", "get $ug_device_id: " + jsonObject, "getDeviceId");
                context.sendBroadcast(intent);
            } catch (Exception e) {
                LLog.e("UGSDK", "$ug_device_id==" + e);
            }
        }
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public static String getDeviceType() {
        return Build.DEVICE;
    }

    /**
     * 获取当前设备CPU型号
     *
     * @return CPU型号
     * 可能返回数值：armeabi、armeabi-v7a、arm64-v8a、x86、x86_64、mips、mips64
     */
    public static String getCurrentArchitecture() {
        // The first entry of SUPPORTED_ABIS is the device's most preferred ABI, for example
        // arm64-v8a on a 64-bit ARM phone.
        return Build.SUPPORTED_ABIS[0];
    }

    /**
     * 获取设备品牌型号
     *
     * @return 设备品牌型号
     */
    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机MAC地址（不支持，固定返回 "un_support"）
     *
     * @return
     */
    public static String getMacAddress() {
        return "un_support";
    }

    /**
     * 获取安卓系统版本号
     *
     * @return 安卓系统版本号
     */
    public static String getOSVersion() {
        return "Android " + Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕分辨率，宽X高
     *
     * @param activity
     * @return
     */
    public static String getScreenDpi(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Despite the method name, the result is the pixel size rather than a density, joined with
        // the multiplication sign, for example 1080×2400.
        return dm.widthPixels + "×" + dm.heightPixels;
    }

    /**
     * 获取屏幕分辨率，宽X高
     *
     * @param application
     * @return
     */
    public static String getScreenDpi(Application application) {
        // Uses the application's resource metrics instead of a window's display, so no Activity is
        // needed.
        DisplayMetrics dm = application.getResources().getDisplayMetrics();
        return dm.widthPixels + "×" + dm.heightPixels;
    }

    /**
     * 返回当前设置的国家
     *
     * @return
     */
    public static String getRegion() {
        // The country comes from the JVM default locale, which LanguageUtils.updateBaseContext
        // overwrites, and it is empty when that locale has no region.
        return Locale.getDefault().getCountry();
    }


    public static void setFcmToken(Context context, String tokenId) {
        // The field is always overwritten, but storage and logging happen only for a non-empty
        // token. Passing an empty value therefore clears the in-memory copy without writing
        // anything to storage.
        fcmToken = tokenId;
        if (!TextUtils.isEmpty(fcmToken)) {
            StoreUtils.putString(context, "ug_fcm_token", tokenId);
            LLog.log("UGSDK", "init", "get firebase $fcmToken: " + fcmToken, "getFirebaseToken");
        }
    }

    public static void setFClientId(Context context, String id) {
        // Follows the same pattern as setFcmToken, persisting under ug_fcm_id.
        fcmId = id;
        if (!TextUtils.isEmpty(fcmId)) {
            StoreUtils.putString(context, "ug_fcm_id", id);
            LLog.log("UGSDK", "init", "get firebase $fcmId: " + fcmId, "getFirebaseClientId");
        }
    }

    public static String getFcmToken() {
        return fcmToken;
    }

    /**
     * 设置google广告id
     *
     * @param id
     */
    public static void setGaid(String id) {
        // The GAID is held in memory only here; sendGaidToOc is the method that saves it under
        // ug_google_id.
        gaid = id;
        if (!TextUtils.isEmpty(gaid)) {
            LLog.log("UGSDK", "init", "get $app_gaid: " + gaid, "getGoogleAid");
        }
    }

    /**
     * 获取google广告id
     *
     * @return
     */
    public static String getGaid() {
        return gaid;
    }

    /**
     * 设置adid
     *
     * @param id
     */
    public static void setAdid(String id) {
        adid = id;
    }

    /**
     * 获取Adid
     *
     * @return
     */
    public static String getAdid() {
        return adid;
    }


    /**
     * 设置appsFlyerId
     *
     * @param id
     */
    public static void setAfid(String id) {
        // Held in memory only; sendAfidToOc broadcasts it once it is non-empty.
        afid = id;
        if (!TextUtils.isEmpty(afid)) {
            LLog.log("UGSDK", "init", "get $afid: " + afid, "getAppFlyerId");
        }
    }

    /**
     * 获取appsFlyerId
     *
     * @return
     */
    public static String getAfid() {
        return afid;
    }

    /**
     * 设置oaid广告id
     *
     * @param id
     */
    public static void setOaid(String id) {
        oaid = id;
    }

    /**
     * 获取oaid广告id
     *
     * @return
     */
    public static String getOaid() {
        return oaid;
    }

    /**
     * 获取应用设置的语言
     */
    public static String getLanguage(Context context) {
        String systemLanguage = "";

        // 获取应用设置的语言环境
        Locale locale = LanguageUtils.getAppLocale(context);
        String language = locale.getLanguage();
        // Full BCP 47 tag including script and region, such as zh-Hant-TW or zh-CN; the Chinese
        // branches search this string for region and script.
        String languageAndCountry = locale.toLanguageTag();


        // 获取语言信息
        if (language.equals("zh")) {
            // Traditional-script tags are mapped by region, with TW, HK and MO checked in that
            // order. For example, zh-Hant-HK gives zh-HK, while a bare zh-Hant with no region
            // falls back to zh-TW.
            if (languageAndCountry.contains("zh-Hant")) {
                // 繁体中文
                // zh-Hant-TW、zh-Hant-HK、zh-Hant-MO
                if (languageAndCountry.contains("TW")) {
                    // zh-Hant-TW
                    systemLanguage = "zh-TW";
                } else if (languageAndCountry.contains("HK")) {
                    // zh-Hant-HK
                    systemLanguage = "zh-HK";
                } else if (languageAndCountry.contains("MO")) {
                    // zh-Hant-MO
                    systemLanguage = "zh-MO";
                } else { // zh-Hant
                    systemLanguage = "zh-TW";
                }
            } else {
                // zh-CN、zh-Hans-CN、zh-TW、zh-HK、zh-MO
                if (languageAndCountry.contains("zh-TW")) { // 繁体（台湾）
                    systemLanguage = "zh-TW";
                } else if (languageAndCountry.contains("zh-HK")) { // 繁体（香港）
                    systemLanguage = "zh-HK";
                } else if (languageAndCountry.contains("zh-MO")) { // 繁体（澳门）
                    systemLanguage = "zh-MO";
                } else {
                    // Simplified or region-less Chinese keeps the bare code, so zh-CN and
                    // zh-Hans-CN both return zh.
                    systemLanguage = language;
                }
            }
        } else if (language.contains("pt-PT")) {
            systemLanguage = "pt";

        } else if (language.contains("es-ES")) {
            systemLanguage = "es";

        } else if (language.contains("th-ID")) {
            systemLanguage = "id";

        } else if (language.contains("ko-KR")) {

            systemLanguage = "ko";

        } else if (language.contains("th-TH")) {

            systemLanguage = "th";

        } else if (language.contains("in")) {
            // Any language code containing in, such as the legacy Indonesian code in, is reported
            // as id.
            systemLanguage = "id";

        } else {
            // Every other language passes through as the bare code; for example, a locale tagged
            // en-US gives en.
            systemLanguage = language;
        }

        LLog.d("UGSDK", "DeviceUtils getLanguage languageTag:" + languageAndCountry + ";systemLanguage:" + systemLanguage);

        return systemLanguage;
    }

    public static String getStringRandom(int length) {
        try {
            // The dashless UUID has exactly 32 characters, so longer requests are clamped: 40
            // gives 32 characters, and 8 gives the first 8.
            int len = length > 32 ? 32 : length;
            return UUID.randomUUID().toString().replace("-", "").substring(0, len);
        } catch (Exception e) {
            e.printStackTrace();
            // A negative length makes substring throw, so the caller gets the current epoch
            // milliseconds as a string instead.
            return String.valueOf(System.currentTimeMillis());
        }

    }

    /**
     * 获取当前设备上真实的物理内存，因为 Android 系统需要预留空间，上报的值通常会小于标注的内存。
     */
    public static float getTotalDeviceMemoryGB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        // 1 << 30 is 1073741824 bytes; for example, a totalMem of 8000000000 gives about 7.45.
        long bytesToGB = 1 << 30;  // 1 GB
        // Float division keeps the fraction instead of truncating to whole gigabytes.
        return memoryInfo.totalMem / (float) bytesToGB;
    }

    /**
     * 获取可用内存
     */
    public static long getAvailableDeviceMemoryMB(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        long bytesToMB = 1024 * 1024;  // 1 MB
        // Integer division truncates to whole megabytes; for example, 1572864000 bytes give 1500.
        return memoryInfo.availMem / bytesToMB;
    }

    /**
     * 应用程序已用堆内存与最大堆内存
     * Runtime.getRuntime().maxMemory()
     */
    public static String getAppMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long bytesToMB = 1024 * 1024;  // 1 MB

        long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
        long maxMemory = runtime.maxMemory();
        // Used heap is the allocated heap minus its free part; for example, total 64 MB and free
        // 16 MB give 48. The max value is the limit the heap may grow to.
        long usedMemory = (totalMemory - freeMemory) / bytesToMB;
        long maxMemorys = maxMemory / bytesToMB;

        return "used: " + usedMemory + "MB  max: " + maxMemorys + "MB";
    }

    /**
     * Java 虚拟机可用的堆内存量
     * Runtime.getRuntime().freeMemory()
     */
    public static String getAppFreeMemoryUsage() {
        Runtime runtime = Runtime.getRuntime();
        long bytesToMB = 1024 * 1024; // 1 MB

        long freeMemory = runtime.freeMemory();
        // Counts only the free space inside the currently allocated heap, not the headroom up to
        // maxMemory, truncated to whole megabytes.
        long freeMemorys = freeMemory / bytesToMB;

        return "" + freeMemorys + "MB";
    }

    public static boolean isHarmonyOS() {
        try {
            // Reflection avoids a compile-time dependency. When the class or method is absent, or
            // the brand is null, the exception is caught and false is returned.
            String osBrand = Class.forName("com.huawei.system.BuildEx").getMethod("getOsBrand").invoke(null).toString();
            return "Harmony".equalsIgnoreCase(osBrand);

        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isHmsDevice() {
        try {
            // Only checks whether the HMS class is bundled in the app, not whether HMS is running
            // on the device.
            Class.forName("com.huawei.hms.api.HuaweiApiAvailability");
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static boolean isGooglePlayServicesAvailable(Context context) {
        try {
            GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();

            // Any result other than SUCCESS, such as missing, outdated or disabled services,
            // counts as unavailable.
            int isPlayServicesAvailable = gApi.isGooglePlayServicesAvailable(context);

            LLog.d("UGSDK", "isGooglePlayServicesAvailable =" + isPlayServicesAvailable);

            // 谷歌服务可用
            if (isPlayServicesAvailable == ConnectionResult.SUCCESS) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            LLog.d("UGSDK", "isGooglePlayServicesAvailable Exception=" + e.getMessage());

        }
        return false;
    }

    public static int getGooglePlayServicesVersion(Context context) {
        //GmsCore版本号
        int version =0;
        try {
            GoogleApiAvailability gApi = GoogleApiAvailability.getInstance();
            int isPlayServicesAvailable = gApi.isGooglePlayServicesAvailable(context);
            // The APK version is read only when services are usable; otherwise, or on an
            // exception, the result stays 0.
            if (isPlayServicesAvailable == ConnectionResult.SUCCESS) {
                version = gApi.getApkVersion(context);
                LLog.d("UGSDK", "googleServiceVersion =" + version);
            }
        }catch (Exception e){
            LLog.d("UGSDK", "isGooglePlayServicesAvailable Exception=" + e.getMessage());
        }
        return version;
    }

    public static boolean isAdModuleAvailable() {
        try {
            // Both the ad request class and the rewarded ad class must be present; if either is
            // missing, the lookup throws and the method returns false.
            Class.forName("com.google.android.gms.ads.AdRequest");
            Class.forName("com.google.android.gms.ads.rewarded.RewardedAd");
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void sendFcmToken(Context context) {
        if (!TextUtils.isEmpty(fcmToken)) {
            try {
                // Re-saves the token under ug_fcm_token before broadcasting, so the stored value
                // matches what was sent.
                StoreUtils.putString(context, "ug_fcm_token", fcmToken);

                Intent intent = new Intent("ug_broadcast_action");
                JSONObject object = new JSONObject();
                object.put("$fcmToken", fcmToken);
                intent.putExtra("content", object.toString());
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                LLog.log("UGSDK", "init", "send broadcast $fcmToken: " + object, "sendAfidToOc");
            } catch (Exception e) {
                LLog.e("UGSDK", "send fcmToken broadcast", e);

            }
        }
    }

    /**
     * 发送appsFlyerId
     *
     * @param context
     */
    public static void sendAfidToOc(Context context) {
        try {
            // Skipped entirely until setAfid has supplied a non-empty id.
            if (!TextUtils.isEmpty(afid)) {
                Intent intent = new Intent("ug_broadcast_action");
                JSONObject object = new JSONObject();
                object.put("$afid", afid);
                intent.putExtra("content", object.toString());
                intent.setPackage(context.getPackageName());
                LLog.log("UGSDK", "init", "send broadcast $afid: " + object, "sendAfidToOc");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LLog.logE("UGSDK", "init", "$afid==" + e.getMessage(), "sendAfidToOc");

        }
    }

    /**
     * 发送gaid
     *
     * @param context
     */
    public static void sendGaidToOc(Context context) {
        try {
            if (!TextUtils.isEmpty(DeviceUtils.getGaid())) {
                // Persists the current GAID under ug_google_id on every send; this is the only
                // place it is saved.
                StoreUtils.putString(context, "ug_google_id", gaid);
                Intent intent = new Intent("ug_broadcast_action");
                JSONObject object = new JSONObject();
                object.put("$gps_adid", DeviceUtils.getGaid());
                intent.putExtra("content", object.toString());
                intent.setPackage(context.getPackageName());
                LLog.log("UGSDK", "init", "send broadcast $gps_adid: " + object, "sendGaidToOc");
                context.sendBroadcast(intent);
            }
        } catch (Exception e) {
            LLog.logE("UGSDK", "init", "send $afid==" + e.getMessage(), "sendGaidToOc");

        }
    }

    public static void requestToGoogle() {
        // The probe runs on a new background thread because network I/O is not allowed on the main
        // thread. The method returns at once, and isConnectedToGoogle is updated later.
        new Thread(() -> {
            try {
                URL url = new URL("https://www.google.com.hk/");
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                // Connecting and reading each time out after 15000 ms, so a blocked network
                // resolves to false within about 30 seconds.
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                connection.connect();
                // Only a 200 response counts as connected; any other status gives false, and any
                // I/O failure is caught below and also gives false.
                isConnectedToGoogle = connection.getResponseCode() == HttpURLConnection.HTTP_OK;

                LLog.log("UGSDK", "init", "isConnectedToGoogle :" + isConnectedToGoogle, "googleConnectSuccess");

            } catch (Exception e) {
                isConnectedToGoogle = false;
                LLog.logE("UGSDK", "init", "isConnectedToGoogle :" + isConnectedToGoogle, "googleConnectFailed");

            }
        }).start();
    }

    /**
     * 网络和WiFi是否可用
     * @param context
     * @return
     */
    @SuppressLint("MissingPermission")
    public static boolean isNetworkOrWifiAvailable(Context context) {
        try {
            if (context == null) {
                return false;
            }
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return false;
            }

            // Returns true on the first network that both offers internet capability and runs over
            // Wi-Fi, cellular or Ethernet; networks on other transports are skipped.
            Network[] networks = manager.getAllNetworks();
            for (Network nw : networks) {
                NetworkCapabilities cap = manager.getNetworkCapabilities(nw);
                // Capabilities are null for a network the manager no longer knows, for example one
                // that dropped during the loop.
                if (cap != null) {
                    boolean internet = cap.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                    if (internet) {
                        boolean wifi = cap.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
                        boolean cellular = cap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
                        boolean ethernet = cap.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
                        // 可用网络：Wi-Fi、蜂窝网络、以太网
                        if (wifi || cellular || ethernet) {
                            return true;
                        }
                    }
                }
            }
            return false;


        }catch (Exception e){
            // Any failure, including a missing permission, reports that no network is available.
            return false;
        }
    }


    public static void resendAllOcParams(Context context) {
    }
}
