/*
 * Holds the SDK's startup switches and URLs, fills them from a server-style JSON object in
 * fromJson, and turns them back into JSON in toJsonString, which also writes the result to local
 * storage under "local_init_param". getLocalCachedInitParams reads that cached string back as a
 * JSONObject, and saveLocalCachedInitParams overwrites it directly. getLocalInitParams instead
 * parses JSON returned by a native call. Two fields use JSON keys that differ from their names:
 * showFloatingView uses "showAccountCenter" and communityState uses "contactOpen". The nested
 * Version type carries the update details read from the "version" object.
 */
package com.ug.sdk.config;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.so.UGSDKNative;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UGConfig {
    /**
     * Integer flags stay null until fromJson runs, and toJsonString then leaves out their keys,
     * because putting a null value into a JSONObject removes the key.
     */
    private Integer loginState;                   /** 是否开启登录 [0未开启 1已开启] */
    private Integer emailLoginState;              /** 是否显示邮箱登录 [0未开启 1已开启] */
    private Integer socialLoginState;             /** 是否显示三方登录 [0未开启 1已开启] */
    /**
     * Stays null until fromJson sees a non-empty comma-separated string, so "a,b" becomes
     * {"a","b"}. An empty or missing value keeps whatever array was there before.
     */
    private String[] socialLoginTypes;          /** 三方登录类型 */
    private Integer payState;                     /** 是否开启支付 [0未开启 1已开启] */
    private Integer touristPayment;               /** 游客状态支付 [0关 1开] */
    /**
     * Read from and written to the JSON key "showAccountCenter".
     */
    private Integer showFloatingView;             /** 是否显示悬浮窗 [0未开启 1已开启] */
    private Integer protocolState;                /** 是否开启强制协议 [0未开启 1已开启] */
    private String privacyProtocolUrl;            /** 隐私协议地址 */
    private String userProtocolUrl;               /** 用户协议地址 */
    private Integer privacyProtocolVersion;       /** 隐私协议版本号 */
    private Integer userProtocolVersion;          /** 用户协议版本号 */
    private String googleWebClientId;             /** Google 网络客户端ID */
    private String lineChannelId;                 /** Line 频道ID */
    /**
     * Replaced only when the incoming JSON has a "version" key; otherwise the earlier object, or
     * null, is kept.
     */
    private Version version;                      /** 游戏版本信息 */
    /**
     * fromJson never assigns this, so only its setter changes it; toJsonString writes an empty
     * string while it is null.
     */
    private String customerServiceUrl;            /** 平台客服地址 */
    private Integer removeToWorkOrder;            /** 注销是否按钮为跳转工单 */
    /**
     * Read from and written to the JSON key "contactOpen".
     */
    private Integer communityState;               /** 是否开启社群 */
    /**
     * Null when "loginTips" is missing or is not a JSON object, because optJSONObject returns null
     * in both cases.
     */
    private JSONObject loginTips;                 /** 登录提示弹窗 */
    private Integer accountRemoveState;           /** 账号注销状态 */
    private Integer accountRemoveBuffer;          /** 注销缓存状态 */
    /**
     * Falls back to 15 days when the key is absent, while the other numeric flags fall back to 0.
     */
    private Integer accountRemoveBufferDays;      /** 注销缓存时长 (单位：天) */
    /**
     * Starts at 0, so this key and showBindState are written out even if fromJson was never
     * called.
     */
    private Integer autoLoginState = 0;           /** 自动登录状态 [0未开启 1已开启] */
    private Integer showBindState = 0;            /** 是否显示选择绑定/切换游戏账号页面 [0未开启 1已开启] */

    public UGConfig() {}

    /**
     * Copies each known key into its field, using 0, an empty string or 15 days when a key is
     * missing, so each call resets those fields instead of merging into them. A null argument does
     * nothing and keeps all current values. socialLoginTypes, version and customerServiceUrl are
     * the fields that can come through a call unchanged.
     */
    public void fromJson(JSONObject jsonObj) throws JSONException {
        if (jsonObj != null) {
            this.loginState = jsonObj.optInt("loginState", 0);
            this.emailLoginState = jsonObj.optInt("emailLoginState", 0);
            this.socialLoginState = jsonObj.optInt("socialLoginState", 0);

            // optString returns "" for a missing key, and TextUtils.isEmpty catches both that case
            // and an explicit empty string, so split never runs on empty input.
            final String socialLoginTypeStr = jsonObj.optString("socialLoginTypes", "");
            if (!TextUtils.isEmpty(socialLoginTypeStr)) {
                this.socialLoginTypes = socialLoginTypeStr.split(",");
            }

            this.payState = jsonObj.optInt("payState", 0);
            this.touristPayment = jsonObj.optInt("touristPayment", 0);
            this.showFloatingView = jsonObj.optInt("showAccountCenter", 0);
            this.protocolState = jsonObj.optInt("protocolState", 0);
            this.privacyProtocolUrl = jsonObj.optString("privacyProtocolUrl", "");
            this.userProtocolUrl = jsonObj.optString("userProtocolUrl", "");
            this.privacyProtocolVersion = jsonObj.optInt("privacyProtocolVersion", 0);
            this.userProtocolVersion = jsonObj.optInt("userProtocolVersion", 0);
            this.googleWebClientId = jsonObj.optString("googleWebClientId", "");
            this.lineChannelId = jsonObj.optString("lineChannelId", "");
            this.removeToWorkOrder = jsonObj.optInt("removeToWorkOrder", 0);
            this.communityState = jsonObj.optInt("contactOpen", 0);
            this.loginTips = jsonObj.optJSONObject("loginTips");
            this.accountRemoveState = jsonObj.optInt("accountRemoveState", 0);
            this.accountRemoveBuffer = jsonObj.optInt("accountRemoveBuffer", 0);
            this.accountRemoveBufferDays = jsonObj.optInt("accountRemoveBufferDays", 15);
            this.autoLoginState = jsonObj.optInt("autoLoginState", 0);
            this.showBindState = jsonObj.optInt("showBindState", 0);

            // 解析 version 字段
            if (jsonObj.has("version")) {
                // getJSONObject throws JSONException when "version" is present but is not an
                // object. The exception then leaves fromJson with every field above already
                // overwritten and version unchanged.
                JSONObject versionObj = jsonObj.getJSONObject("version");
                // A new Version is built on each parse, and packageName is not read here, so a
                // parsed Version always has a null packageName.
                this.version = new Version();
                this.version.versionCode = versionObj.optInt("versionCode", 0);
                this.version.versionName = versionObj.optString("versionName", "");
                this.version.url = versionObj.optString("url", "");
                this.version.forceUpdate = versionObj.optInt("forceUpdate", 0);
            }
        }
    }

    /**
     * Serializes this config and, as a side effect, stores the result under "local_init_param".
     */
    public String toJsonString(Context context) {
        // A JSONException from any put below makes the method log and return an empty string, and
        // in that case nothing is written to the cache.
        JSONObject jsonObj = new JSONObject();
        try {
            // 基础字段
            jsonObj.put("loginState", loginState);
            jsonObj.put("emailLoginState", emailLoginState);
            jsonObj.put("socialLoginState", socialLoginState);
            jsonObj.put("showAccountCenter", showFloatingView);
            jsonObj.put("payState", payState);
            jsonObj.put("touristPayment", touristPayment);
            jsonObj.put("protocolState", protocolState);
            jsonObj.put("privacyProtocolVersion", privacyProtocolVersion);
            jsonObj.put("userProtocolVersion", userProtocolVersion);
            jsonObj.put("removeToWorkOrder", removeToWorkOrder);
            jsonObj.put("contactOpen", communityState);
            jsonObj.put("accountRemoveState", accountRemoveState);
            jsonObj.put("accountRemoveBuffer", accountRemoveBuffer);
            jsonObj.put("accountRemoveBufferDays", accountRemoveBufferDays);
            jsonObj.put("autoLoginState", autoLoginState);
            jsonObj.put("showBindState", showBindState);

            // 数组处理：写入时手动分段拼接
            if (socialLoginTypes != null && socialLoginTypes.length > 0) {
                // Joins with commas and no trailing separator: {"a","b","c"} becomes "a,b,c",
                // because only the last element is appended without a comma.
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < socialLoginTypes.length; i++) {
                    if (i < socialLoginTypes.length - 1) {
                        sb.append(socialLoginTypes[i]).append(",");
                    } else {
                        sb.append(socialLoginTypes[i]);
                    }
                }
                jsonObj.put("socialLoginTypes", sb.toString());
            } else {
                // With no types, this key holds an empty JSON array instead of a string, so anyone
                // reading the output sees two different value types under the same key.
                jsonObj.put("socialLoginTypes", new JSONArray());
            }

            // 字符串字段（空值返回空串）
            jsonObj.put("privacyProtocolUrl", privacyProtocolUrl != null ? privacyProtocolUrl : "");
            jsonObj.put("userProtocolUrl", userProtocolUrl != null ? userProtocolUrl : "");
            jsonObj.put("googleWebClientId", googleWebClientId != null ? googleWebClientId : "");
            jsonObj.put("lineChannelId", lineChannelId != null ? lineChannelId : "");
            jsonObj.put("customerServiceUrl", customerServiceUrl != null ? customerServiceUrl : "");

            // version 字段：null 处理
            if (version != null) {
                JSONObject versionObj = new JSONObject();
                // Each Version field is null-checked on its own, so a partly filled Version still
                // serializes, with 0 or an empty string in place of each missing value.
                versionObj.put("versionCode", version.getVersionCode() != null ? version.getVersionCode() : 0);
                versionObj.put("versionName", version.getVersionName() != null ? version.getVersionName() : "");
                versionObj.put("url", version.getUrl() != null ? version.getUrl() : "");
                versionObj.put("forceUpdate", version.getForceUpdate() != null ? version.getForceUpdate() : 0);
                versionObj.put("packageName", version.getPackageName() != null ? version.getPackageName() : "");
                jsonObj.put("version", versionObj);
            } else {
                jsonObj.put("version", new JSONObject()); // null 则返回空 JSONObject
            }

            // loginTips 字段：null 处理
            if (loginTips != null) {
                // The stored loginTips object is put as is, so the output reflects its contents at
                // the moment of serialization.
                jsonObj.put("loginTips", loginTips);
            } else {
                jsonObj.put("loginTips", new JSONObject()); // null 则返回空 JSONObject
            }

            // 保存到本地缓存
            try {
                // A storage failure is only printed and the serialized string is still returned,
                // so callers cannot tell whether the cache was updated.
                StoreUtils.putString(context, "local_init_param", jsonObj.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Serializes the same object a second time; nothing changes it between the two calls,
            // so the returned text matches what was stored.
            return jsonObj.toString();
        } catch (JSONException e) {
            Log.e("UGConfigParser", "UGConfig 转 JSONObject 失败：" + e.getMessage());
            return "";
        }
    }

    public JSONObject getLocalInitParams() {
        try {
            // Both arguments are passed as null. A null or empty result, or text that fails to
            // parse, yields null instead of an exception.
            String json = UGSDKNative.getUGLocalInitPropJsonData(null, null);
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public JSONObject getLocalCachedInitParams(Context context) {
        try {
            // Reads the string written by toJsonString or saveLocalCachedInitParams; a missing,
            // empty or malformed entry returns null, with any exception only printed.
            String json = StoreUtils.getString(context, "local_init_param");
            if (!TextUtils.isEmpty(json)) {
                return new JSONObject(json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void saveLocalCachedInitParams(Context context, String jsonStr) {
        try {
            // Stores jsonStr as given, with no check that it is valid JSON, under the same key
            // toJsonString uses. Whichever of the two runs last decides what
            // getLocalCachedInitParams returns.
            StoreUtils.putString(context, "local_init_param", jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Integer getLoginState() {
        return loginState;
    }

    public void setLoginState(Integer loginState) {
        this.loginState = loginState;
    }

    public Integer getEmailLoginState() {
        return emailLoginState;
    }

    public void setEmailLoginState(Integer emailLoginState) {
        this.emailLoginState = emailLoginState;
    }

    public Integer getSocialLoginState() {
        return socialLoginState;
    }

    public void setSocialLoginState(Integer socialLoginState) {
        this.socialLoginState = socialLoginState;
    }

    public String[] getSocialLoginTypes() {
        return socialLoginTypes;
    }

    public void setSocialLoginTypes(String[] socialLoginTypes) {
        this.socialLoginTypes = socialLoginTypes;
    }

    public Integer getPayState() {
        return payState;
    }

    public void setPayState(Integer payState) {
        this.payState = payState;
    }

    public Integer getTouristPayment() {
        return touristPayment;
    }

    public void setTouristPayment(Integer touristPayment) {
        this.touristPayment = touristPayment;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    public Integer getProtocolState() {
        return protocolState;
    }

    public void setProtocolState(Integer protocolState) {
        this.protocolState = protocolState;
    }

    public String getPrivacyProtocolUrl() {
        return privacyProtocolUrl;
    }

    public void setPrivacyProtocolUrl(String privacyProtocolUrl) {
        this.privacyProtocolUrl = privacyProtocolUrl;
    }

    public String getUserProtocolUrl() {
        return userProtocolUrl;
    }

    public void setUserProtocolUrl(String userProtocolUrl) {
        this.userProtocolUrl = userProtocolUrl;
    }

    public Integer getPrivacyProtocolVersion() {
        return privacyProtocolVersion;
    }

    public void setPrivacyProtocolVersion(Integer privacyProtocolVersion) {
        this.privacyProtocolVersion = privacyProtocolVersion;
    }

    public Integer getUserProtocolVersion() {
        return userProtocolVersion;
    }

    public void setUserProtocolVersion(Integer userProtocolVersion) {
        this.userProtocolVersion = userProtocolVersion;
    }

    public String getGoogleWebClientId() {
        return googleWebClientId;
    }

    public void setGoogleWebClientId(String googleWebClientId) {
        this.googleWebClientId = googleWebClientId;
    }

    public String getLineChannelId() {
        return lineChannelId;
    }

    public void setLineChannelId(String lineChannelId) {
        this.lineChannelId = lineChannelId;
    }

    public Integer getShowFloatingView() {
        return showFloatingView;
    }

    public void setShowFloatingView(Integer showFloatingView) {
        this.showFloatingView = showFloatingView;
    }

    public Integer getRemoveToWorkOrder() {
        return removeToWorkOrder;
    }

    public void setRemoveToWorkOrder(Integer removeToWorkOrder) {
        this.removeToWorkOrder = removeToWorkOrder;
    }

    public String getCustomerServiceUrl() {
        return customerServiceUrl;
    }

    public void setCustomerServiceUrl(String customerServiceUrl) {
        this.customerServiceUrl = customerServiceUrl;
    }

    public Integer getCommunityState() {
        return communityState;
    }

    public void setCommunityState(Integer communityState) {
        this.communityState = communityState;
    }

    public JSONObject getLoginTips() {
        return loginTips;
    }

    public void setLoginTips(JSONObject loginTips) {
        this.loginTips = loginTips;
    }

    public Integer getAccountRemoveState() {
        return accountRemoveState;
    }

    public void setAccountRemoveState(Integer accountRemoveState) {
        this.accountRemoveState = accountRemoveState;
    }

    public Integer getAccountRemoveBuffer() {
        return accountRemoveBuffer;
    }

    public void setAccountRemoveBuffer(Integer accountRemoveBuffer) {
        this.accountRemoveBuffer = accountRemoveBuffer;
    }

    public Integer getAccountRemoveBufferDays() {
        return accountRemoveBufferDays;
    }

    public void setAccountRemoveBufferDays(Integer accountRemoveBufferDays) {
        this.accountRemoveBufferDays = accountRemoveBufferDays;
    }

    public Integer getAutoLoginState() {
        return autoLoginState;
    }

    public void setAutoLoginState(Integer autoLoginState) {
        this.autoLoginState = autoLoginState;
    }

    public Integer getShowBindState() {
        return showBindState;
    }

    public void setShowBindState(Integer showBindState) {
        this.showBindState = showBindState;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the social login types as their elements instead of an array
        // reference, and the nested version prints through Version.toString.
        return "UGConfig{" +
                "loginState=" + loginState +
                ", emailLoginState=" + emailLoginState +
                ", socialLoginState=" + socialLoginState +
                ", socialLoginTypes=" + Arrays.toString(socialLoginTypes) +
                ", showFloatingView=" + showFloatingView +
                ", payState=" + payState +
                ", touristPayment=" + touristPayment +
                ", protocolState=" + protocolState +
                ", privacyProtocolUrl='" + privacyProtocolUrl + '\'' +
                ", userProtocolUrl='" + userProtocolUrl + '\'' +
                ", privacyProtocolVersion=" + privacyProtocolVersion +
                ", userProtocolVersion=" + userProtocolVersion +
                ", googleWebClientId='" + googleWebClientId + '\'' +
                ", lineChannelId='" + lineChannelId + '\'' +
                ", version=" + version +
                ", customerServiceUrl='" + customerServiceUrl + '\'' +
                ", removeToWorkOrder=" + removeToWorkOrder +
                ", communityState=" + communityState +
                ", loginTips=" + loginTips +
                ", accountRemoveState=" + accountRemoveState +
                ", accountRemoveBuffer=" + accountRemoveBuffer +
                ", accountRemoveBufferDays=" + accountRemoveBufferDays +
                ", autoLoginState=" + autoLoginState +
                ", showBindState=" + showBindState +
                '}';
    }

    /**
     * Version for game
     */
    public final static class Version {
        private Integer versionCode; // Version code
        private String versionName; // Version name
        private String url; // Update download address
        private Integer forceUpdate; // Whether to force an update
        private String packageName; // Package name

        public Version() {}

        public Integer getVersionCode() {
            return versionCode;
        }

        public void setVersionCode(Integer versionCode) {
            this.versionCode = versionCode;
        }

        public String getVersionName() {
            return versionName;
        }

        public void setVersionName(String versionName) {
            this.versionName = versionName;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public Integer getForceUpdate() {
            return forceUpdate;
        }

        /**
         * Unboxes forceUpdate, so it throws NullPointerException while the field is null, for
         * example on a Version made with the no-arg constructor and never set. A Version built by
         * fromJson always has a value, 0 by default, and only exactly 1 counts as true, so 2 gives
         * false.
         */
        public boolean isForceUpdate() {
            return forceUpdate == 1;
        }

        public void setForceUpdate(Integer forceUpdate) {
            this.forceUpdate = forceUpdate;
        }

        public String getPackageName() {
            return packageName;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        @Override
        public String toString() {
            return "Version{" +
                    "versionCode=" + versionCode +
                    ", versionName='" + versionName + '\'' +
                    ", url='" + url + '\'' +
                    ", forceUpdate=" + forceUpdate +
                    ", packageName='" + packageName + '\'' +
                    '}';
        }
    }
}
