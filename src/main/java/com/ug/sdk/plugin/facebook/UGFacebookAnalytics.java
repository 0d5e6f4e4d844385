/*
 * Sends SDK lifecycle, login, purchase and role events to the Facebook App Events logger. init
 * creates the logger and logs an app-open event; every other hook maps to a fixed event name and
 * passes through onCustomEvent, which drops events until init has run. All purchase events share
 * one parameter map built from the order: the price divided by 100, a normalised currency, numeric
 * IDs parsed to longs, and Facebook's value and currency keys. Role events use the map from
 * DataUtils.roleToMap.
 */
package com.ug.sdk.plugin.facebook;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DataUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.analytics.IAnalytics;
import com.ug.sdk.service.login.UGLoginManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

public class UGFacebookAnalytics implements IAnalytics {

    /**
     * Null until init; onCustomEvent checks for this.
     */
    private AppEventsLogger logger;

    @Override
    public void init(Context context, UGParams params) {
        logger = AppEventsLogger.newLogger(context);
        LLog.d("UGSDK","fb analytics init suc");
        // Logged right after the logger is created, so it is the first event sent.
        onCustomEvent("open_game", null);
    }

    @Override
    public void onInitBegin() {
        onCustomEvent("ug_sdk_init_begin", null);
    }

    @Override
    public void onInitSuc() {
        onCustomEvent("ug_sdk_init_success", null);
    }

    @Override
    public void onLoginBegin() {

    }

    @Override
    public void onLogin() {
        onCustomEvent("ug_sdk_login", null);
    }

    @Override
    public void onRegister(int type) {
        onCustomEvent("ug_sdk_register_success", null);
    }

    @Override
    public void onPurchaseBegin(UGOrder orderInfo) {
        onCustomEvent("ug_sdk_pay_begin", createPurchaseParams(orderInfo));
    }

    @Override
    public void onPurchase(UGOrder orderInfo) {
        onCustomEvent("ug_sdk_pay_suc", createPurchaseParams(orderInfo));
    }

    @Override
    public void onPurchaseFailed(UGOrder orderInfo) {
        onCustomEvent("ug_sdk_pay_failed", createPurchaseParams(orderInfo));
    }

    /**
     * Returns an empty map for a null order, so purchase events still log, only without
     * parameters.
     */
    private Map<String, Object> createPurchaseParams(UGOrder orderInfo) {
        if (orderInfo == null) {
            return new HashMap<>();
        }
        // Two decimals with '.' forced as the separator whatever the device locale, so 4.99 is
        // written "4.99" and never "4,99".
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols dfs = new DecimalFormatSymbols();
        dfs.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(dfs);
        // The float divisor avoids integer division: a price of 499 gives 4.99.
        float realPrice = orderInfo.getPrice().intValue() / 100f;
        // The Facebook value never drops below 0.01; a price of 0 reports 0.01 while amount stays
        // 0.0.
        float valueToSum = Math.max(realPrice, 0.01f);
        String currency;
        // An empty or null currency becomes USD; otherwise " usd " becomes "USD".
        if (TextUtils.isEmpty(orderInfo.getCurrency())) {
            currency = "USD";
        } else {
            currency = orderInfo.getCurrency().trim().toUpperCase();
        }

        Map<String, Object> data = new HashMap<>();
        data.put("ug_product_id", orderInfo.getProductID());
        data.put("ug_price", df.format(realPrice));
        data.put("account_id", orderInfo.getAccountID());
        data.put("role_id", orderInfo.getRoleID());
        // Server and channel IDs are added as longs only when they are all digits and are left out
        // otherwise, while order and product IDs fall back to the raw string.
        if (DataUtils.isDigit(orderInfo.getServerID())) {
            data.put("server_id", Long.parseLong(orderInfo.getServerID()));
        }
        if (DataUtils.isDigit(orderInfo.getChannelID())) {
            data.put("channel_id", Long.parseLong(orderInfo.getChannelID()));
        }
        if (DataUtils.isDigit(orderInfo.getCpOrderID())) {
            data.put("order_id", Long.parseLong(orderInfo.getCpOrderID()));
        } else {
            data.put("order_id", orderInfo.getCpOrderID());
        }
        if (DataUtils.isDigit(orderInfo.getProductID())) {
            data.put("gift_id", Long.parseLong(orderInfo.getProductID()));
        } else {
            data.put("gift_id", orderInfo.getProductID());
        }
        data.put("amount", realPrice);
        //需要提供货币单位
        data.put("currency", currency);
        // The user ID is read only after confirming a logged-in user.
        if (UGLoginManager.getInstance().isUserAlreadyLogin()) {
            data.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        }
        //fb计费参数
        data.put("_valueToSum", valueToSum);
        data.put("fb_currency", currency);
        return data;
    }

    @Override
    public void onCompleteTutorial(int step, String name) {

    }

    @Override
    public void onCreateRole(UGRoleData roleData) {
        onCustomEvent("ug_sdk_create_role_success", DataUtils.getInstance().roleToMap(roleData));
    }

    @Override
    public void onEnterGame(UGRoleData roleData) {
        onCustomEvent("ug_sdk_enter_success", DataUtils.getInstance().roleToMap(roleData));
    }

    @Override
    public void onLevelup(UGRoleData roleData) {
        onCustomEvent("ug_sdk_level_up", DataUtils.getInstance().roleToMap(roleData));
    }

    @Override
    public void onExitGame(UGRoleData roleData) {
        onCustomEvent("ug_sdk_exit_game", DataUtils.getInstance().roleToMap(roleData));
    }

    @Override
    public void onDelRole(UGRoleData roleData) {
        onCustomEvent("ug_sdk_delete_role", DataUtils.getInstance().roleToMap(roleData));
    }

    @Override
    public void onCustomEvent(String event, Map<String, Object> extra) {
        // Events that come before init are dropped with an error log, not queued.
        if (logger == null) {
            LLog.e("UGSDK", "facebook logger is null");
            return;
        }
        Bundle bundle = new Bundle();
        if (extra != null) {
            for (String key : extra.keySet()) {
                Object value = extra.get(key);
                if (value instanceof Number) {
                    if (value instanceof Float || value instanceof Double) {
                        bundle.putDouble(key, ((Number) value).doubleValue());
                    } else {
                        bundle.putLong(key, ((Number) value).longValue());
                    }
                } else {
                    bundle.putString(key, String.valueOf(value));
                }
            }
        }
        // An empty bundle is sent when extra is null.
        logger.logEvent(event, bundle);
    }

    @Override
    public void onSetUserExtraInfo(Map<String, Object> extra) {

    }
}
