/*
 * Performs an HTTPS GET with up to three attempts, switching to addresses from HttpDns after the
 * first failure. execute drives the retry loop. Each attempt in executeSingleRequest appends the
 * encoded params to currentUrl, opens a connection and passes it to resetConnection, which may
 * swap the host for a resolved IP, rebuild the connection and install SNI and hostname checks
 * keyed to the original domain. The attempt counter, the cached resolution and currentUrl live in
 * fields, so they carry across attempts and are not reset when execute returns.
 */
package com.ug.sdk.common.http.methods;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.http.manager.HttpDnsManager;
import com.ug.sdk.common.http.ssl.SniSocketFactory;
import com.ug.sdk.common.http.utils.HTTP;
import com.ug.sdk.common.http.utils.HttpUtils;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpGet {

    private static final String TAG = "HttpGett";

    private String originalUrl;       // 原始URL，保持不变
    private String currentUrl;        // 当前实际使用的URL（可能包含IP）
    private Map<String, String> params;
    private Map<String, String> headers;
    private Context context;

    /**
     * Counts failed attempts; it also picks the IP in extractBestIp and marks the last attempt for
     * the extra error report in executeSingleRequest.
     */
    private int totalAttempts = 0;
    private int maxTotalAttempts = 3;
    /**
     * Milliseconds slept between a failed attempt and the next; no sleep follows the final
     * attempt.
     */
    private final long retryDelay = 2000;

    // 防劫持相关
    private HTTPDNSResult httpDnsResult;
    /**
     * Taken from HttpDnsManager at construction; when it is null, every attempt uses system DNS.
     * Alongside it, httpDnsResult holds the first resolution and is reused on later attempts.
     */
    private HttpDnsService dnsService;

    public HttpGet(String url) {
        this.originalUrl = url;
        this.currentUrl = url;
        this.params = null;
        this.headers = null;
        this.context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }

    public HttpGet(String url, Map<String, String> params) {
        this.originalUrl = url;
        this.currentUrl = url;
        this.params = params;
        this.headers = null;
        this.context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }

    /**
     * Runs the two-argument constructor first, so the service lookup happens twice; once
     * HttpDnsManager has cached a service, the second call returns that same one.
     */
    public HttpGet(String url, Map<String, String> params, Map<String, String> headers) {
        this(url, params);
        this.headers = headers;
        this.context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }

    /**
     * Ignores an empty key or value and replaces any value already stored for the key.
     */
    public void addHeader(String key, String value) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return;
        }
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (headers.containsKey(key)) {
            headers.remove(key);
        }
        headers.put(key, value);
    }

    /**
     * 执行请求
     */
    public String execute() {
        String result = null;

        try {
            // Attempt 1 always uses system DNS; attempts 2 and 3 use HttpDns when a service
            // exists. For example, failures on attempts 1 and 2 leave totalAttempts at 2 before
            // attempt 3, with 2000 ms sleeps in between, and a third failure leaves it at 3 with
            // result null.
            while (totalAttempts < maxTotalAttempts) {
                boolean useHttpDns = (dnsService != null) && (totalAttempts > 0);
                LLog.d(TAG, "Attempt " + (totalAttempts + 1) + "/" + maxTotalAttempts +
                        ", current URL: " + currentUrl + ", useHttpDns: " + useHttpDns);

                result = executeSingleRequest(useHttpDns);

                if (result != null) {
                    LLog.d(TAG, "GET request successful on attempt " + (totalAttempts + 1));
                    break;
                }

                totalAttempts++;

                if (totalAttempts < maxTotalAttempts) {
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        // An interrupt during the sleep ends the loop early, and null is returned.
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LLog.e(TAG, e.getMessage());
        }

        LLog.d(TAG, "http get final result after " + totalAttempts + " attempts: " +
                (result == null ? "null" : result));
        return result;
    }

    /**
     * 执行单次请求
     */
    private String executeSingleRequest(boolean isHttpDns) {
        String result = null;
        HttpsURLConnection connection = null;

        try {
            // The params are encoded and appended again on every attempt because currentUrl holds
            // only the base address. A URL that already has a query gets them after '&', otherwise
            // after '?'.
            String format = HttpUtils.format(params, "UTF-8");
            String tempUrl = currentUrl;

            if (format != null) {
                if (tempUrl.contains("?")) {
                    if (!tempUrl.endsWith("&")) {
                        tempUrl = tempUrl + "&";
                    }
                    tempUrl = tempUrl + format;
                } else {
                    tempUrl = tempUrl + "?" + format;
                }
            }

            URL url = new URL(tempUrl);
            // The cast requires an https URL; any other scheme throws here, and the attempt counts
            // as a failure.
            connection = (HttpsURLConnection) url.openConnection();

            // 重置连接; the host is the original one, also once currentUrl holds an IP
            connection = resetConnection(connection, new URL(originalUrl).getHost(), isHttpDns);

            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(HTTP.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(HTTP.READ_TIMEOUT_MILLIS);
            connection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            connection.setRequestProperty("X-Trace-Id", DeviceUtils.getRequestID());

            LLog.d(TAG, "get url: " + currentUrl + "; curr language: " + ResourceUtils.getCurrLanguage());

            // Caller headers are applied last, so they overwrite a same-named header set above or
            // in resetConnection, such as Accept-Language, X-Trace-Id or Host.
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    String value = headers.get(key);
                    connection.setRequestProperty(key, value);
                }
            }

            // Only 200 counts as success. Any other status, including a redirect (following
            // redirects is turned off), yields null and leads to a retry.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inStream = connection.getInputStream();
                result = HttpUtils.parseHttpResponse(inStream);
            } else {
                LLog.e(TAG, "get connection failed. code: " + connection.getResponseCode() + "; url: " + currentUrl + "; attempt: " + (totalAttempts + 1));
            }

        } catch (Exception e) {
            LLog.e(TAG, "GET request failed on attempt " + (totalAttempts + 1) + ": " + e.getMessage());
            // The detailed error report is sent only for an exception on the final attempt, when
            // totalAttempts equals 2.
            if (totalAttempts == maxTotalAttempts - 1) {
                LLog.logE(TAG, "Http", currentUrl, e);
            }
        } finally {
            // Runs after success and failure alike, so each attempt begins with a new connection
            // object.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                    LLog.e("UGSDK", "HttpGet connection.disconnect Exception", e);
                }
            }
        }
        return result;
    }

    /**
     * 重置连接（防劫持核心）
     */
    private HttpsURLConnection resetConnection(HttpsURLConnection connection, String host, boolean isHttpDns) throws Exception {
        // finalUrl defaults to the domain URL, so an attempt without a usable HttpDns address goes
        // back to the domain even after an earlier attempt switched currentUrl to an IP.
        String finalUrl = originalUrl;
        boolean isHttpDnsSuccess = false;

        // 如果是HTTPDNS尝试，先解析域名
        if (isHttpDns && dnsService != null) {
            try {
                // Resolution runs once per instance; later attempts reuse the stored result and
                // step through its IP list.
                if (null == httpDnsResult) {
                    httpDnsResult = dnsService.getHttpDnsResultForHostSync(host, RequestIpType.v4);
                }
                if (httpDnsResult != null) {
                    // 替换URL中的域名为IP
                    String ip = extractBestIp(httpDnsResult);
                    if (!TextUtils.isEmpty(ip)) {
                        finalUrl = originalUrl.replace(host, ip);
                        isHttpDnsSuccess = true;
                        LLog.d("UGSDK", "HTTPDNS resolved: " + host + " -> " + ip);
                    }
                }
            } catch (Exception e) {
                // HTTPDNS解析失败，使用原始URL
                LLog.e(TAG, "HTTPDNS resolution failed: " + e.getMessage());
            }
        }

        // URL发生变化时，重新创建连接
        if (!finalUrl.equals(currentUrl)) {
            LLog.d("UGSDK", "httpdns finalUrl : " + host + " -> " + finalUrl);
            // the query that executeSingleRequest appended to currentUrl is kept
            String query = connection.getURL().toString().substring(currentUrl.length());
            currentUrl = finalUrl;
            URL newUrl = new URL(finalUrl + query);
            // 重新创建连接对象，保证每次用新URL
            connection = (HttpsURLConnection) newUrl.openConnection();
        }

        // 如果HTTPDNS成功，设置防劫持Host头
        if (isHttpDnsSuccess) {
            // The URL host is now an IP, so these headers carry the original domain for the server
            // to route the request.
            connection.setRequestProperty("Host", host);
            connection.setRequestProperty("X-Online-Host", host);
        }

        // 设置通用属性
        connection.setInstanceFollowRedirects(false);
        // The factory is built for each connection because it receives that connection as its
        // argument.
        connection.setSSLSocketFactory(new SniSocketFactory(connection));
        final HttpsURLConnection verifiedConnection = connection;
        // The certificate is checked against the Host header when one is set, which after an
        // HttpDns switch is the original domain rather than the IP; otherwise the host of the URL
        // is used.
        connection.setHostnameVerifier((hostname, session) -> {
            HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
            String connHost = verifiedConnection.getRequestProperty("Host");
            if (connHost == null) {
                connHost = verifiedConnection.getURL().getHost();
            }
            LLog.d("UGSDK", "setHostnameVerifier host -> " + connHost);
            return hv.verify(connHost, session);
        });

        return connection;
    }

    /**
     * 从HTTPDNS结果中提取最佳IP（轮询IP）
     */
    private String extractBestIp(HTTPDNSResult result) {
        if (result == null) return null;

        String bestIpv4 = null;

        // 获取IPv4地址
        if (result.getIps() != null && result.getIps().length > 0) {
            String[] ips = result.getIps();

            // 根据失败次数轮询IP
            // 第一次重试用IP[0]，第二次用IP[1]，以此类推，如果超过数组长度则重复使用
            int ipIndex = totalAttempts > 0 ? (totalAttempts - 1) % ips.length : 0;
            bestIpv4 = ips[ipIndex];

            Log.d(TAG, "httpdns ipv4  ipIndex = " + ipIndex + "  bestIp :" + bestIpv4);
        }

        LLog.d("UGSDK", "httpdns  bestIp = " + (TextUtils.isEmpty(bestIpv4) ? "null" : bestIpv4));
        return bestIpv4;
    }

    /**
     * 获取HTTPDNS服务
     */
    private void initHttpDnsResult() {
        dnsService = HttpDnsManager.getInstance().getDnsService();
    }

    /**
     * True for server errors (500 and up), request timeout 408 and too many requests 429.
     */
    private boolean shouldRetry(int responseCode) {
        return responseCode >= 500 || responseCode == 408 || responseCode == 429;
    }

}
