/*
 * Asks the backend to verify a PayPal order, identified only by the local product ID and the SDK
 * order ID, through /order/complete/paypal. The asynchronous callback copies checkState from the
 * response's data object into a UGOrderCompleteResult and hands it to the listener. Transport
 * errors are forwarded unchanged, and a missing data object or a JSON error is reported as code 3.
 */
package com.ug.sdk.api.impl;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrderCompleteResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PayPal支付
 */
public class PayPalPayApi {
    /**
     * 校验订单
     *
     * @param productID  本地商品ID
     * @param orderID    SDK生成的订单号
     * @param listener   回调接口
     */
    public static void completeOrder(String productID, String orderID, final IApiListener<UGOrderCompleteResult> listener) {
        ApiRequest request = new ApiRequest.Builder("/order/complete/paypal")
                .addParam("productID", productID)
                .addParam("orderID", orderID)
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
                    // No uid, token or platform order is sent, and whatever checkState comes back
                    // reaches onSuccess untested, so the caller decides whether it means success.
                    ugOrderCompleteResult.setCheckState(jsonDataObj.getInt("checkState"));
                    listener.onSuccess(ugOrderCompleteResult);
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
