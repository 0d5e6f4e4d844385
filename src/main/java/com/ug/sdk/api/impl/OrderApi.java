/*
 * Creates a payment order on the backend before a purchase starts. createOrder copies every field
 * of a UGOrder, together with the chosen pay channel, uid and device ID, into a request to
 * /order/create. The asynchronous callback then turns the returned data object into a
 * UGOrderResult. Transport failures are passed on as received, and a missing data object or a
 * parse failure is reported as code 3.
 */
package com.ug.sdk.api.impl;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.IResponseCallback;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGOrderResult;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成订单
 */
public class OrderApi {
    /**
     * 生成订单
     *
     * @param ugOrder      订单信息对象
     * @param payChannelCode 生成订单使用的支付渠道
     * @param uid          用户uid
     * @param deviceID     设备ID
     * @param listener     回调接口
     */
    public static void createOrder(UGOrder ugOrder, String payChannelCode, String uid, String deviceID, final IApiListener<UGOrderResult> listener) {
        //0. 组装参数
        //1. 创建ApiRequest，配置参数
        //2. 执行api
        ApiRequest request = new ApiRequest.Builder("/order/create")
                .addParam("uid", uid)
                .addParam("channelID", "0")
                .addParam("deviceID", deviceID)
                .addParam("payChannelCode", payChannelCode)
                .addParam("orderType", ugOrder.getOrderType() + "")
                .addParam("cpOrderID", ugOrder.getCpOrderID())
                .addParam("extra", ugOrder.getExtra())
                .addParam("payNotifyUrl", ugOrder.getPayNotifyUrl())
                .addParam("price", ugOrder.getPrice() + "")
                .addParam("currency", ugOrder.getCurrency())
                .addParam("productID", ugOrder.getProductID())
                .addParam("productName", ugOrder.getProductName())
                .addParam("productDesc", ugOrder.getProductDesc())
                .addParam("roleID", ugOrder.getRoleID())
                .addParam("roleName", ugOrder.getRoleName())
                .addParam("roleLevel", ugOrder.getRoleLevel())
                .addParam("serverID", ugOrder.getServerID())
                .addParam("serverName", ugOrder.getServerName())
                .addParam("vip", ugOrder.getVip())
                .addParam("localCurrency", ugOrder.getLocalCurrency())
                .addParam("localPrice", ugOrder.getLocalePriceAmountMicros())
                .addParam("formattedPrice", ugOrder.getLocalFormattedPrice())
                .build();
        // The request above reads every field through ugOrder, so a null order throws before
        // anything is sent; orderType and price are turned into text by string concatenation, and
        // channelID is always the constant 0.
        request.execute(new IResponseCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONObject jsonDataObj = response.optJSONObject("data");
                    // A response without a data object fails with code 3 and the message data is
                    // null, which differs from the parse-error message below.
                    if (jsonDataObj == null) {
                        listener.onFailed(3, "createOrder failed. data is null");
                        return;
                    }

                    UGOrderResult ugOrderResult = new UGOrderResult();
                    // orderID and productID are required: getString throws when either is missing,
                    // and the catch then reports code 3.
                    ugOrderResult.setOrderID(jsonDataObj.getString("orderID"));
                    ugOrderResult.setProductID(jsonDataObj.getString("productID"));
                    // realProductID and orderResult are optional and default to empty strings when
                    // absent, so only the two fields above can fail the parse.
                    ugOrderResult.setRealProductID(jsonDataObj.optString("realProductID", ""));
                    ugOrderResult.setOrderResult(jsonDataObj.optString("orderResult", ""));
                    listener.onSuccess(ugOrderResult);
                } catch (JSONException e) {
                    LLog.e("UGSDK", "createOrder failed. response parse failed with exception.", e);
                    listener.onFailed(3, "createOrder failed. response parse failed");
                }
            }

            @Override
            public void onFailed(int errorCode, String msg) {
                listener.onFailed(errorCode, msg);
            }
        });
    }
}
