/*
 * Holds one payment order's data: the game's product and role details, local store prices and the
 * result returned after ordering. toJSONObject and fromJSONObject use the same keys, so an order
 * written by one can be read back by the other. The nested UGOrderResult is converted through its
 * own pair of methods. Only part of the state travels through JSON: orderType, accountID,
 * channelID, uid and appID are never written, and payChannelCode is written but not read back.
 * String fields start as empty strings rather than null.
 */
package com.ug.sdk.data;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 描述:sdk支付下单信息保存类<br>
 * 项目名称:UGContact<br>
 *
 */
public class UGOrder implements Serializable {
    /**
     * Kept fixed so that serialized UGOrder instances stay readable while the class shape remains
     * compatible.
     */
    private static final long serialVersionUID = -4874446542923682179L;

    /**
     * 1 = 游戏代币购买
     */
    private static final int ORDER_TYPE_GAMECHARGE = 1;
    /**
     * 设置订单类型
     */
    private int orderType = ORDER_TYPE_GAMECHARGE;
    /**
     * cp的订单Id
     */
    private String cpOrderID = "";
    /**
     * 额外参数标识
     */
    private String extra = "";
    /**
     * 支付成功后的回调地址
     */
    private String payNotifyUrl = "";
    /**
     * 商品id
     */
    private String productID = "";
    /**
     * 商品售价
     */
    private Integer price;

    /**
     * 本地币种
     */
    private String localCurrency = "";

    /**
     * Serialized under the key formattedPrice rather than under its field name.
     */
    private String localFormattedPrice = "";

    /**
     * Serialized under the key localPrice. It holds either the rounded value from
     * setLocalePriceAmountMicros or the raw string from the other two local price setters.
     */
    private String localePriceAmountMicros = "";

    /**
     * Stays null until it is set or read from JSON; toJSONObject writes an orderResult key only
     * when it is non-null.
     */
    private UGOrderResult orderResult;
    /**
     * 订单币种
     */
    private String currency = "";
    /**
     * 订单的商品名称
     */
    private String productName = "";
    /**
     * 订单的商品描述
     */
    private String productDesc = "";
    /**
     * 玩家角色id
     */
    private String roleID = "";
    /**
     * 玩家角色名称
     */
    private String roleName = "";
    /**
     * 玩家角色等级
     */
    private String roleLevel = "";
    /**
     * 玩家所在区服id
     */
    private String serverID = "";
    /**
     * 玩家所在区服名称
     */
    private String serverName = "";
    /**
     * 玩家角色VIP等级
     */
    private String vip = "";

    /**
     * This field and the next three are not part of the JSON form and appear only in toString.
     */
    private String accountID = "";
    private String channelID = "";
    private String uid = "";
    private String appID = "";
    /**
     * Written to JSON by toJSONObject but not restored by fromJSONObject, which keeps the current
     * value.
     */
    private String payChannelCode = "";

