/*
 * Conversions between SDK data, JSON and the maps handed to analytics and web pages.
 */
package com.ug.sdk.common.utils;

import android.text.TextUtils;

import com.ug.sdk.data.UGRoleData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class DataUtils {

    private static DataUtils instance;

    private DataUtils() {
    }

    /**
     * Creates the single instance on the first call. Only roleToMap needs it; the other methods
     * are static.
     */
    public static DataUtils getInstance() {
        if (instance == null) {
            instance = new DataUtils();
        }
        return instance;
    }

    /**
     * @return true only for a non-empty string of digits
     */
    public static boolean isDigit(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            // Character.isDigit also accepts non-ASCII Unicode digits. Signs and decimal points
            // fail, so "-1" and "1.5" return false.
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static Map<String, Object> jsonToMap(JSONObject json) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Values keep their JSON types: nested objects stay JSONObject, arrays stay JSONArray,
            // and JSON null becomes JSONObject.NULL. Only the top level is turned into map
            // entries.
            map.put(key, json.opt(key));
        }
        return map;
    }

    /**
     * @return a new, mutable map of the role fields
     */
    public Map<String, Object> roleToMap(UGRoleData role) {
        // Keys are snake_case, and a null getter result is stored as a null value. Type, uid,
        // channel and the time fields are not included.
        Map<String, Object> map = new HashMap<>();
        map.put("account_id", role.getAccountID());
        map.put("server_id", role.getServerID());
        map.put("server_name", role.getServerName());
        map.put("role_id", role.getRoleID());
        map.put("role_name", role.getRoleName());
        map.put("role_level", role.getRoleLevel());
        map.put("vip", role.getVip());
        return map;
    }
}
