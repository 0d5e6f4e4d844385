/*
 * Result of an SDK server call: the parsed data, or an error code and message.
 */
package com.ug.sdk.api;

public interface IApiListener<T> {

    void onSuccess(T result);

    void onFailed(int code, String msg);
}
