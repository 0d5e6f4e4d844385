/*
 * Converts the JSON strings Unity passes to UGUnityActivity into the SDK's data objects. Keys are
 * the data classes' property names (e.g. "serverID" for setServerID). Empty or invalid JSON is
 * read as {}, so each parser returns an object holding the defaults.
 */
package com.ug.sdk.bridge.unity.utils;

import android.text.TextUtils;

import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DataUtils;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.data.UGTicket;
import com.ug.sdk.data.UGWebOption;

import java.util.Map;

import org.json.JSONObject;

public class UGUnityDataUtils {

    private static final String TAG = UGUnityDataUtils.class.getName();

    private static JSONObject toJSON(String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONObject();
        }
        try {
            return new JSONObject(json);
        } catch (Exception e) {
            LLog.e("UGSDK", "parse unity json failed:" + json, e);
            return new JSONObject();
        }
    }

    /**
     * {"language":"en","sandBox":false}
     */
    public static UGInitParams parseInitData(String initJson) {
        JSONObject json = toJSON(initJson);
        UGInitParams params = new UGInitParams();
        params.getOcSdkConfig().setLanguage(json.optString("language"));
        params.setSandBox(json.optBoolean("sandBox"));
        return params;
    }

    /**
     * {"type":2,"uid":"..","accountID":"..","channelID":"..","serverID":"..","serverName":"..",
     * "roleID":"..","roleName":"..","roleLevel":"..","vip":"..","createTime":0,
     * "lastLevelUpTime":0,"extraData":".."}
     */
    public static UGRoleData parseGameData(String roleJson) {
        JSONObject json = toJSON(roleJson);
        UGRoleData roleData = new UGRoleData();
        roleData.setType(json.optInt("type"));
        roleData.setUid(json.optString("uid"));
        roleData.setAccountID(json.optString("accountID"));
        roleData.setChannelID(json.optString("channelID"));
        roleData.setServerID(json.optString("serverID"));
        roleData.setServerName(json.optString("serverName"));
        roleData.setRoleID(json.optString("roleID"));
        roleData.setRoleName(json.optString("roleName"));
        roleData.setRoleLevel(json.optString("roleLevel"));
        roleData.setVip(json.optString("vip"));
        roleData.setCreateTime(json.optLong("createTime"));
        roleData.setLastLevelUpTime(json.optLong("lastLevelUpTime"));
        roleData.setExtraData(json.optString("extraData"));
        return roleData;
    }

    /**
     * @return the JSON's top-level entries, or null for empty or invalid JSON
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return DataUtils.jsonToMap(new JSONObject(json));
        } catch (Exception e) {
            LLog.e("UGSDK", "jsonToMap failed:" + json, e);
            return null;
        }
    }

    /**
     * The keys of UGOrder.fromJSONObject: cpOrderID, productID, productName, productDesc, price
     * (cents), currency, roleID, roleName, roleLevel, serverID, serverName, vip, extra,
     * payNotifyUrl.
     */
    public static UGOrder parsePayParams(String payJson) {
        UGOrder order = new UGOrder();
        order.fromJSONObject(toJSON(payJson));
        return order;
    }

    /**
     * {"openBrowser":false,"needLoginStatus":true,"hideToolBar":false,"hideTitle":false}
     */
    public static UGWebOption parseWebOption(String optionJson) {
        JSONObject json = toJSON(optionJson);
        UGWebOption option = new UGWebOption();
        option.setOpenBrowser(json.optBoolean("openBrowser", option.isOpenBrowser()));
        option.setNeedLoginStatus(json.optBoolean("needLoginStatus", option.isNeedLoginStatus()));
        option.setHideToolBar(json.optBoolean("hideToolBar", option.isHideToolBar()));
        option.setHideTitle(json.optBoolean("hideTitle", option.isHideTitle()));
        return option;
    }

    /**
     * {"shareType":0,"title":"..","content":"..","url":".."}
     */
    public static UGShareData parseShareParams(String shareJson) {
        JSONObject json = toJSON(shareJson);
        UGShareData shareData = new UGShareData();
        shareData.setShareType(json.optInt("shareType"));
        shareData.setTitle(json.optString("title"));
        shareData.setContent(json.optString("content"));
        shareData.setUrl(json.optString("url"));
        return shareData;
    }

    /**
     * {"serverID":"..","roleID":"..","customID":"..","title":"..","content":".."}
     */
    public static UGTicket parseTicketParams(String ticketJson) {
        JSONObject json = toJSON(ticketJson);
        UGTicket ticket = new UGTicket();
        ticket.setServerID(json.optString("serverID"));
        ticket.setRoleID(json.optString("roleID"));
        ticket.setCustomID(json.optString("customID"));
        ticket.setTitle(json.optString("title"));
        ticket.setContent(json.optString("content"));
        return ticket;
    }

    /**
     * {"code":"..","msg":".."}, the shape of the other failure payloads.
     */
    public static String createCallbackJson(String code, String msg) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("msg", msg);
        } catch (Exception e) {
            LLog.e("UGSDK", "createCallbackJson failed.", e);
        }
        return json.toString();
    }

    /**
     * Records the game's log event in the SDK log (uploaded by the remote logger): level "Error"
     * as an error record, any other level as a debug record, with the JSON as the message.
     */
    public static void parseLogData(String eventName, String level, String json) {
        if ("Error".equals(level)) {
            LLog.logE(TAG, eventName, json, "UGLog");
        } else {
            LLog.log(TAG, eventName, json, "UGLog");
        }
    }
}
