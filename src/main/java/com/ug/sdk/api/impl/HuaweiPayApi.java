/*
 * Verifies a finished Huawei purchase with the backend by sending the user, order, real product,
 * platform order and purchase token to /order/complete/huawei. The asynchronous callback copies
 * checkState from the response's data object into a UGOrderCompleteResult for the listener.
 * Transport errors are forwarded with their own code and message, and a missing data object or a
 * JSON error is reported as code 3.
 */
package com.ug.sdk.api.impl;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrderCompleteResult;

import org.json.JSONException;
import org.json.JSONObject;

public class HuaweiPayApi {

    /**
     * 校验订单
     * @param uid
     * @param orderId
     * @param realProductId
     * @param platformOrderId
     * @param purchaseToken
     * @param listener
     */
    public static void completeOrder(String uid, String orderId, String realProductId,
                                     String platformOrderId, String purchaseToken,
                                     final IApiListener<UGOrderCompleteResult> listener) {
        // Sends the same server keys as the Google call (orderID, realProductID, platformOrderID)
        // but without the consumeOrder flag.
        ApiRequest request = new ApiRequest.Builder("/order/complete/huawei")
                .addParam("uid", uid)
                .addParam("orderID", orderId)
                .addParam("realProductID", realProductId)
                .addParam("purchaseToken", purchaseToken)
                .addParam("platformOrderID", platformOrderId)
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
                    // Whatever checkState value arrives is passed to onSuccess without being
                    // tested; a missing or non-numeric field throws and is reported as code 3.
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
