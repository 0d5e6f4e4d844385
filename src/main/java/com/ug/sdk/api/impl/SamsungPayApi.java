/*
 * Verifies a Samsung purchase by sending the user, SDK order, purchase ID, item ID and payment ID
 * to /order/complete/samsung. Like the OneStore call, the callback judges the result itself. It
 * reads checkState and the optional extraInfo into a UGOrderCompleteResult, then calls onSuccess
 * only when isSuccess holds and onFailed otherwise. Transport errors are forwarded, and JSON
 * problems are reported as code 3.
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
 * 三星支付
 */
public class SamsungPayApi {
    /**
     * 校验订单
     * @param uid
     * @param orderID 平台订单ID
     * @param purchaseID 内购成功返回的purchaseId
     * @param itemID 真实的商品ID
     * @param paymentID 三星平台产生的订单ID
     * @param listener 回调接口
     */
    public static void completeOrder(String uid, String orderID, String purchaseID, String itemID, String paymentID, final IApiListener<UGOrderCompleteResult> listener) {
        ApiRequest request = new ApiRequest.Builder("/order/complete/samsung")
                .addParam("uid", uid)
                .addParam("orderID", orderID)
                .addParam("purchaseID", purchaseID)
                .addParam("itemID", itemID)
                .addParam("paymentID", paymentID)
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
                    // extraInfo arrives as a JSON string nested inside data; an absent key gives
                    // an empty string and is skipped, while unparseable text throws into the catch
                    // and becomes code 3.
                    String extraInfo = jsonDataObj.optString("extraInfo");
                    if(!TextUtils.isEmpty(extraInfo)){
                        JSONObject extraInfoObj = new JSONObject(extraInfo);
                        // Keys missing from extraInfo leave productId and purchaseId as empty
                        // strings rather than failing the check.
                        ugOrderCompleteResult.setProductId(extraInfoObj.optString("itemID"));
                        ugOrderCompleteResult.setPurchaseId(extraInfoObj.optString("purchaseID"));
                    }
                    if (ugOrderCompleteResult.isSuccess()) {
                        listener.onSuccess(ugOrderCompleteResult);
                    } else {
                        // A rejected check reports checkState as the error code and the result's
                        // string form as the message.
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
