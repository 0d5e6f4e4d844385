/*
 * Verifies a OneStore purchase by sending the user, order, purchase, product, token and platform
 * order IDs to /order/complete/onestore. Unlike the Google, Huawei and PayPal calls, the callback
 * decides success itself. It parses checkState plus the optional extraInfo into a
 * UGOrderCompleteResult and routes that result to onSuccess or onFailed depending on isSuccess.
 * Transport errors pass through unchanged, and JSON problems become code 3.
 */
package com.ug.sdk.api.impl;

import android.text.TextUtils;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrderCompleteResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * OneStore支付
 */
public class OneStorePayApi {
    /**
     * 校验订单
     *
     * @param uid
     * @param orderID
     * @param purchaseID
     * @param productID
     * @param purchaseToken
     * @param platformOrderID
     * @param listener
     */
    public static void completeOrder(String uid, String orderID, String purchaseID, String productID, String purchaseToken, String platformOrderID, final IApiListener<UGOrderCompleteResult> listener) {
        ApiRequest request = new ApiRequest.Builder("/order/complete/onestore")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .addParam("purchaseID", purchaseID)
                .addParam("productID", productID)
                .addParam("purchaseToken", purchaseToken)
                .addParam("platformOrderID", platformOrderID)
                .build();
        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonDataObj = response.optJSONObject("data");
                    if (jsonDataObj == null) {
                        listener.onFailed(3, "completeOrder failed. response parse failed");
                        return;
                    }

                    UGOrderCompleteResult ugOrderCompleteResult = new UGOrderCompleteResult();
                    ugOrderCompleteResult.setCheckState(jsonDataObj.getInt("checkState"));
                    // extraInfo is a JSON object carried as a string; optString yields an empty
                    // string when the key is missing, which the isEmpty check skips, while
                    // malformed text makes the JSONObject constructor throw into the catch.
                    String extraInfo = jsonDataObj.optString("extraInfo");
                    if (!TextUtils.isEmpty(extraInfo)) {
                        JSONObject extraInfoObj = new JSONObject(extraInfo);
                        // The server's itemID fills the product ID and purchaseID fills the
                        // purchase ID; absent keys become empty strings.
                        ugOrderCompleteResult.setProductId(extraInfoObj.optString("itemID"));
                        ugOrderCompleteResult.setPurchaseId(extraInfoObj.optString("purchaseID"));
                    }

                    if (ugOrderCompleteResult.isSuccess()) {
                        listener.onSuccess(ugOrderCompleteResult);
                    } else {
                        // On a rejected check the listener gets checkState itself as the error
                        // code and the result's text form as the message.
                        listener.onFailed(ugOrderCompleteResult.getCheckState(), ugOrderCompleteResult.toString());
                    }
                } catch (JSONException e) {
                    LLog.e("UGSDK", "completeOrder failed. response parse failed with exception.", e);
                    listener.onFailed(3, "completeOrder failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailed(errorCode, msg);
            }
        });
    }
}
