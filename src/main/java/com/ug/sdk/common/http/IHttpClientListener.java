/*
 * Result of one HTTP request: the response body, or a failure after all attempts.
 */
package com.ug.sdk.common.http;

public interface IHttpClientListener {

    void onSuccess(String result);

    void onFail();
}
