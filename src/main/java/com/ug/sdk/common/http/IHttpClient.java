/*
 * Contract shared by the synchronous and asynchronous clients: each request reports through the
 * listener's onSuccess or onFail, and isWaiting reports the implementation's pending flag.
 */
package com.ug.sdk.common.http;

import com.ug.sdk.common.http.entity.IHttpEntity;

import java.util.Map;

public interface IHttpClient {

    boolean isWaiting();

    void post(String url, IHttpEntity params, IHttpClientListener listener);

    void post(String url, IHttpClientListener listener);

    void post(String url, Map<String, String> params, IHttpClientListener listener);

    void post(String url, String json, IHttpClientListener listener);

    void get(String url, IHttpClientListener listener);

    void get(String url, Map<String, String> params, IHttpClientListener listener);
}
