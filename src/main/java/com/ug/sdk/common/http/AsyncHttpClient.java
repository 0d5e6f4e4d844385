/*
 * Implements IHttpClient by handing each request to a caller-supplied ExecutorService, so every
 * method returns at once and the response arrives later on a pool thread. Each task builds an
 * HttpGet or HttpPost and runs it. It then calls the listener's onSuccess with the body, or onFail
 * when the result is null. A single isWaiting flag, set before submission and cleared by the task,
 * is the only state shared between the caller and the workers.
 */
package com.ug.sdk.common.http;

import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.entity.IHttpEntity;
import com.ug.sdk.common.http.methods.HttpGet;
import com.ug.sdk.common.http.methods.HttpPost;
import com.ug.sdk.common.log.LLog;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * 异步执行的http请求实现
 * 使用共同的线程池来处理
 */
public class AsyncHttpClient implements IHttpClient {

    /**
     * Owned by HttpClient, which creates it and shuts it down; this class only submits tasks to
     * it.
     */
    private ExecutorService executor;
    /**
     * One flag for all requests rather than a count: with two requests in flight, the first to
     * finish sets it false while the second is still running.
     */
    private boolean isWaiting;

    public AsyncHttpClient(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public boolean isWaiting() {
        return isWaiting;
    }

    @Override
    public void post(final String url, final IHttpEntity params, final IHttpClientListener listener) {
        // Set before execute, so a caller that polls isWaiting right after this call already sees
        // true.
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = new HttpPost(url, params).execute();
                // Cleared before the listener runs, so a listener that checks isWaiting already
                // sees false.
                isWaiting = false;
                if (listener != null) {
                    // Listener callbacks run on the executor's thread, so code that touches
                    // Android views must post back to the main thread.
                    if (response != null) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = new HttpPost(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (response != null) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = new HttpPost(url, params).execute();
                isWaiting = false;
                if (listener != null) {
                    if (response != null) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void post(final String url, final String json, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // The JSON string goes to execute rather than to the constructor, unlike the other
                // post variants.
                String response = new HttpPost(url).execute(json);
                isWaiting = false;
                if (listener != null) {
                    if (response != null) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String response = new HttpGet(url).execute();
                isWaiting = false;
                if (listener != null) {
                    if (response != null) {
                        listener.onSuccess(response);
                    } else {
                        listener.onFail();
                    }
                }
            }
        });
    }

    @Override
    public void get(final String url, final Map<String, String> params, final IHttpClientListener listener) {
        isWaiting = true;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Only this variant catches exceptions; if the request throws, the error is
                // logged, neither callback runs and this task does not clear isWaiting.
                try {
                    String response = new HttpGet(url, null, params).execute();
                    isWaiting = false;
                    if (listener != null) {
                        if (response != null) {
                            listener.onSuccess(response);
                        } else {
                            listener.onFail();
                        }
                    }
                } catch (Exception e) {
                    LLog.e(Constants.TAG, "get Exception", e);
                }
            }
        });
    }
}
