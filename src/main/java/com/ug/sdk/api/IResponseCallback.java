/*
 * Result of an ApiRequest: the whole response object when its code is 0, else an error.
 */
package com.ug.sdk.api;

import org.json.JSONObject;

public interface IResponseCallback {

    void onSuccess(JSONObject response);

    void onFailed(int code, String msg);
}
