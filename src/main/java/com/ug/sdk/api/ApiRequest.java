/*
 * Builds and sends signed POST requests to the SDK's server. Builder collects string params, and
 * execute adds appID, a timestamp in seconds and a signature. It resolves relative paths against
 * the configured base URL, posts through HttpClient and maps the JSON reply's "code" field to
 * onSuccess or onFailed. The second execute sends a JSON body instead and puts the three signing
 * values in the query string. Static helpers normalise URLs, extract a host name and test for a
 * query string.
 */
package com.ug.sdk.api;

import android.app.Application;
import android.net.Uri;
import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.http.IHttpClientListener;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.SignUtils;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @decs: 请求API
 */
public class ApiRequest {
    private String url;
    private Map<String, String> params;

    /**
     * 成功
     */
    public static final int R_CODE_SUCCESS = 0;
    /**
     * 业务失败
     */
    public static final int R_CODE_FAIL = 1;
    /**
     * 网络错误
     */
    public static final int R_CODE_NETWORK_ERROR = 2;
    /**
     * 返回有误
     */
    public static final int R_CODE_RESPONSE_ERROR = 3;
    /**
     * 过程中发生异常错误
     */
    public static final int R_CODE_EXCEPTION = 4;

    /**
     * 成功
     */
    public static final int S_CODE_SUCCESS = 0;
    /**
     * 业务失败
     */
    public static final int S_CODE_FAILURE = 1;
    /**
     * 过程中发生异常错误
     */
    public static final int S_CODE_EXCEPTION = -1;

    /**
     * Filled from a string resource on the first offline failure and reused for every later one.
     */
    public static String error_disconnect;

    private static final String TAG = ApiRequest.class.getName();

    private ApiRequest() {
    }

    public static class Builder {
        private String url;
        private Map<String, String> params;

        public Builder(String url) {
            this.url = url;
            this.params = new HashMap<>();
        }

        /**
         * An empty key or value is logged and dropped, so optional values can be chained without
         * null checks at the call site.
         */
        public Builder addParam(String key, String val) {
            if (TextUtils.isEmpty(key) || TextUtils.isEmpty(val)) {
                LLog.d("UGSDK", "ApiRequest ignore a null param." + "key:" + key + ";val:" + val);
                return this;
            }

            params.put(key, val);
            return this;
        }

        /**
         * Values are turned into text with String.valueOf, so a null value becomes "null"; keys
         * already present are overwritten.
         */
        public Builder addMap(Map<String, Object> map) {
            if (map != null && !map.isEmpty()) {
                Map<String, String> r = new HashMap<>();
                for (Map.Entry<String, Object> m : map.entrySet()) {
                    r.put(m.getKey(), String.valueOf(m.getValue()));
                }
                params.putAll(r);
            }
            return this;
        }

        public ApiRequest build() {
            ApiRequest request = new ApiRequest();
            request.url = this.url;
            // The request takes the builder's own map, so params added to the builder later also
            // show up in this request.
            request.params = params;
            return request;
        }
    }

    /**
     * Serialises only the current params; before execute runs, these lack appID, timestamp and
     * sign.
     */
    public String getJson() {
        return new JSONObject(params).toString();
    }

