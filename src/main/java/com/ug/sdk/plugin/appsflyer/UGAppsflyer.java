/*
 * Bridges the SDK's analytics callbacks to the AppsFlyer library. init must run first: it stores
 * the context, restores a cached AppsFlyer id, registers conversion logging and starts the
 * library. On a successful start, the callback saves the fresh id, may pass an OAID, and after a
 * three-second delay on a new thread hands the id on through DeviceUtils. Most lifecycle, login,
 * purchase and role callbacks build a map of event values and funnel it through onCustomEvent.
 * That method retries the OAID hand-off until it succeeds, logs the event to AppsFlyer and writes
 * it to the SDK log; some callbacks also log a standard af_ event directly.
 */
package com.ug.sdk.plugin.appsflyer;

import android.content.Context;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DataUtils;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.plugin.analytics.IAnalytics;
import com.ug.sdk.service.login.UGLoginManager;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: Appsflyer数据统计插件实现
 */
public class UGAppsflyer implements IAnalytics {

    private final String TAG = "UGSDK";
    /**
     * AppsFlyer id restored from local storage under "ug_af_id" in init; while it is non-empty, a
     * failed start is not logged as an error.
     */
    private String mAfid;
    /**
     * Set only in init and passed to every AppsFlyer call, so init has to be called before any
     * event method.
     */
    private Context context;
    /**
     * Turns true once an OAID has been given to AppsFlyer; after that, neither startSendAfid nor
     * onCustomEvent passes one again.
     */
    private boolean isSetOaid = false;

