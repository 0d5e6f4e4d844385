/*
 * Asks the backend to verify a completed Google purchase by sending the user, the SDK order, the
 * real product, the platform order and the purchase token to /order/complete/google. The request
 * runs asynchronously, and its callback turns the response's data object into a
 * UGOrderCompleteResult holding checkState for the listener. Transport failures are forwarded
 * unchanged, while a missing data object or a JSON parse error is reported as code 3.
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
 * google支付
 */
public class GooglePayApi {
    /**
     * 校验订单
     *
     * @param uid             用户uid
     * @param orderID         SDK生成的订单号
     * @param realProductID   真实商品ID
     * @param platformOrderID 谷歌平台订单号
     * @param purchaseToken   谷歌支付凭证
     * @param listener        回调接口
     */
    public static void completeOrder(String uid, String orderID, String realProductID, String platformOrderID, String purchaseToken, final IApiListener<UGOrderCompleteResult> listener) {
        // The request also always asks the server to consume the order, a flag the Huawei variant
        // does not send.
        ApiRequest request = new ApiRequest.Builder("/order/complete/google")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .addParam("realProductID", realProductID)
                .addParam("purchaseToken", purchaseToken)
                .addParam("platformOrderID", platformOrderID)
                .addParam("consumeOrder", "true")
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
                    // getInt throws when checkState is absent or not numeric, which lands in the
                    // catch below; any parsed checkState, passing or not, goes to onSuccess, so
                    // the listener must inspect it.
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