    /**
     * 执行post请求
     *
     * @param callback 请求回调
     */
    public void execute(final IResponseCallback callback) {
        // 检测网络
        Application application = ApplicationHolder.getCurrApplication();
        // With no application registered the connectivity check is skipped and the request goes
        // ahead.
        if (application != null && !DeviceUtils.isNetworkOrWifiAvailable(application)) {
            LLog.logE(TAG, "request", "disConnected" + getUrl(url), "disConnected");
            if (callback != null) {
                if (TextUtils.isEmpty(error_disconnect)){
                    error_disconnect = ResourceUtils.getString(application, "R.string.ug_network_err");
                }
                // An offline failure reports S_CODE_EXCEPTION (-1) with localised text, unlike a
                // failed HTTP call, which reports R_CODE_NETWORK_ERROR.
                callback.onFailed(S_CODE_EXCEPTION, error_disconnect);
            }

            return;
        }

        // 第一步，设置必要参数
        if (params == null) {
            params = new HashMap<String, String>();
        }
        // Values the caller already supplied are kept; only missing ones are filled in.
        if (!params.containsKey("appID")) {
            params.put("appID", GlobalConfig.getInstance().getAppID());
        }
        if (!params.containsKey("timestamp")) {
            // Timestamp in whole seconds, e.g. 1234567 ms gives "1234".
            params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        }
        // The signature is computed last so it covers the appID and timestamp added just above; a
        // sign the caller supplied is kept as is.
        if (!params.containsKey("sign")) {
            params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
        }

        String requestUrl = getUrl(url);

        // 第二步，执行请求
        HttpClient.getInstance().post(requestUrl, params, new IHttpClientListener() {
            @Override
            public void onSuccess(String result) {
                LLog.d("UGSDK", "request result. url:" + url + "; result:" + result);
                if (callback == null) {
                    return;
                }

                try {
                    JSONObject response = new JSONObject(result);
                    // A missing code defaults to 1, so it counts as a business failure; only 0
                    // means success.
                    int responseCode = response.optInt("code", 1);
                    String responseMsg = response.optString("msg", "");
                    if (responseCode == S_CODE_SUCCESS) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(R_CODE_FAIL, responseMsg);
                    }
                } catch (Exception e) {
                    // Malformed JSON lands here, and so does any exception thrown inside
                    // callback.onSuccess, both reported as R_CODE_RESPONSE_ERROR.
                    LLog.logE(TAG, "Http", "api request failed", "execute", e);
                    callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    LLog.logE(TAG, "Http", "api request failed. network error", "execute");
                    callback.onFailed(R_CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    /**
     * Unlike the other execute, this one makes no connectivity check, and the signature covers
     * only the params map, not jsonData.
     */
    public void execute(String jsonData, final IResponseCallback callback) {

        // 第一步，设置必要参数
        if (params == null) {
            params = new HashMap<String, String>();
        }
        if (!params.containsKey("appID")) {
            params.put("appID", GlobalConfig.getInstance().getAppID());
        }
        if (!params.containsKey("timestamp")) {
            params.put("timestamp", (System.currentTimeMillis() / 1000) + "");
        }
        if (!params.containsKey("sign")) {
            params.put("sign", SignUtils.sign(params, GlobalConfig.getInstance().getAppKey()));
        }

        // The three signing values are appended as they are, without URL encoding.
        String requestUrl = getUrl(url) + "?" +
                "appID=" + params.get("appID") +
                "&timestamp=" + params.get("timestamp") +
                "&sign=" + params.get("sign");

        // 第二步，执行请求
        HttpClient.getInstance().post(requestUrl, jsonData, new IHttpClientListener() {
            @Override
            public void onSuccess(String result) {
                LLog.d("UGSDK", "request result. url:" + url + "; result:" + result);

                if (callback == null) {
                    return;
                }

                try {
                    JSONObject response = new JSONObject(result);
                    int responseCode = response.optInt("code", 1);
                    String responseMsg = response.optString("msg", "");
                    if (responseCode == S_CODE_SUCCESS) {
                        callback.onSuccess(response);
                    } else {
                        callback.onFailed(R_CODE_FAIL, responseMsg);
                    }
                } catch (Exception e) {
                    LLog.logE(TAG, "Http", "api request failed", "execute", e);
                    callback.onFailed(R_CODE_RESPONSE_ERROR, "api response parse failed");
                }
            }

            @Override
            public void onFail() {
                if (callback != null) {
                    LLog.logE(TAG, "Http", "api request failed. network error", "execute");
                    callback.onFailed(R_CODE_NETWORK_ERROR, "api request failed. network error");
                }
            }
        });
    }

    public static String getBaseUrl() {
        String url = GlobalConfig.getInstance().getBaseUrl();
        // Strips every trailing slash, e.g. "abc//" becomes "abc", and stores the trimmed value
        // back so later calls skip the loop.
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
            GlobalConfig.getInstance().setBaseUrl(url);
        }

        return url;
    }

    public static String getUrl(String url) {
        // An empty path resolves to the base URL itself.
        if (TextUtils.isEmpty(url)) {
            return getBaseUrl();
        }

        // Any value starting with "http" (which includes "https") is treated as absolute and
        // returned unchanged; otherwise "login" becomes the base plus "/login".
        if (!(url.startsWith("http") || url.startsWith("https"))) {
            if (!url.startsWith("/")) {
                url = "/" + url;
            }
            LLog.d("UGSDK", "getUrl final request = " + getBaseUrl() + url);

            url = getBaseUrl() + url;
        }
        return url;
    }

    public static String extractDomainFromUrl(String raw) {
        String newUrl;
        String regex = "^(http|https)://.*$";
        // 判断是否包含协议前缀
        if (!raw.matches(regex)) {
            // 缺少前缀
            newUrl = "https://" + raw;
        } else {
            // 包含完整的前缀
            newUrl = raw;
        }
        try {
            URL url = new URL(newUrl);
            LLog.d("UGSDK", url.getHost());
            return url.getHost();
        } catch (Exception e) {
            LLog.e("UGSDK", "domain name interception failed.", e);
            return null;
        }
    }

    public static boolean hasQueryParameter(String urlString) {
        Uri url = Uri.parse(urlString);
        String queryString = url.getQuery();
        // True only when the parsed URL has a non-empty query part, e.g. "page?x=1".
        if (queryString != null && !queryString.isEmpty()) {
            return true;
        } else {
            return false;
        }
    }

}
