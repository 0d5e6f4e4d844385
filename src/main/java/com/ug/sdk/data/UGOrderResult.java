/*
 * Holds the outcome of placing an order: the order ID, the requested and actual product IDs, and
 * an extra result string. UGOrder nests it and delegates to toJSONObject and fromJSONObject, which
 * share the same four keys so that one can read what the other writes.
 */
package com.ug.sdk.data;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:Order订单的结果<br>
 * 项目名称:UGSDKFramework<br>
 *
 */
public class UGOrderResult {
    /**
     * 订单ID
     */
    private String orderID = "";
    /**
     * 商品ID
     */
    private String productID = "";
    /**
     * 真实的商品ID 取决于多个商品规格的情况下
     */
    private String realProductID = "";
    /**
     * 商品附加值
     */
    private String orderResult = "";

    /**
     * Writes all four keys and turns null or empty fields into empty strings. A JSONException is
     * passed to the caller, and UGOrder.toJSONObject catches it.
     */
    public JSONObject toJSONObject() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("orderID", TextUtils.isEmpty(orderID) ? "" : orderID);
        jsonObject.put("productID", TextUtils.isEmpty(productID) ? "" : productID);
        jsonObject.put("realProductID", TextUtils.isEmpty(realProductID) ? "" : realProductID);
        jsonObject.put("orderResult", TextUtils.isEmpty(orderResult) ? "" : orderResult);
        return jsonObject;
    }

    /**
     * Overwrites all four fields and uses an empty string for any missing key; the argument must
     * not be null.
     */
    public void fromJSONObject(JSONObject resultOrderResult) {
        orderID = resultOrderResult.optString("orderID", "");
        productID = resultOrderResult.optString("productID", "");
        realProductID = resultOrderResult.optString("realProductID", "");
        orderResult = resultOrderResult.optString("orderResult", "");
    }


    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getRealProductID() {
        return realProductID;
    }

    public void setRealProductID(String realProductID) {
        this.realProductID = realProductID;
    }

    /**
     * Returns the extra result string, not a UGOrderResult.
     */
    public String getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(String orderResult) {
        this.orderResult = orderResult;
    }

    @Override
    public String toString() {
        return "UGOrderResult{" +
                "orderID='" + orderID + '\'' +
                ", productID='" + productID + '\'' +
                ", realProductID='" + realProductID + '\'' +
                ", orderResult='" + orderResult + '\'' +
                '}';
    }
}