    @Override
    public void init(Context context, UGParams params) {
        this.context = context;
        // The same dev key is used for both init and start below.
        String devKey = params.getString("dev.key");
        LLog.d(TAG, "UGAppsflyer dev key:"  + devKey);
        // The cached id is published to DeviceUtils right away instead of waiting for start to
        // succeed, so it is set even when start fails.
        mAfid = StoreUtils.getString(this.context,"ug_af_id");
        if(!TextUtils.isEmpty(mAfid)){
            LLog.log(TAG,"init","UGAppsflyer afid cached afid:" + mAfid,"start");
            DeviceUtils.setAfid(mAfid);
        }
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {

            @Override
            public void onConversionDataSuccess(Map<String, Object> conversionData) {
                // Flattens the conversion data into one log line of "key=value : " pairs, e.g.
                // {a=1, b=2} gives "a=1 : b=2 : " in the map's iteration order.
                StringBuilder sb = new StringBuilder();
                for (String attrName : conversionData.keySet())
                    sb.append(attrName).append("=").append(conversionData.get(attrName)).append(" : ");
                String conversionLog = sb.toString();
                LLog.log(TAG,"init","UGAppsflyer onConversionDataSuccess. attributes: " + conversionLog);
            }

            @Override
            public void onConversionDataFail(String errorMessage) {

            }

            @Override
            public void onAppOpenAttribution(Map<String, String> attributionData) {
                // Unlike conversion data, each attribution entry is logged on its own line.
                for (String attrName : attributionData.keySet()) {
                    String attributeLog = attrName + " = " + attributionData.get(attrName);
                    LLog.log(TAG,"init","UGAppsflyer onAppOpenAttribution. attribute: " + attributeLog);
                }
            }

            @Override
            public void onAttributionFailure(String fail) {
                LLog.log(TAG,"init","UGAppsflyer error onAttributionFailure : " + fail);
            }
        };
        // The conversion listener is registered through init before start is called.
        AppsFlyerLib.getInstance().init(devKey, conversionListener, this.context);
        AppsFlyerLib.getInstance().start(context, devKey, new AppsFlyerRequestListener() {
            @Override
            public void onSuccess() {
                LLog.log(TAG,"init","UGAppsflyer start onSuccess" ,"start");
                // Refreshes the stored id from the library, which replaces the cached value once
                // start has succeeded.
                startSendAfid();
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        LLog.d(TAG,"UGAppsflyer broadcast ready......");
                        try {
                            // Waits 3000 ms before sendAfidToOc; running on a separate thread
                            // keeps this delay out of the success callback.
                            Thread.sleep(3000);
                        } catch (InterruptedException e) {
                            throw new RuntimeException(e);
                        }
                        LLog.d(TAG,"UGAppsflyer broadcast start......");
                        DeviceUtils.sendAfidToOc(UGAppsflyer.this.context);
                    }
                });
                thread.start();
            }
            @Override
            public void onError(int errorCode, String errorDesc) {
                // Errors are logged only when no cached id exists; the error code is replaced by
                // "-1" when DeviceUtils reports no network, so offline failures are reported
                // differently.
                if(TextUtils.isEmpty(mAfid)){
                    if(DeviceUtils.isNetworkOrWifiAvailable(ApplicationHolder.getCurrApplication())){
                        LLog.logE(TAG,"init","UGAppsflyer start failed : " + errorDesc,"start",String.valueOf(errorCode));
                    }else{
                        LLog.logE(TAG,"init","UGAppsflyer start failed : " + errorDesc,"start","-1");
                    }
                }
            }
        });
    }

    /**
     * Saves the library's current UID to DeviceUtils and to storage under "ug_af_id", skipping an
     * empty UID so a good cached value is not overwritten, then tries the one-time OAID hand-off.
     */
    private void startSendAfid(){
        String id = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        if(!TextUtils.isEmpty(id)){
            DeviceUtils.setAfid(id);
            StoreUtils.putString(context,"ug_af_id",id);
        }
        if(!isSetOaid){
            // The OAID step runs only for package names with this suffix; it prefers
            // DeviceUtils.getOaid and falls back to the stored "ug_oaid". If both are empty,
            // isSetOaid stays false and onCustomEvent retries later.
            if(context.getPackageName().endsWith(".huawei") || context.getPackageName().endsWith(".huawei")){
                if(TextUtils.isEmpty(DeviceUtils.getOaid())){
                    if(!TextUtils.isEmpty(StoreUtils.getString(this.context,"ug_oaid"))){
                        AppsFlyerLib.getInstance().setOaidData(StoreUtils.getString(this.context,"ug_oaid"));
                        isSetOaid = true;
                        LLog.e(TAG,"UGAppsflyer set oaid 1");
                    }
                }else{
                    AppsFlyerLib.getInstance().setOaidData(DeviceUtils.getOaid());
                    isSetOaid = true;
                    LLog.e(TAG,"UGAppsflyer set oaid 2");
                }
            }
        }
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
        // The uid is read without checking isUserAlreadyLogin, so this expects a logged-in user.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        AppsFlyerLib.getInstance().logEvent(context, "af_login", eventValues);
        // The same map goes out twice: as af_login here and as ug_sdk_login through onCustomEvent,
        // which also logs to AppsFlyer.
        onCustomEvent("ug_sdk_login", eventValues);
    }

    @Override
    public void onRegister(int loginType) {
        String login_type;
        // Login types not listed here, such as 2 and 5, are reported as "Email".
        switch (loginType) {
            case Constants.LoginType.Visitor:
                login_type = "Visitor";
                break;
            case Constants.LoginType.Google:
                login_type = "Google";
                break;
            case Constants.LoginType.Facebook:
                login_type = "Facebook";
                break;
            case Constants.LoginType.Twitter:
                login_type = "twitter";
                break;
            case Constants.LoginType.Line:
                login_type = "Line";
                break;
            default:
                login_type = "Email";
                break;
        }
        // Sent both as the standard af_complete_registration event and as ug_sdk_register_success.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_registration_method", login_type);
        eventValues.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        AppsFlyerLib.getInstance().logEvent(context, "af_complete_registration", eventValues);
        onCustomEvent("ug_sdk_register_success", eventValues);
    }

    @Override
    public void onPurchaseBegin(UGOrder order) {
        // Fixing the decimal separator to '.' keeps amounts like "19.99" independent of the device
        // locale's separator.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("ug_product_id", order.getProductID());
        // Price is in cents, truncated to int and divided by 100, e.g. 1999 gives 19.99 and is
        // formatted as "19.99"; 5 gives "0.05".
        eventValues.put("ug_price", df.format(order.getPrice().intValue() / 100f));
        eventValues.put("account_id", order.getAccountID());
        eventValues.put("role_id", order.getRoleID());
        // server_id and channel_id are sent as longs only when DataUtils.isDigit accepts them, and
        // are omitted otherwise.
        if (DataUtils.isDigit(order.getServerID()))
            eventValues.put("server_id", Long.parseLong(order.getServerID()));
        if (DataUtils.isDigit(order.getChannelID()))
            eventValues.put("channel_id", Long.parseLong(order.getChannelID()));
        // order_id and gift_id are always present, as a long when the value passes
        // DataUtils.isDigit, otherwise as the raw string.
        if (DataUtils.isDigit(order.getCpOrderID()))
            eventValues.put("order_id", Long.parseLong(order.getCpOrderID()));
        else
            eventValues.put("order_id", order.getCpOrderID());
        if (DataUtils.isDigit(order.getProductID()))
            eventValues.put("gift_id", Long.parseLong(order.getProductID()));
        else
            eventValues.put("gift_id", order.getProductID());
        eventValues.put("amount", df.format(order.getPrice().intValue() / 100f));
        eventValues.put("currency", order.getCurrency());
        // ugsdk_id is added only when a user is logged in, so pay events may lack it.
        if (UGLoginManager.getInstance().isUserAlreadyLogin())
            eventValues.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        onCustomEvent("ug_sdk_pay_begin", eventValues);
    }

    @Override
    public void onPurchase(UGOrder order) {
        // Builds the same values as onPurchaseBegin, differing only in the event name
        // ug_sdk_pay_suc.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("ug_product_id", order.getProductID());
        eventValues.put("ug_price", df.format(order.getPrice().intValue() / 100f));
        eventValues.put("account_id", order.getAccountID());
        eventValues.put("role_id", order.getRoleID());
        if (DataUtils.isDigit(order.getServerID()))
            eventValues.put("server_id", Long.parseLong(order.getServerID()));
        if (DataUtils.isDigit(order.getChannelID()))
            eventValues.put("channel_id", Long.parseLong(order.getChannelID()));
        if (DataUtils.isDigit(order.getCpOrderID()))
            eventValues.put("order_id", Long.parseLong(order.getCpOrderID()));
        else
            eventValues.put("order_id", order.getCpOrderID());
        if (DataUtils.isDigit(order.getProductID()))
            eventValues.put("gift_id", Long.parseLong(order.getProductID()));
        else
            eventValues.put("gift_id", order.getProductID());
        eventValues.put("amount", df.format(order.getPrice().intValue() / 100f));
        eventValues.put("currency", order.getCurrency());
        if (UGLoginManager.getInstance().isUserAlreadyLogin())
            eventValues.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        onCustomEvent("ug_sdk_pay_suc", eventValues);
    }

    @Override
    public void onPurchaseFailed(UGOrder order) {
        // Unlike the other purchase events, this map has no ug_product_id or ug_price keys.
        DecimalFormat df = new DecimalFormat("0.00");
        DecimalFormatSymbols symbols = new DecimalFormatSymbols();
        symbols.setDecimalSeparator('.');
        df.setDecimalFormatSymbols(symbols);
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("account_id", order.getAccountID());
        eventValues.put("role_id", order.getRoleID());
        if (DataUtils.isDigit(order.getServerID()))
            eventValues.put("server_id", Long.parseLong(order.getServerID()));
        if (DataUtils.isDigit(order.getChannelID()))
            eventValues.put("channel_id", Long.parseLong(order.getChannelID()));
        if (DataUtils.isDigit(order.getCpOrderID()))
            eventValues.put("order_id", Long.parseLong(order.getCpOrderID()));
        else
            eventValues.put("order_id", order.getCpOrderID());
        if (DataUtils.isDigit(order.getProductID()))
            eventValues.put("gift_id", Long.parseLong(order.getProductID()));
        else
            eventValues.put("gift_id", order.getProductID());
        // amount is omitted when the order has no price.
        if (order.getPrice() != null)
            eventValues.put("amount", df.format(order.getPrice().intValue() / 100f));
        eventValues.put("currency", order.getCurrency());
        if (UGLoginManager.getInstance().isUserAlreadyLogin())
            eventValues.put("ugsdk_id", UGLoginManager.getInstance().getCurrLoginUser().getUid());
        onCustomEvent("ug_sdk_pay_failed", eventValues);
    }

    @Override
    public void onCreateRole(UGRoleData role) {
        // Role events send the map built by DataUtils.roleToMap unchanged.
        onCustomEvent("ug_sdk_create_role_success", DataUtils.getInstance().roleToMap(role));
    }

    @Override
    public void onEnterGame(UGRoleData role) {
        onCustomEvent("ug_sdk_enter_success", DataUtils.getInstance().roleToMap(role));
    }

    @Override
    public void onLevelup(UGRoleData role) {
        Map<String, Object> eventValues = DataUtils.getInstance().roleToMap(role);
        onCustomEvent("ug_sdk_level_up", eventValues);
        // af_level and af_score are put into the same map after the custom event has been logged,
        // for the standard af_level_achieved event.
        eventValues.put("af_level", role.getRoleLevel());
        eventValues.put("af_score", 0);
        AppsFlyerLib.getInstance().logEvent(context, "af_level_achieved",
                eventValues);
    }

    @Override
    public void onExitGame(UGRoleData role) {
        onCustomEvent("ug_sdk_exit_game", DataUtils.getInstance().roleToMap(role));
    }

    @Override
    public void onDelRole(UGRoleData role) {
        onCustomEvent("ug_sdk_delete_role", DataUtils.getInstance().roleToMap(role));
    }

    @Override
    public void onCompleteTutorial(int tutorialId, String tutorialContent) {
        // Logged straight to AppsFlyer, bypassing onCustomEvent, so neither the OAID retry nor the
        // SDK log line happens here.
        Map<String, Object> eventValues = new HashMap<String, Object>();
        eventValues.put("af_success", true);
        eventValues.put("af_tutorial_id", tutorialId);
        eventValues.put("af_content", tutorialContent);
        AppsFlyerLib.getInstance().logEvent(context, "af_tutorial_completion", eventValues);
    }

    /**
     * Logs one event to AppsFlyer and to the SDK log under the "analytics" tag. It is
     * synchronized, so concurrent callers run the OAID check and logging one at a time, and any
     * exception is caught and logged instead of reaching the caller. eventValues may be null.
     */
    @Override
    public synchronized void onCustomEvent(String eventName, Map<String, Object> eventValues) {
        try {
            // Repeats the OAID hand-off from startSendAfid, so an OAID that becomes available
            // after start is still passed before this event.
            if(!isSetOaid){
                if(context.getPackageName().endsWith(".huawei") || context.getPackageName().endsWith(".huawei")){
                    if(TextUtils.isEmpty(DeviceUtils.getOaid())){
                        if(!TextUtils.isEmpty(StoreUtils.getString(this.context,"ug_oaid"))){
                            AppsFlyerLib.getInstance().setOaidData(StoreUtils.getString(this.context,"ug_oaid"));
                            isSetOaid = true;
                            LLog.e(TAG,"UGAppsflyer set oaid 3");
                        }
                    }else{
                        AppsFlyerLib.getInstance().setOaidData(DeviceUtils.getOaid());
                        isSetOaid = true;
                        LLog.e(TAG,"UGAppsflyer set oaid 4");
                    }
                }
            }
            AppsFlyerLib.getInstance().logEvent(context, eventName, eventValues);
            // Null and empty maps both log an empty parameter string, with the event name as the
            // last argument.
            if (eventValues == null || eventValues.isEmpty()) {
                LLog.log(TAG, "analytics", "", eventName);
            } else {
                String extraParams = "onCustomEvent params: " + eventValues;
                LLog.log(TAG, "analytics", extraParams, eventName);
            }
            LLog.d(TAG, "UGAppsflyer onCustomEvent called. eventName:" + eventName);
        } catch (Exception e) {
            LLog.e(TAG, e.getMessage());
        }
    }

    @Override
    public void onSetUserExtraInfo(Map<String, Object> eventValues) {
    }
}
