/*
 * Exposes device details and stored SDK identifiers to a Unity game as static calls, and sends
 * results back to Unity through UnitySendMessage. Methods that read storage or system services go
 * through mCurrentActivity, so SetCurrentActivity has to run first. Identifiers come from the
 * preferences kept by StoreUtils, which GetSDKInfo also fills with configuration parsed from JSON.
 * The ID getters cache a value in static fields once it is non-empty, and GetDeviceId keeps a
 * fallback ID in its own preferences file.
 */
package com.alratec.systeminfo;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.alratec.systeminfo.util.NetworkUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.unity3d.player.UnityPlayer;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SystemInfo {
    /**
     * Name of the Unity GameObject that receives every message sent by sendCallback; the object in
     * the scene must use this exact name.
     */
    public static final String CALLBACK_GAMEOBJECT_NAME = "SYSTEM_INFO_SDK";
    /**
     * Context for storage and system-service lookups; null until SetCurrentActivity runs, so it
     * must be set before any getter that reads storage or system services.
     */
    private static Activity mCurrentActivity;
    /**
     * Cached identifiers filled lazily by their getters; an empty string means not loaded yet.
     */
    private static String GAID = "";
    private static String AFID = "";
    private static String OAID = "";
    private static String ADID = "";
    private static String networkType;
    private static String UGDeviceID="";

    public static void SetCurrentActivity(Activity activity) {
        Log.d("SystemInfo", "SetCurrentActivity: " + activity);
        mCurrentActivity = activity;
    }

    public static void AndroidLog(String log) {
        Log.d("SystemInfo", log);
    }

    /**
     * Prefers the UG SDK's ug_device_id; otherwise falls back to a DEVICE_ID kept in a separate
     * shared_preferences file, so a UG ID stored later overrides the fallback on the next call.
     */
    public static String GetDeviceId() {
        String ugDeviceId = StoreUtils.getString(mCurrentActivity, "ug_device_id");
        if (!TextUtils.isEmpty(ugDeviceId)) {
            Log.d("UGSDK", "systeminfo ugDeviceId: " + ugDeviceId);
            return ugDeviceId;

        }

        SharedPreferences sharedPreferences = mCurrentActivity.getSharedPreferences("shared_preferences", Context.MODE_PRIVATE);
        String deviceId = sharedPreferences.getString("DEVICE_ID", "");
        // With no stored ID, use ANDROID_ID, or a random UUID if the platform returns none, then
        // persist it with a synchronous commit so later calls return the same value.
        if (TextUtils.isEmpty(deviceId) || deviceId.length() < 1) {
            deviceId = Settings.Secure.getString(mCurrentActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(deviceId) || deviceId.length() < 1) {
                deviceId = UUID.randomUUID().toString();
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("DEVICE_ID", deviceId);
            editor.commit();
        }

        Log.d("UGSDK", "systeminfo oc android deviceId: "+deviceId);
        return deviceId;
    }

    /**
     * Returns the trimmed, upper-cased Build.MANUFACTURER, e.g. " samsung" becomes "SAMSUNG"; null
     * or any exception leaves "UNKNOWN".
     */
    public static String GetManufacturer(){
        String manufacturer = "UNKNOWN";

        try
        {
            String brand = Build.MANUFACTURER;
            if(brand != null)
            {
                manufacturer = brand.trim().toUpperCase();
            }
        }
        catch(Exception e)
        {
        }
        return manufacturer;
    }

    /**
     * Parses SDK configuration from JSON and stores each field under an octopus_ key in the
     * StoreUtils preferences; an empty or literal "null" input is logged and ignored.
     */
    public static void GetSDKInfo(String jsonSDKInfo){
        if (TextUtils.isEmpty(jsonSDKInfo) || "null".equals(jsonSDKInfo)) {
            Log.e("UGSDK", "SystemInfo GetSDKInfo json is null");
            return;
        }

        Log.d("UGSDK", "GetSDKInfo jsonSDKInfo length:" + jsonSDKInfo.length());

        // Only the JSONObject constructor can throw here, so malformed JSON stores nothing rather
        // than a partial set.
        try {
            JSONObject object = new JSONObject(jsonSDKInfo);
            // Absent keys take the default "10086"; a key present with an empty string yields "",
            // which putString skips, so the previously stored value stays.
            String channelId = object.optString("channelid", "10086");
            String appId = object.optString("appid", "10086");
            String secret = object.optString("secret", "10086");
            String host = object.optString("host", "10086");
            String language = object.optString("language", "10086");
            String openLog = object.optString("open_log", "10086");
            String openAnalysis = object.optString("open_analytics", "10086");
            Log.d("UGSDK", "channelid:" + channelId + ", appid:" + appId + ", host:"
                    + host + ", language:" + language + ", openLog:" + openLog + ", openAnalytics:" + openAnalysis);

            StoreUtils.putString(mCurrentActivity, "octopus_channelId", channelId);
            StoreUtils.putString(mCurrentActivity, "octopus_appId", appId);
            StoreUtils.putString(mCurrentActivity, "octopus_secret", secret);
            StoreUtils.putString(mCurrentActivity, "octopus_host", host);
            StoreUtils.putString(mCurrentActivity, "octopus_language", language);
            StoreUtils.putString(mCurrentActivity, "octopus_open_log", openLog);
            StoreUtils.putString(mCurrentActivity, "octopus_open_analysis", openAnalysis);
        } catch (JSONException e) {
            Log.e("UGSDK", "SystemInfo GetSDKInfo json parsing failed. exception:", e);
        }

    }

    /**
     * Collects the stored UG SDK identifiers.
     *
     * @return json with the non-empty identifiers
     */
    public static String GetUGSDKInfo() {
        // Built outside the try so a failure part-way still returns the keys added so far; with no
        // stored identifiers the result is {}.
        JSONObject jsonObject = new JSONObject();
        try {
            String ugDeviceId = StoreUtils.getString(mCurrentActivity, "ug_device_id");
            String afId = StoreUtils.getString(mCurrentActivity, "ug_af_id");
            String fcmToken = StoreUtils.getString(mCurrentActivity, "ug_fcm_token");
            String adjustID = StoreUtils.getString(mCurrentActivity, "ug_adjust_id");
            String gaid = StoreUtils.getString(mCurrentActivity, "ug_google_id");
            String fcmId = StoreUtils.getString(mCurrentActivity, "ug_fcm_id");
            String sessionId = StoreUtils.getString(mCurrentActivity, "ug_session_id");

            if (!TextUtils.isEmpty(afId)) {
                jsonObject.put("$afid", afId);
            }

            if (!TextUtils.isEmpty(fcmToken)) {
                jsonObject.put("$fcmToken", fcmToken);
            }

            if (!TextUtils.isEmpty(fcmId)) {
                jsonObject.put("#fcmId", fcmId);
            }

            if (!TextUtils.isEmpty(ugDeviceId)) {
                jsonObject.put("$ug_device_id", ugDeviceId);
            }

            if (!TextUtils.isEmpty(sessionId)) {
                jsonObject.put("$ug_session_id", sessionId);
            }

            if (!TextUtils.isEmpty(adjustID)) {
                jsonObject.put("$adid", adjustID);
            }

            if (!TextUtils.isEmpty(gaid)) {
                jsonObject.put("$gps_adid", gaid);
            }

            Log.d("UGSDK", "GetUGSDKInfo: " + jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return jsonObject.toString();
    }


    /**
     * Build.MODEL, and Build.VERSION.RELEASE below, are replaced by "" when null so callers never
     * get null.
     */
    public static String GetModel(){
        String model = Build.MODEL;
        if(model == null)
        {
            model = "";
        }

        return model;
    }

    public static String GetOSVersion(){
        String osVer = Build.VERSION.RELEASE;
        if(osVer == null)
        {
            osVer = "";
        }

        return osVer;
    }

    /**
     * getSimOperator gives the SIM provider's MCC+MNC digits.
     */
    public static String GetCarrier(){
        TelephonyManager tm = (TelephonyManager) mCurrentActivity.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getSimOperator();
    }

    public static String GetNetworkType(){
        return NetworkUtils.networkType(mCurrentActivity);
    }

    /**
     * Each cached getter re-reads storage only while its field is empty, so once a value is found,
     * later changes in storage are not seen until the process restarts.
     */
    public static String GetADID(){
        if (TextUtils.isEmpty(ADID)) {
            ADID = StoreUtils.getString(mCurrentActivity, "ug_adjust_id");
        }
        return ADID;
    }

    public static String GetGAID(){
        if (TextUtils.isEmpty(GAID)) {
            GAID = StoreUtils.getString(mCurrentActivity, "ug_google_id");
        }
        return GAID;
    }

    public static String GetUGDeviceID(){
        if (TextUtils.isEmpty(UGDeviceID)) {
            UGDeviceID = StoreUtils.getString(mCurrentActivity, "ug_device_id");
        }
        return UGDeviceID;
    }

    public static String GetAFID(){
        if (TextUtils.isEmpty(AFID)) {
            AFID = StoreUtils.getString(mCurrentActivity, "ug_af_id");
        }
        return AFID;
    }

    public static String GetOAID(){
        if (TextUtils.isEmpty(OAID)) {
            OAID = StoreUtils.getString(mCurrentActivity, "ug_oaid");
        }
        return OAID;
    }

    /**
     * Delivers data to method fun on the SYSTEM_INFO_SDK GameObject; null data is sent as an empty
     * string, and exceptions are printed rather than thrown to the caller.
     */
    public static void sendCallback(final String fun, final String data) {
        try {
            UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, fun, null == data ? "" : data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
