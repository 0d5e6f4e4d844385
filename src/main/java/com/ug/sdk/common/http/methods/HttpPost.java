/*
 * Sends an HTTPS POST, either a form entity or a raw JSON string, and returns the response body,
 * making up to three attempts two seconds apart. Each public execute loop calls a single-request
 * method, which builds its connection through resetConnection. On attempts after the first, when
 * an HTTPDNS service exists, resetConnection resolves the host to an IPv4 address, rewrites the
 * URL to that IP and sets Host headers so the server and certificate check still see the hostname.
 * The attempt counter, the current URL and the cached DNS result live on the instance and persist
 * across calls.
 */
package com.ug.sdk.common.http.methods;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.sdk.android.httpdns.HTTPDNSResult;
import com.alibaba.sdk.android.httpdns.HttpDnsService;
import com.alibaba.sdk.android.httpdns.RequestIpType;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.entity.UrlEncodedFormEntity;
import com.ug.sdk.common.http.manager.HttpDnsManager;
import com.ug.sdk.common.http.ssl.SniSocketFactory;
import com.ug.sdk.common.http.utils.HTTP;
import com.ug.sdk.common.http.utils.HttpUtils;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class HttpPost {

    private static final String TAG = "HttpPost";
    private IHttpEntity entity;
    private Map<String, String> headers;
    private Context context;
    private String currentUrl;
    /**
     * Pause in milliseconds between attempts, so three failed attempts sleep 4000 ms in total.
     */
    final long retryDelay = 2000;
    /**
     * Hostname recorded on attempts made without HTTPDNS; sandbox SSL setup uses it on later
     * HTTPDNS attempts, when the URL may already hold an IP.
     */
    private String originalHost;
    /**
     * Counts failed attempts only; it also chooses which resolved IP extractBestIp returns.
     */
    private int totalAttempts = 0;
    // 最大尝试次数
    private int maxTotalAttempts = 3;
    /**
     * Resolved addresses, requested again only while this is still null, so one non-null result
     * serves every later attempt.
     */
    private HTTPDNSResult httpDnsResult;
    /**
     * When this is null, every attempt uses the URL as given and no HTTPDNS lookup is made.
     */
    private HttpDnsService dnsService;

    public HttpPost(String url) {
        this.currentUrl = url;
        entity = null;
        headers = null;
        // Headers start null here; addHeader creates the map when the first header is added.
        context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }
    public HttpPost(String url,IHttpEntity entity) {
        this.currentUrl = url;
        this.entity = entity;
        headers = null;
        context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }

    private void initHttpDnsResult() {
        dnsService = HttpDnsManager.getInstance().getDnsService();
    }
    /**
     * Form parameters are encoded into a UrlEncodedFormEntity; if that throws, entity stays null
     * and the POST goes out without a body.
     */
    public HttpPost(String url, Map<String,String> params) {
        this.currentUrl = url;
        context = ApplicationHolder.getCurrApplication();

        if (params != null) {
            try {
                entity = new UrlEncodedFormEntity(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initHttpDnsResult();
    }

    /**
     * Runs the two-argument constructor first, then attaches the caller's header map.
     */
    public HttpPost(String url, IHttpEntity entity, Map<String,String> headers) {
        this(url, entity);
        this.headers = headers;
        context = ApplicationHolder.getCurrApplication();
        initHttpDnsResult();
    }

    public void addHeader(String key, String value) {
        // An empty key or value is ignored; a repeated key replaces the earlier value.
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) return;
        if (headers == null) {
            headers = new HashMap<>();
        }
        if (headers.containsKey(key)) {
            headers.remove(key);
        }
        headers.put(key, value);
    }

    /**
     * 带重试的表单请求，首次之后的尝试使用HTTPDNS
     */
    public String execute() {
        String result = null;
        
        try{
            while(totalAttempts < maxTotalAttempts) {
                // 确定是否使用HTTPDNS：首次之后使用
                boolean useHttpDNS = false;

                if (dnsService != null) {
                    // Attempt 1 always goes to the original URL; attempts 2 and 3 use HTTPDNS
                    // whenever the service exists.
                    useHttpDNS = totalAttempts > 0;
                }

                LLog.d(TAG, "Attempt " + (totalAttempts + 1) + "/" + maxTotalAttempts + ", current URL: " + currentUrl + ", useHttpDns: " + useHttpDNS);


                result = executeSingleRequest(useHttpDNS);

                
                // Only an HTTP 200 yields a non-null result, so any other status or exception
                // leads to another attempt.
                if (result != null) {
                    LLog.d(TAG, "Request successful on attempt " + (totalAttempts + 1));
                    break;
                }

                // Incremented only after a failure, so the final log reports 0 when the first
                // attempt succeeds.
                totalAttempts++;
                if (totalAttempts < maxTotalAttempts) {
                    try {
                        // No sleep after the last attempt; an interrupt during the sleep ends the
                        // loop with a null result.
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        break;
                    }
                }

            }
        } catch (Exception e){
            LLog.e(TAG, e.getMessage());
        }
        
        LLog.d(TAG, "http post final result after " + totalAttempts + " attempts: " + (result == null ? "null" : result));
        return result;
    }

    /**
     * 带重试的JSON请求
     * */
    public String execute(String jsonParam) {
        String result = null;

        try{
            // Same retry loop as the form execute, but every attempt sends jsonParam as the body.
            while(totalAttempts < maxTotalAttempts) {
                // 确定是否使用HTTPDNS：首次之后使用
                boolean useHttpDNS = false;

                if (dnsService != null) {
                    useHttpDNS = totalAttempts > 0 ;
                }
                LLog.d(TAG, "JSON Attempt " + (totalAttempts + 1) + "/" + maxTotalAttempts + ", current URL: " + currentUrl);

                result = executeSingleJsonRequest(jsonParam, useHttpDNS);
                
                if (result != null) {
                    LLog.d(TAG, "JSON request successful on attempt " + (totalAttempts + 1));
                    break;
                }

                totalAttempts++;
                if (totalAttempts < maxTotalAttempts) {
                    try {
                        Thread.sleep(retryDelay);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (Exception e){
            LLog.e(TAG, e.getMessage());
        }
        
        LLog.d(TAG, "http post json final result after " + totalAttempts + " attempts: " + (result == null ? "null" : result));
        return result;
    }

    private String executeSingleRequest(boolean useHttpDNS) {
        String result = null;
        HttpsURLConnection connection = null;

        try {
            URL url = new URL(currentUrl);
            // After an earlier HTTPDNS attempt, currentUrl may already contain an IP, so this host
            // can be an address rather than a name.
            String originalHost = url.getHost();
            // This connection can be replaced inside resetConnection when the URL is rewritten.
            connection = (HttpsURLConnection) url.openConnection();

            // 配置连接
            if (!useHttpDNS) {
             // Only non-HTTPDNS attempts record the host, so the first attempt's hostname is kept
             // for the sandbox SSL setup.
             this.originalHost = originalHost;
            }
            connection = resetConnection(connection, originalHost, useHttpDNS);

            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(HTTP.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(HTTP.READ_TIMEOUT_MILLIS);
            // Without an entity, the form content type is still declared even though no body is
            // written.
            connection.setRequestProperty("Content-Type", (entity == null ? "application/x-www-form-urlencoded" : entity.getContentType()));
            // A new trace id is requested on every attempt.
            connection.setRequestProperty("X-Trace-Id",DeviceUtils.getRequestID());

            // 添加请求头
            LLog.d("UGSDK","request url: " + currentUrl + "; curr language: " + ResourceUtils.getCurrLanguage());
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    // Header values are URL-encoded as UTF-8; for example, a space becomes "+".
                    connection.setRequestProperty(key, URLEncoder.encode(headers.get(key), "UTF-8"));
                }
            }
            // Set after the custom headers, so it overrides any Accept-Language supplied through
            // headers.
            connection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());

            // 写入请求体
            if (entity != null) {
                LLog.d("UGSDK", "request params: " + entity.toString());
                // Writing the body happens before getResponseCode, which sends the request and
                // waits for the status line.
                entity.writeTo(connection.getOutputStream());
            }

            // 检查响应码
            int responseCode = connection.getResponseCode();
            // Other success codes such as 201 or 204 are treated as failures and retried.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.parseHttpResponse(connection.getInputStream());
            } else {
                LLog.e(TAG, "post connection failed. code: " + responseCode + "; url: " + currentUrl + "; attempt: " + (totalAttempts + 1));
                // 无论是否为服务器错误，都记录响应码，让外层循环处理重试
            }

        } catch (Exception e) {
            LLog.e(TAG, "Request failed on attempt " + (totalAttempts + 1) + ": " + e.getMessage());
            // The full error report is logged only on the last attempt, when totalAttempts equals
            // 2.
            if(totalAttempts == maxTotalAttempts - 1){
                LLog.logE(TAG, "Http", currentUrl, e);
            }
        } finally {
            // Undoes whatever SSL configuration resetConnection appended for sandbox requests,
            // even when the request threw.
            HttpUtils.restoreDefaultSSLConfig();
            if (connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }

    /**
     * post json params
     * */

    private String executeSingleJsonRequest(String jsonParam,boolean useHttpDNS) {
        String result = null;
        HttpsURLConnection connection = null;

        try {
            URL url = new URL(currentUrl);
            connection = (HttpsURLConnection) url.openConnection();
            // The host is taken straight from currentUrl and, unlike the form path, is not stored
            // in this.originalHost.
            connection = resetConnection(connection, url.getHost(), useHttpDNS);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(HTTP.CONNECT_TIMEOUT_MILLIS);
            connection.setReadTimeout(HTTP.READ_TIMEOUT_MILLIS);
            connection.setRequestProperty("Content-Type", "application/json");
            connection.setRequestProperty("X-Trace-Id",DeviceUtils.getRequestID());
            LLog.d("UGSDK","request url: " + currentUrl + "; curr language: " + ResourceUtils.getCurrLanguage());
            // 添加请求头
            if (headers != null && !headers.isEmpty()) {
                for (String key : headers.keySet()) {
                    connection.setRequestProperty(key, URLEncoder.encode(headers.get(key), "UTF-8"));
                }
            }
            connection.setRequestProperty("Accept-Language", ResourceUtils.getCurrLanguage());
            // 写入JSON数据
            if (jsonParam != null) {
                LLog.d("UGSDK", "post json params: " + jsonParam);
                // The stream is closed before the response code is read.
                try (OutputStream os = connection.getOutputStream()) {
                    // getBytes with no charset uses the platform default, which is UTF-8 on
                    // Android.
                    byte[] input = jsonParam.getBytes();
                    os.write(input, 0, input.length);
                }
            }

            // 检查响应码
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                result = HttpUtils.parseHttpResponse(connection.getInputStream());
            } else {
                LLog.e(TAG, "post connection failed. code: " + responseCode + "; url: " + currentUrl + "; attempt: " + (totalAttempts + 1));
                // 无论是否为服务器错误，都记录响应码，让外层循环处理重试
            }

        } catch (Exception e) {
            LLog.e(TAG, "JSON request failed on attempt " + (totalAttempts + 1) + ": " + e.getMessage());
            if(totalAttempts == maxTotalAttempts - 1){
                LLog.logE(TAG, "Http", currentUrl, e);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }

        }

        return result;
    }


    /**
     * 检查是否应该重试
     * @param responseCode HTTP响应码
     * @return true表示应该重试，false表示不应重试
     */
    private boolean shouldRetry(int responseCode) {
        // 服务器错误（5xx）应该重试
        return responseCode >= 500 ||
               // 408 Request Timeout 应该重试
               responseCode == 408 ||
               // 429 Too Many Requests 应该重试
               responseCode == 429;
    }


    /**
     * Sets the SSL configuration, optionally rewrites currentUrl to an HTTPDNS address, and
     * returns the connection to use; the returned connection may be new.
     */
    private HttpsURLConnection resetConnection(HttpsURLConnection connection, String originalHost, boolean useHttpDNS) throws Exception {
        String finalUrl = currentUrl;
        boolean shouldSetHostHeader = false; // 默认不设置Host头

        // Sandbox HTTPS requests get the default SSL setup; on HTTPDNS attempts it also receives
        // the recorded hostname, since the URL will carry an IP.
        if(GlobalConfig.getInstance().getIsSandBox() && currentUrl.startsWith("https")){
            HttpUtils.appendDefaultSSLConfig();
            if(useHttpDNS){
                HttpUtils.appendDefaultSSLConfig(true,this.originalHost);
            } else {
                HttpUtils.appendDefaultSSLConfig(false,null);
            }
        }

        if (useHttpDNS && dnsService != null) {
            try {
                // 获取HTTPDNS解析结果，仅在尚未解析时请求
                if (httpDnsResult == null) {
                    // The lookup is synchronous and requests IPv4 addresses only, so it blocks the
                    // calling thread.
                    httpDnsResult = dnsService.getHttpDnsResultForHostSync(originalHost, RequestIpType.v4);
                }

                if (httpDnsResult != null) {
                    String targetIp = extractBestIp(httpDnsResult);
                    if(!TextUtils.isEmpty(targetIp)){
                        // 替换URL中的主机
                        finalUrl = currentUrl.replace(originalHost, targetIp);
                        // A failed lookup or an empty IP leaves the URL unchanged and no Host
                        // header set.
                        shouldSetHostHeader = true; // 只有在成功使用HTTPDNS时才设置Host头

                        LLog.d("UGSDK", "HTTPDNS resolved: " + originalHost + " -> " + targetIp);
                    }
                }
            } catch (Exception e) {
                LLog.e(TAG, "HTTPDNS resolution failed: " + e.getMessage());
                // 解析失败：使用原始URL，不设置Host头
            }
        }

        // The connection passed in was opened for the old URL, so a rewritten URL needs a new one.
        if( !finalUrl.equals(currentUrl)) {
            LLog.d("UGSDK", "httpdns finalUrl : " + originalHost +" -> " + finalUrl);
            // The rewrite is stored on the instance, so the next attempt starts from the IP-based
            // URL.
            currentUrl = finalUrl;
            connection = (HttpsURLConnection) new URL(currentUrl).openConnection();
        }

        // 只有在成功使用HTTPDNS时才设置Host头
        if (shouldSetHostHeader) {
            // The server receives the hostname in these headers while the socket goes to the IP.
            connection.setRequestProperty("Host", originalHost);
            connection.setRequestProperty("X-Online-Host", originalHost);
           
        }
        
        // Outside the sandbox, redirects are not followed, an SNI socket factory is installed, and
        // hostname checks go through the verifier below.
        if(!GlobalConfig.getInstance().getIsSandBox()) {
            connection.setInstanceFollowRedirects(false);
            connection.setSSLSocketFactory(new SniSocketFactory(connection));
            HttpsURLConnection finalConnection = connection;
            connection.setHostnameVerifier((hostname, sslSession) -> {
                // When a Host header is present, the certificate is checked against that hostname
                // rather than the IP in the URL.
                String host = finalConnection.getRequestProperty("Host");
                if (host == null) {
                    host = finalConnection.getURL().getHost();
                }

                LLog.d(TAG, "setHostnameVerifier host -> " + host);
                HostnameVerifier hv = HttpsURLConnection.getDefaultHostnameVerifier();
                return hv.verify(host, sslSession);
            });
        }

        return connection;
    }

    /**
     * Returns one IPv4 address from the result, or null when there is none.
     */
    private String extractBestIp(HTTPDNSResult httpDnsResult) {
        if (httpDnsResult == null) {
            return null;
        }

        String targetIp = null;

        // 选择IPv4地址
        if (httpDnsResult.getIps() != null && httpDnsResult.getIps().length > 0) {
            String[] ipV4s = httpDnsResult.getIps();

            // 根据尝试次数轮询不同的IP
            int ipIndex = 0;
            // IP rotation across attempts: with two IPs, attempt 2 (totalAttempts 1) picks index 0
            // and attempt 3 picks index 1; with one IP, index 0 is always used.
            if (totalAttempts > 0) {
                // 第一次使用第一个IP，第二次使用第二个IP，如果超过数量则轮询
                ipIndex = (totalAttempts - 1) % ipV4s.length;
            }
            targetIp = httpDnsResult.getIps()[ipIndex];
            Log.d(TAG,"httpdns ipv4  ipIndex = " + ipIndex + "  bestIp :" + targetIp);
        }


        LLog.d("UGSDK", "httpdns  bestIp = " + (TextUtils.isEmpty(targetIp) ? "null" : targetIp));
        return targetIp;
    }

}
