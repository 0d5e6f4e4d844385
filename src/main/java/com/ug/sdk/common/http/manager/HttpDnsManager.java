/*
 * Configures the HttpDns resolver from the account id and keys held in GlobalConfig, and hands out
 * one shared HttpDnsService for that account. initHttpDns builds the resolver config and registers
 * it under the account id. getDnsService then fetches the service for the same id once and caches
 * it in a static field, so every caller gets the same instance. When no account id is configured,
 * neither method does anything and getDnsService returns null.
 */
package com.ug.sdk.common.http.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HttpDns;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.InitConfig;
import com.alibaba.sdk.android.httpdns.Region;
import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;

public class HttpDnsManager {

    /**
     * Created on the first getInstance call; the second null check inside the lock stops two
     * racing threads from each creating an instance.
     */
    private static HttpDnsManager instance;
    private static HttpDnsService httpDnsService;

    public static HttpDnsManager getInstance() {
        if (null == instance) {
            synchronized (HttpDnsManager.class) {
                if (null == instance) {
                    instance = new HttpDnsManager();
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when the account id is empty; any exception from reading the keys or from the
     * init call is logged, not thrown.
     */
    public void initHttpDns(Context context) {
        try {
            String accountId = GlobalConfig.getInstance().getDnsAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                String secretKey = GlobalConfig.getInstance().getDnsSecKey();
                String aesKey = GlobalConfig.getInstance().getAesSecretKey();

                // Lookups go over HTTPS in the SG region, with the persistent IP cache and the
                // return of expired IPs both turned off.
                InitConfig config = new InitConfig.Builder()
                        .setRegion(Region.SG)
                        .setContext(context)
                        .setSecretKey(secretKey)
                        .setAesSecretKey(aesKey)
                        .setEnableHttps(true)
                        .setEnableCacheIp(false)
                        .setEnableExpiredIp(false)
                        .build();

                HttpDns.init(accountId, config);

                if (GlobalConfig.getInstance().isShowLog()) {
                    HttpDnsLog.enable(true);
                }
            }
        } catch (Exception e) {
            LLog.e("UGSDK", "Failed to initialize HttpDns: " + e);
        }
        Log.d("UGSDK", "initHttpDns success!");
    }

    /**
     * Fetches the service only while the cached one is null and an account id exists, so a skipped
     * or failed fetch is tried again on the next call; returns null until one succeeds.
     */
    public HttpDnsService getDnsService() {
        try {
            String accountId = GlobalConfig.getInstance().getDnsAccountId();
            if (!TextUtils.isEmpty(accountId) && null == httpDnsService) {
                httpDnsService = HttpDns.getService(accountId);
            }
        } catch (Exception e) {
            Log.e("UGSDK", e.toString());
        }
        return httpDnsService;
    }


}
