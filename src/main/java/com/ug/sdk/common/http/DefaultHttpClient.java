/*
 * Implements IHttpClient by running each request directly on the calling thread. Every method
 * blocks until HttpGet or HttpPost returns, then calls the listener before returning itself. A
 * null response is reported through onFail, and with a null listener the result is discarded.
 */
package com.ug.sdk.common.http;

import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.methods.HttpGet;
import com.ug.sdk.common.http.methods.HttpPost;

import java.util.Map;

/**
 * 默认的http请求实现，在调用线程中同步执行，不开启新的线程。
 */
public class DefaultHttpClient implements IHttpClient {

    /**
     * Always false because no request is still pending once a call has returned.
     */
    @Override
    public boolean isWaiting() {
        return false;
    }

    @Override
    public void post(String url, IHttpClientListener listener) {
        // Because the listener is invoked before this method returns, callbacks run on the
        // caller's thread and any exception they throw reaches the caller.
        String response = new HttpPost(url).execute();
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, Map<String, String> params, IHttpClientListener listener) {
        String response = new HttpPost(url, params).execute();
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, String json, IHttpClientListener listener) {
        // The JSON string is passed to execute instead of the constructor, the same split
        // AsyncHttpClient uses.
        String response = new HttpPost(url).execute(json);
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void post(String url, IHttpEntity entity, IHttpClientListener listener) {
        String response = new HttpPost(url, entity).execute();
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }
    }

    @Override
    public void get(String url, IHttpClientListener listener) {
        String response = new HttpGet(url).execute();
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }

    }

    @Override
    public void get(String url, Map<String, String> params, IHttpClientListener listener) {
        // Uses the two-argument HttpGet constructor, whereas AsyncHttpClient passes url, null and
        // params to a three-argument one.
        String response = new HttpGet(url, params).execute();
        if (listener != null) {
            if (response != null) {
                listener.onSuccess(response);
            } else {
                listener.onFail();
            }
        }
    }
}
