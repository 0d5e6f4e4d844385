/*
 * Wraps one SharedPreferences file, named after the package with an _preferences suffix, behind
 * static get and put helpers; every write commits synchronously before returning.
 */
package com.ug.sdk.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * sp 存储工具类
 */
public class StoreUtils {
    /**
     * Cached on first use, so whichever context arrives first fixes the file, and contexts passed
     * afterwards are ignored.
     */
    private static SharedPreferences sp;

    public static SharedPreferences getSharedPreferences(Context context) {
        if(sp==null){
            sp = context.getSharedPreferences(context.getPackageName()+"_preferences", Context.MODE_PRIVATE);
        }
        return sp;
    }

    public static int getInt(Context context, String key, int defValue){
        return getSharedPreferences(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value){
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putInt(key, value);
        edit.commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue){
        return getSharedPreferences(context).getBoolean(key, defValue);
    }
    public static void putBoolean(Context context, String key, boolean value){
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putBoolean(key, value);
        edit.commit();
    }

    /**
     * Missing keys read as "", the same value putString refuses to store, so callers treat empty
     * as absent.
     */
    public static String getString(Context context, String key){
        return getSharedPreferences(context).getString(key, "");
    }
    /**
     * Empty keys or values are dropped rather than written, so a stored string can only be cleared
     * through delete.
     */
    public static void putString(Context context, String key, String value){
        if (TextUtils.isEmpty(value) || TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.putString(key, value);
        edit.commit();
    }
    public static void delete(Context context, String key){
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SharedPreferences.Editor edit = getSharedPreferences(context).edit();
        edit.remove(key);
        edit.commit();
    }

}
