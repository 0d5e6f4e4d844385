/*
 * Package and asset lookups: installed apps, this app's version, and .properties files in assets.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.ug.sdk.common.log.LLog;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ApkHelper {

    /**
     * @return true if any one of the packages is installed
     */
    public static boolean checkAppInstalled(Context context, String... packageNames) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : packageNames) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }

    /**
     * @return 0 when the package is unknown
     */
    public static int getVersionCode(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LLog.e("UGSDK", "getVersionCode failed. " + e);
            return 0;
        }
    }

    /**
     * @return "" when the package is unknown
     */
    public static String getVersionName(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LLog.e("UGSDK", "getVersionName failed. " + e);
            return "";
        }
    }

    /**
     * Reads an asset .properties file (UTF-8); empty when it is missing or unreadable.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(assetName)) {
            Properties props = new Properties();
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String key : props.stringPropertyNames()) {
                configs.put(key, props.getProperty(key));
            }
        } catch (Exception e) {
            // Runs before LLog is set up, so it goes straight to logcat.
            Log.e("UGSDK", "load asset " + assetName + " failed. " + e);
        }
        return configs;
    }
}