    /**
     * Builds a fresh JSONObject on each call. Any exception while filling it is printed and
     * swallowed, so the caller may get a partly filled object instead of an error.
     */
    public JSONObject toJSONObject() {
        JSONObject jsonObject = new JSONObject();
        try {
            // Null or empty strings are written as empty strings, so these keys are always
            // present.
            jsonObject.put("cpOrderID", TextUtils.isEmpty(cpOrderID) ? "" : cpOrderID);
            jsonObject.put("extra", TextUtils.isEmpty(extra) ? "" : extra);
            jsonObject.put("payNotifyUrl", TextUtils.isEmpty(payNotifyUrl) ? "" : payNotifyUrl);
            jsonObject.put("productID", TextUtils.isEmpty(productID) ? "" : productID);
            // price is written as is, and Android's JSONObject.put removes the key when the value
            // is null, so an unset price produces no price key.
            jsonObject.put("price", price);
            jsonObject.put("roleID", TextUtils.isEmpty(roleID) ? "" : roleID);
            jsonObject.put("vip", TextUtils.isEmpty(vip) ? "" : vip);
            jsonObject.put("serverID", TextUtils.isEmpty(serverID) ? "" : serverID);
            jsonObject.put("roleName", TextUtils.isEmpty(roleName) ? "" : roleName);
            jsonObject.put("roleLevel", TextUtils.isEmpty(roleLevel) ? "" : roleLevel);
            jsonObject.put("serverName", TextUtils.isEmpty(serverName) ? "" : serverName);
            jsonObject.put("currency", TextUtils.isEmpty(currency) ? "" : currency);
            jsonObject.put("productName", TextUtils.isEmpty(productName) ? "" : productName);
            jsonObject.put("productDesc", TextUtils.isEmpty(productDesc) ? "" : productDesc);
            jsonObject.put("localCurrency", TextUtils.isEmpty(localCurrency) ? "" : localCurrency);
            jsonObject.put("formattedPrice", TextUtils.isEmpty(localFormattedPrice) ? "" : localFormattedPrice);
            jsonObject.put("localPrice", TextUtils.isEmpty(localePriceAmountMicros) ? "" : localePriceAmountMicros);
            // Unlike the fields above, payChannelCode skips the empty check, so a null value
            // leaves the key out.
            jsonObject.put("payChannelCode", payChannelCode);
            if (orderResult != null) {
                jsonObject.put("orderResult", orderResult.toJSONObject());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Overwrites each listed field from resultObj, which must not be null. Missing keys fall back
     * to the defaults given here, and some of these are not empty: currency becomes USD, roleID
     * and serverID become 0, and roleLevel becomes 1.
     */
    public void fromJSONObject(JSONObject resultObj) {
        cpOrderID = resultObj.optString("cpOrderID", "");
        extra = resultObj.optString("extra", "");
        payNotifyUrl = resultObj.optString("payNotifyUrl", "");
        // optInt yields 0 when price is missing or cannot be coerced to a number, so price is
        // never null after this call.
        price = resultObj.optInt("price");
        currency = resultObj.optString("currency", "USD");
        productID = resultObj.optString("productID", "");
        productName = resultObj.optString("productName", "");
        productDesc = resultObj.optString("productDesc", "");
        roleID = resultObj.optString("roleID", "0");
        roleName = resultObj.optString("roleName", "");
        roleLevel = resultObj.optString("roleLevel", "1");
        serverID = resultObj.optString("serverID", "0");
        serverName = resultObj.optString("serverName", "");
        vip = resultObj.optString("vip", "");

        localCurrency = resultObj.optString("localCurrency", "");
        localFormattedPrice = resultObj.optString("formattedPrice", "");
        localePriceAmountMicros = resultObj.optString("localPrice", "");
        // orderResult is replaced only when the key exists; otherwise the previous result object
        // is kept.
        if (resultObj.has("orderResult")) {
            orderResult = new UGOrderResult();
            orderResult.fromJSONObject(resultObj.optJSONObject("orderResult"));
        }
    }

    /**
     * Boxes the int field, so the result is never null.
     */
    public Integer getOrderType() {
        return orderType;
    }

    /**
     * Unboxes its argument, so passing null throws NullPointerException; the int overload below
     * involves no boxing.
     */
    public void setOrderType(Integer orderType) {
        this.orderType = orderType;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public Integer getPrice() {
        return price;
    }

    public void setPrice(Integer price) {
        this.price = price;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        // Turns a null description into an empty string and stores it, so later reads and toString
        // also see empty text.
        if (TextUtils.isEmpty(productDesc)) {
            productDesc = "";
        }
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public UGOrderResult getOrderResult() {
        return orderResult;
    }

    public void setOrderResult(UGOrderResult orderResult) {
        this.orderResult = orderResult;
    }

    public String getAccountID() {
        return accountID;
    }

    public void setAccountID(String accountID) {
        this.accountID = accountID;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public String getLocalFormattedPrice() {
        return localFormattedPrice;
    }

    public void setLocalFormattedPrice(String localFormattedPrice) {
        this.localFormattedPrice = localFormattedPrice;
    }

    public String getLocalePriceAmountMicros() {
        return localePriceAmountMicros;
    }

    /**
     * 设置本地价格，微单位数值转成Long，除以10000后四舍五入保存
     */
    public void setLocalePriceAmountMicros(String localePriceAmountMicros) {
        // Parses the value as a long count of micros, divides it by 10000.0 and rounds half up.
        // For example, 12990000 becomes 1299.0 and is stored as 1299, and 12345678 becomes
        // 1234.5678 and is stored as 1235. A non-numeric string makes Long.parseLong throw
        // NumberFormatException before the field changes.
        if (!TextUtils.isEmpty(localePriceAmountMicros)) {
            this.localePriceAmountMicros = String.valueOf(Math.round(Long.parseLong(localePriceAmountMicros) / 10000.0));
        } else {
            // Null or empty input sets the stored price to an empty string.
            this.localePriceAmountMicros = "";
        }
    }

    public void setLocalePriceAmountMicrosPrice(String localePriceAmountMicros) {
        // Stores the value unchanged with no micros conversion, exactly as
        // updateLocalePriceAmountMicros does.
        if (!TextUtils.isEmpty(localePriceAmountMicros)) {
            this.localePriceAmountMicros = localePriceAmountMicros;
        } else {
            this.localePriceAmountMicros = "";
        }
    }

    /**
     * 直接更新字段先判空
     */
    public void updateLocalePriceAmountMicros(String localePriceAmountMicros) {
        if (!TextUtils.isEmpty(localePriceAmountMicros)) {
            this.localePriceAmountMicros = localePriceAmountMicros;
        } else {
            this.localePriceAmountMicros = "";
        }
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getPayChannelCode() {
        return payChannelCode;
    }

    public void setPayChannelCode(String payChannelCode) {
        this.payChannelCode = payChannelCode;
    }

    @Override
    public String toString() {
        // accountID, channelID, uid and appID appear here even though toJSONObject leaves them
        // out.
        return "UGOrder{" +
                "orderType=" + orderType +
                ", cpOrderID='" + cpOrderID + '\'' +
                ", extra='" + extra + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", price=" + price +
                ", productID='" + productID + '\'' +
                ", roleID='" + roleID + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", serverID='" + serverID + '\'' +
                ", serverName='" + serverName + '\'' +
                ", vip='" + vip + '\'' +
                ", accountID='" + accountID + '\'' +
                ", channelID='" + channelID + '\'' +
                ", formattedPrice='" + localFormattedPrice + '\'' +
                ", localPrice='" + localePriceAmountMicros + '\'' +
                ", orderResult=" + orderResult +
                ", uid='" + uid + '\'' +
                ", appID='" + appID + '\'' +
                ", payChannelCode='" + payChannelCode + '\'' +
                ", localCurrency='" + localCurrency + '\'' +
                ", currency='" + currency + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                '}';
    }
}
