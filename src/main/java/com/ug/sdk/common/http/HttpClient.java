/*
 * Process-wide entry point for HTTP calls that picks a synchronous or pooled implementation once
 * in init and forwards every request to it. Requests made before init are silently dropped by the
 * null checks. isWaiting has no such check and needs init to have run first.
 */
package com.ug.sdk.common.http;

import com.ug.sdk.common.http.entity.IHttpEntity;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpClient {
    private static HttpClient instance;

    private IHttpClient httpClient;
    private ExecutorService executor;

    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }

        return instance;
    }

    public boolean isWaiting() {
        return httpClient.isWaiting();
    }

    public void init(boolean isAsync) {
        if (isAsync) {
            // A pool of three threads caps concurrent requests at three; further requests wait in
            // the pool's queue.
            executor = Executors.newFixedThreadPool(3);
            httpClient = new AsyncHttpClient(executor);
        } else {
            httpClient = new DefaultHttpClient();
        }
    }

    public void post(String url, IHttpEntity params, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, params, listener);
        }
    }

    public void post(String url, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, listener);
        }
    }

    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, params, listener);
        }
    }

    public void post(String url, String json, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.post(url, json, listener);
        }
    }

    public void get(String url, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.get(url, listener);
        }
    }

    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        if (httpClient != null) {
            httpClient.get(url, params, listener);
        }
    }

    public void destroy() {
        // the executor only exists in async mode
        if (executor != null) {
            // shutdownNow interrupts running requests and discards queued ones, so the listeners
            // of discarded requests are never called.
            executor.shutdownNow();
        }
    }
}
