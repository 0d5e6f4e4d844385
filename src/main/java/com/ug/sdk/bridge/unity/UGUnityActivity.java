/*
 * Connects a Unity game to the UG platform SDK. Unity-side code calls the public methods of this
 * activity, and most of them log the call through LLog, turn a JSON string argument into an SDK
 * data object with UGUnityDataUtils where needed, and hand the work to the UGPlatform singleton
 * or, for ads, to AdBridge. Results travel back through the UGSDKListener registered in init,
 * which converts SDK objects into JSON strings and passes them to sendCallback, where
 * UnityPlayer.UnitySendMessage delivers them to one fixed game object under a named method.
 * Activity lifecycle events and activity results are forwarded to UGPlatform after the superclass
 * has handled them, and onCreate publishes the running instance through a static field.
 */
package com.ug.sdk.bridge.unity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.UGSDKListener;
import com.ug.sdk.bridge.unity.ad.AdBridge;
import com.ug.sdk.bridge.unity.utils.UGUnityDataUtils;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGProduct;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.data.UGWebOption;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UGUnityActivity extends UnityPlayerActivity {
    /**
     * TAG is the fully qualified class name; it is the log tag and first argument of every
     * LLog.log call here, including the one in the static sendCallback.
     */
    private static final String TAG = UGUnityActivity.class.getName();

    // Unity 中接收回调的对象名字
    public static final String CALLBACK_GAMEOBJECT_NAME = "(u8sdk_callback)";

    /**
     * Static holder for the running activity, written in onCreate and read by getCurrConext;
     * nothing in this class clears it, so after a new instance is created it refers to the newest
     * one.
     */
    private static UGUnityActivity context;

    /**
     * Returns the activity stored by onCreate; calling it before any instance has run onCreate
     * throws a RuntimeException instead of returning null, so callers need no null check but must
     * not run before the activity is created.
     */
    public static UGUnityActivity getCurrConext() {
        if (context == null) {
            throw new RuntimeException("the unity context is null");
        }
        return context;
    }

    // Unity 中定义初始化回调方法名字
    public static final String CALLBACK_INIT = "OnInitSuc";

    /**
     * Like the other callback names, this is a method name on the Unity game object;
     * UnitySendMessage looks the method up by this exact string, so changing a value changes which
     * Unity method receives the message.
     */
    public static final String CALLBACK_INIT_FAILED = "OnInitFailed";

    // Unity 中定义登录回调方法名字
    public static final String CALLBACK_LOGIN = "OnLoginSuc";

    // Unity 中定义切换账号回调方法名字
    public static final String CALLBACK_SWITCH_ACCOUNT = "OnSwitchAccount";

    // Unity 中定义退出登录回调方法名字
    public static final String CALLBACK_LOGOUT = "OnLogout";

    public static final String CALLBACK_LOGIN_FAIL = "OnLoginFailed";

    // Unity 中定义商品信息回调方法名字
    public static final String CALLBACK_PRODUCTS = "OnProductsFetched";

    public static final String CALLBACK_PRODUCTS_FAILED = "OnProductsFetchFailed";

    // Unity 中定义支付回调方法名字
    public static final String CALLBACK_PAY = "OnPaySuc";

    public static final String CALLBACK_PAY_FAILED = "OnPayFailed";

    // Unity 中定义分享回调方法名字
    public static final String CALLBACK_SHARE_RESULT = "OnShareResult";

    public static final String CALLBACK_POLICY_RESULT = "OnPolicyResult";

    // Unity 中定义 创建工单信息结果回调方法名字
    public static final String CALLBACK_CREATE_TICKET_RESULT = "OnTicketResult";

    // 扫码结果
    public static final String CALLBACK_SCAN_QR_RESULT = "OnScanQRCode";

    public static final String CALLBACK_AD = "OnADEvent";

    //在FCM Token创建或者刷新的时候回调
    public static final String CALLBACK_FCMToken = "OnFcmToken";

    //游客升级回调
    public static final String CALLBACK_VISITOR_UPGRADE = "OnVisitorUpgrade";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The Unity player activity finishes its own creation first, before this instance is
        // published and UGPlatform is told about creation.
        super.onCreate(savedInstanceState);

        // Publishing the instance before UGPlatform.onCreate means anything reached from the
        // platform's onCreate can already use getCurrConext without hitting its exception.
        context = this;
        LLog.d("UGSDK", "UGUnityActivity OnCreate");
        UGPlatform.getInstance().onCreate(this);
    }

    /**
     * u8sdk 初始化
     *
     * @param initJson
     */
    public void init(final String initJson) {
        // init -> Log
        Log.d("UGSDK", "init -> call");
        // initJson is logged in full when present and as the word null when it is null or empty,
        // since TextUtils.isEmpty treats both cases the same way.
        LLog.log(TAG, "init",
                "init called from unity initJson: " + (TextUtils.isEmpty(initJson) ? "null" : initJson),
                "init", "0", "call");
        // init -> parse
        UGInitParams params = UGUnityDataUtils.parseInitData(initJson);
        // This is the only listener this class registers with UGPlatform; each of its non-empty
        // callbacks ends in sendCallback, either directly or through one of the send...Result
        // helpers further down.
        UGPlatform.getInstance().init(this, params, new UGSDKListener() {

            // init -> 初始化成功
            @Override
            public void onInitSuccess() {
                // init success -> return
                Log.d("UGSDK", "init success -> callback");
                // The null data is turned into an empty string by sendCallback, so the Unity
                // OnInitSuc method receives an empty message.
                UGUnityActivity.sendCallback("init", CALLBACK_INIT, null);
            }

            @Override
            public void onInitFailed(int code, String msg) {
                LLog.d(TAG, "sdk init failed. code:" + code + ";msg:" + msg);
                // tip shows msg as a short toast on the UI thread before the failure is reported
                // to Unity.
                tip(msg);

                // Failure payloads share one shape, an object with string fields code and msg; the
                // int code becomes text by concatenation, so code 1001 is sent as "1001" rather
                // than as a number.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", "" + code);
                    jsonObject.put("msg", msg);
                } catch (Exception e) {
                    LLog.e(TAG, "onLoginFailed json parsing failed. exception:", e);
                }
                // The first argument is only the log category passed to LLog; the second selects
                // the Unity method that is called.
                sendCallback("init", CALLBACK_INIT_FAILED, jsonObject.toString());
            }

            @Override
            public void onLogout() {
                sendCallback("logout", CALLBACK_LOGOUT, null);
            }

            @Override
            public void onExitSuccess() {

            }

            // 用户登录成功
            @Override
            public void onLoginSuccess(UGUser ugUser) {
                LLog.d(TAG, "sdk login success." + ugUser.getUid());
                // Builds the full user JSON and sends it to OnLoginSuc; switch account and visitor
                // upgrade send the same field set to their own methods.
                UGUnityActivity.this.sendLoginResult(ugUser);
            }

            // 用户登录失败
            @Override
            public void onLoginFailed(int code, String msg) {
                LLog.d(TAG, "sdk login failed. code:" + code + ";msg:" + msg);
                tip(msg);

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code", "" + code);
                    jsonObject.put("msg", msg);
                } catch (Exception e) {
                    LLog.e(TAG, "onLoginFailed json parsing failed. exception:", e);
                }

                // Login failure reuses the code and msg shape of the init failure but goes to
                // OnLoginFailed under the login log category.
                sendCallback("login", CALLBACK_LOGIN_FAIL, jsonObject.toString());
            }

            @Override
            public void onUpgradeSuccess(UGUser ugUser) {
                LLog.d(TAG, "onUpgradeSuccess" + ugUser.getUid());
                // A visitor upgrade returns the same user fields as a login, delivered to
                // OnVisitorUpgrade.
                UGUnityActivity.this.sendVisitorUpgradeResult(ugUser);
            }

            @Override
            public void onReviewComplete() {

            }

            // 获取商品列表完成
            @Override
            public void onProductsResult(int code, List<UGProduct> productList) {
                // The size part of the log reads null when no list was given, which keeps this
                // line from throwing on a null list.
                LLog.d(TAG, "sdk products fetch result.code:" + code +
                        ";product size:" + (productList == null ? "null" : productList.size()));

                // A null list and an empty list are both reported as a failure, even when code
                // itself signals success; the msg text is fixed and only code varies.
                if (productList == null || productList.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("code", "" + code);
                        jsonObject.put("msg", "products fetch failed");
                    } catch (Exception e) {
                        LLog.e(TAG, "onProductsResult json parsing failed. exception:", e);
                    }
                    LLog.d(TAG, "onProductsResult failed. json:" + jsonObject);
                    sendCallback("fetch", CALLBACK_PRODUCTS_FAILED, jsonObject.toString());
                    // Returning here keeps OnProductsFetched from being sent with an empty product
                    // array.
                    return;
                }

                // Each product becomes one JSON object in this array and the array is sent as a
                // whole, so two products give a string of the form [{...},{...}].
                JSONArray productArray = new JSONArray();
                for (UGProduct product : productList) {
                    JSONObject jsonObject = new JSONObject();
                    // productArray.put is the last step in the try, so if any field put throws,
                    // that product is logged and left out while the rest are still sent; the array
                    // can then hold fewer entries than productList.
                    try {
                        jsonObject.put("localProductID", product.getLocalProductID());
                        jsonObject.put("platformProductID", product.getPlatformProductID());
                        // Whatever getPrice returns is turned into its string form, so Unity
                        // always reads price as a string.
                        jsonObject.put("price", "" + product.getPrice());
                        jsonObject.put("name", product.getName());
                        jsonObject.put("localePrice", product.getLocalePrice());
                        jsonObject.put("localeCurrency", product.getLocaleCurrency());
                        jsonObject.put("localPriceAmount", product.getLocalePriceAmount());
                        productArray.put(jsonObject);
                    } catch (Exception e) {
                        LLog.e(TAG, "onProductsResult json parsing failed. exception:", e);
                    }
                }
                // Only reached with a non-empty list, so OnProductsFetched always receives an
                // array string, although that array is empty if every product failed to convert.
                sendCallback("fetch", CALLBACK_PRODUCTS, productArray.toString());
            }

            // 支付成功
            @Override
            public void onPaySuccess(UGOrder ugOrder) {
                LLog.d(TAG, "sdk pay success. cp order id:" + ugOrder.getCpOrderID());
                // Pay success is handed to sendPayResult, which builds the order JSON and sends
                // OnPaySuc itself.
                UGUnityActivity.this.sendPayResult(ugOrder);
            }

            // 支付失败
            @Override
            public void onPayFailed(String code, String msg) {
                // Pay failures do not show a toast, unlike init and login failures.
                LLog.e(TAG, "sdk pay failed. code:" + code + ";msg:" + msg);
                JSONObject jsonObject = new JSONObject();
                try {
                    // Unlike init and login failures, the pay code already arrives as a String and
                    // is stored unchanged; a null code or msg leaves that key out, because
                    // JSONObject.put with a null value removes the key.
                    jsonObject.put("code", code);
                    jsonObject.put("msg", msg);
                } catch (Exception e) {
                    LLog.e(TAG, "onPayFailed json parsing failed. exception:", e);
                }
                sendCallback("pay", CALLBACK_PAY_FAILED, jsonObject.toString());
            }

            // 协议同意结果
            @Override
            public void onPolicyResult(boolean result) {
                LLog.d(TAG, "Policy result: " + (result ? "1" : "0"));
                // Booleans cross the bridge as the strings "1" and "0"; the same encoding is used
                // for share and scan results and for the flags in the user and push token
                // payloads.
                sendCallback("protocal", CALLBACK_POLICY_RESULT, result ? "1" : "0");
            }

            // 切换账号
            @Override
            public void onSwitchAccount(UGUser ugUser) {
                LLog.d(TAG, "onSwitchAccount" + ugUser.getUid());
                UGUnityActivity.this.sendSwitchAccountResult(ugUser);
            }

            // 分享结果
            @Override
            public void onShareResult(boolean result) {
                LLog.d(TAG, "Share result:" + (result ? "1" : "0"));
                sendCallback("plugin", CALLBACK_SHARE_RESULT, result ? "1" : "0");
            }

            // 提交工单回调
            @Override
            public void onCreateTicketResult(boolean result, String errCode, String errStr) {
                // The result flag is not put into the payload; Unity only receives what
                // createCallbackJson builds from errCode and errStr.
                String jsonData = UGUnityDataUtils.createCallbackJson(errCode, errStr);
                sendCallback("other", CALLBACK_CREATE_TICKET_RESULT, jsonData);
            }


            // 扫码结果
            @Override
            public void onScanQRResult(boolean result) {
                Log.d("UGSDK", "onScanQRResult -> callback: result =" + result);
                // Scan results are logged under the login category but go to their own Unity
                // method, OnScanQRCode.
                sendCallback("login", CALLBACK_SCAN_QR_RESULT, result ? "1" : "0");
            }

            @Override
            public void onPushToken(String token, boolean isPush, boolean isOtherPush) {
                LLog.d(TAG, "onPushToken: " + token + ";isPush: " + isPush + ";isOtherPush: " + isOtherPush);
                // The push token payload holds the token under fcmToken plus two flags, isPush and
                // isOtherPush, each "1" or "0".
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("fcmToken", token);
                    if (isPush) {
                        jsonObject.put("isPush", "1");
                    } else {
                        jsonObject.put("isPush", "0");
                    }
                    if (isOtherPush) {
                        jsonObject.put("isOtherPush", "1");
                    } else {
                        jsonObject.put("isOtherPush", "0");
                    }
                } catch (Exception e) {
                    LLog.e(TAG, "onPushToken json parsing failed. exception:", e);
                }
                sendCallback("plugin", CALLBACK_FCMToken, jsonObject.toString());
            }
        });
    }

    /**
     * 用户登录,json回调
     */
    public void login() {
        Log.d("UGSDK", "login -> call");
        // 登录 -> Log
        LLog.log(TAG, "login", "login called from unity.", "login", "0", "call");
        // 登录 -> exe
        UGPlatform.getInstance().login(this);
    }

    /**
     * 用户登录,Dialog界面回调
     */
    public void loginWithDialog() {
        // Differs from login only in the UGPlatform method it calls; the log category stays login.
        Log.d("UGSDK", "loginWithDialog -> call");
        // 登录 -> Log
        LLog.log(TAG, "login", "loginWithDialog called from unity.", "loginWithDialog", "0", "call");
        // 登录 -> exe
        UGPlatform.getInstance().loginWithDialog(this);
    }

    /**
     * 用户登出
     */
    public void logout() {
        // The OnLogout message is not sent from here; only the listener's onLogout sends it, and
        // with no data.
        LLog.log(TAG, "logout", "logout called from unity.", "logout", "0", "call");
        UGPlatform.getInstance().logout(this);
    }

    /**
     * 展示用户中心
     */
    public void showUserCenter() {
        LLog.log(TAG, "center", "showUserCenter called from unity.", "showUserCenter", "0", "call");
        UGPlatform.getInstance().showAccountCenter(this);
    }

    /**
     * 数据统计
     *
     * @param jsonData
     */
    public void submitExtraData(String jsonData) {
        LLog.log(TAG, "analytics", "submitExtraData called from unity. data:" + jsonData,
                "SubmitEventData", "0", "call");
        // The role JSON is parsed into UGRoleData before submit; the same parser feeds
        // showCustomServiceCenter and the three-argument openWebViewForUrl.
        UGRoleData roleData = UGUnityDataUtils.parseGameData(jsonData);
        UGPlatform.getInstance().submit(this, roleData);
    }

    /**
     * 自定义数据统计
     *
     * @param eventName
     * @param jsonData
     */
    public void submitCustomEvent(String eventName, String jsonData) {
        LLog.log(TAG, "analytics", "submitCustomEvent called from unity. eventName:" + eventName + ";json:" + jsonData,
                eventName, "0", "call");
        // The event JSON is flattened into a map by jsonToMap, and the event name is also used as
        // the event label in the log call.
        UGPlatform.getInstance().submitCustomEvent(eventName, UGUnityDataUtils.jsonToMap(jsonData));
    }

    /**
     * 商品拉取
     */
    public void fetchProducts() {
        LLog.log(TAG, "fetch", "fetchProducts called from unity", "fetchProducts", "0", "call");
        UGPlatform.getInstance().getAllProducts(this);
    }

    /**
     * 支付接口
     *
     * @param jsonData
     */
    public void pay(String jsonData) {
        LLog.log(TAG, "pay", "pay called from unity. data:" + jsonData, "pay", "0", "call");
        // The parsed order is logged again after conversion, so the log shows both the raw JSON
        // and the UGOrder built from it.
        UGOrder ugOrder = UGUnityDataUtils.parsePayParams(jsonData);
        LLog.log(TAG, "pay", "pay called from unity. convert order params:" + ugOrder, "pay", "0", "call");
        // Nothing is returned to Unity here; the listener's onPaySuccess and onPayFailed are the
        // paths that send OnPaySuc and OnPayFailed.
        UGPlatform.getInstance().pay(this, ugOrder);
    }

    /**
     * 获取FCM Token(用于推送)
     */
    public void getFCMToken() {
        LLog.log(TAG, "plugin", "getFCMToken called from unity", "getFCMToken", "0", "call");
        // The listener's onPushToken is the code in this class that sends OnFcmToken.
        UGPlatform.getInstance().getFCMToken(UGUnityActivity.this);
    }

    /**
     * 客服系统入口
     *
     * @param jsonData
     */
    public void showCustomServiceCenter(String jsonData) {
        LLog.log(TAG, "web", "showCustomServiceCenter called from unity. roleData:" + jsonData,
                "showCustomServiceCenter", "0", "call");
        UGRoleData roleData = UGUnityDataUtils.parseGameData(jsonData);
        UGPlatform.getInstance().showCustomServiceCenter(this, roleData);
    }

    /**
     * 弹出用户协议(首次启动时)
     */
    public void showUserAgreementDialog() {
        LLog.log(TAG, "protocal", "showUserAgreementDialog called from unity", "showUserAgreementDialog", "0", "call");
        UGPlatform.getInstance().showUserAgreementDialog(this);
    }

    /**
     * 打开用户协议（SDK内置WebView）
     *
     * @param webOptionJson
     */
    public void showUserAgreementWeb(String webOptionJson) {
        LLog.log(TAG, "web", "showUserAgreementWeb called from unity", "showUserAgreementWeb", "0", "call");
        // Both agreement pages take the same kind of web option JSON, parsed by parseWebOption.
        UGWebOption webOption = UGUnityDataUtils.parseWebOption(webOptionJson);
        UGPlatform.getInstance().showUserAgreementWeb(this, webOption);
    }

    /**
     * 打开隐私协议（SDK内置WebView）
     *
     * @param webOptionJson
     */
    public void showPrivacyAgreementWeb(String webOptionJson) {
        LLog.log(TAG, "web", "showPrivacyAgreementWeb called from unity", "showPrivacyAgreementWeb", "0", "call");
        UGWebOption webOption = UGUnityDataUtils.parseWebOption(webOptionJson);
        UGPlatform.getInstance().showPrivacyAgreementWeb(this, webOption);
    }

    /**
     * 是否打开社区
     */
    public Boolean isCommunityOpen() {
        // Returns a boxed Boolean straight from the platform, unlike isRegionKr, which turns its
        // answer into "1" or "0".
        LLog.log(TAG, "center", "isCommunityOpen called from unity", "isCommunityOpen", "0", "call");
        return UGPlatform.getInstance().isCommunityOpen();
    }

    /**
     * 设置用户额外信息
     *
     * @param jsonData
     */
    public void setUserExtraInfo(String jsonData) {
        LLog.log(TAG, "plugin", "setUserExtraInfo called from unity. json:" + jsonData,
                "setUserExtraInfo", "0", "call");
        // Like submitCustomEvent, the JSON is passed on as a map built by jsonToMap.
        UGPlatform.getInstance().setUserExtraInfo(UGUnityDataUtils.jsonToMap(jsonData));
    }

    /**
     * 打开webView
     *
     * @param jsonData
     */
    public void openWebViewForUrl(String jsonData) {
        LLog.log(TAG, "web", "openWebViewForUrl called from unity. url:" + jsonData, "openWebViewForUrl", "0", "call");
        // This overload passes the raw string straight through as the URL argument, with no role
        // data or web option.
        UGPlatform.getInstance().openWebViewForUrl(this, jsonData);
    }

    /**
     * 打开WebView参数
     */
    public void openWebViewForUrl(String urlString, String roleDataJson, String webOptionJson) {
        LLog.log(TAG, "web", "openWebViewForUrl called from unity. url:" + urlString + ";roleDataJson:" + roleDataJson + ";webOptionJson:" + webOptionJson
                , "openWebViewForUrl", "0", "call");

        // Role data and web option are parsed from two separate JSON strings, while the URL is
        // passed on as given.
        UGRoleData roleData = UGUnityDataUtils.parseGameData(roleDataJson);
        UGWebOption webOption = UGUnityDataUtils.parseWebOption(webOptionJson);

        UGPlatform.getInstance().openWebViewForUrl(this, roleData, webOption, urlString);
    }

    /**
     * 打开评价浮窗
     */
    public void showReviewFlow() {
        LLog.log(TAG, "other", "showReviewFlow called from unity", "showReviewFlow", "0", "call");
        UGPlatform.getInstance().showReviewFlow(this);
    }

    /**
     * 启动网络监测（http）
     *
     * @param url
     */
    public void startHttpConfig(String url) {
        LLog.log(TAG, "plugin", "startHttpConfig called from unity. url:" + url, "startHttpConfig", "0", "call");
        UGPlatform.getInstance().startHttpConfig(url);
    }

    /**
     * 启动网络监测（Ping）
     */
    public void startPingConfig(String domain) {
        LLog.log(TAG, "plugin", "startPingConfig called from unity. url:" + domain, "startPingConfig", "0", "call");
        UGPlatform.getInstance().startPingConfig(domain);
    }

    /**
     * 启动网络监测（TCP）
     */
    public void startTCPConfig(String url, int port) {
        LLog.log(TAG, "plugin", "startTCPConfig called from unity. url:" + url + ";port:" + port, "startTCPConfig", "0", "call");
        UGPlatform.getInstance().startTCPConfig(url, port);
    }

    /**
     * 启动网络监测（MTR）
     */
    public void startMTRConfig(String url) {
        LLog.log(TAG, "plugin", "startMTRConfig called from unity. url:" + url, "startMTRConfig", "0", "call");
        UGPlatform.getInstance().startMTRConfig(url);
    }

    /**
     * 启动网络监测（DNS）
     */
    public void startDNSConfig(String domain) {
        LLog.log(TAG, "plugin", "startDNSConfig called from unity. url:" + domain, "startDNSConfig", "0", "call");
        UGPlatform.getInstance().startDNSConfig(domain);
    }

    public void openAppSetting() {
        LLog.log(TAG, "other", "onAppSystemSettings called from unity", "openAppSetting", "0", "call");
        UGPlatform.getInstance().openAppSetting(this);
    }

    // 分享接口
    public void shareContent(String shareJson) {
        LLog.log(TAG, "plugin", "share called from unity. data:" + shareJson, "shareContent", "0", "call");
        UGShareData shareData = UGUnityDataUtils.parseShareParams(shareJson);
        UGPlatform.getInstance().shareContent(this, shareData);
    }

    // 扫码
    public void scanQRCode() {
        LLog.log(TAG, "login", "scanQRCode called from unity.", "scanQRCode", "0", "call");
        UGPlatform.getInstance().scanQRCode(this);
    }

    // 是否韩区
    public String isRegionKr() {
        LLog.log(TAG, "init", "isKorean called from unity.", "isRegionKr", "0", "call");
        // Returned as the string "1" or "0" rather than a boolean, matching the encoding used in
        // the callbacks.
        return UGPlatform.getInstance().isKR(this) ? "1" : "0";
    }

    // 跳转外部url
    public void openAppURL(final String url) {
        LLog.log(TAG, "other", "openAppURL called from unity. url:" + url, "openAppURL", "0", "call");
        UGPlatform.getInstance().openAppMarketUrl(this, url);
    }

    private void tip(final String tip) {
        // runOnUiThread lets tip be called from any thread, because a Toast must be shown from the
        // UI thread; when already on that thread the Runnable runs at once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(UGUnityActivity.this, tip, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 展示Banner广告
     */
    public void showBannerAd(String jsonStr) {
        LLog.log(TAG, "ad", "showBannerAd called from unity. adId:" + jsonStr, "showBannerAd", "0", "call");
        // The ad methods only log and forward to the AdBridge singleton; the banner call passes a
        // JSON string where the others pass an ad id.
        AdBridge.getInstance().showBannerAd(jsonStr);
    }

    /**
     * 关闭Banner广告
     */
    public void closeBannerAd() {
        LLog.log(TAG, "ad", "closeBannerAd called from unity.", "closeBannerAd", "0", "call");
        AdBridge.getInstance().closeBannerAd();
    }

    /**
     * 加载插屏广告
     */
    public void loadInterstitialAd(String adID) {
        LLog.log(TAG, "ad", "loadInterstitialAd called from unity. adId:" + adID, "loadInterstitialAd", "0", "call");
        AdBridge.getInstance().loadInterstitialAd(adID);
    }

    /**
     * 展示插屏广告
     *
     * @param adID
     */
    public void showInterstitialAd(String adID) {
        LLog.log(TAG, "ad", "showInterstitialAd called from unity. adId:" + adID, "showInterstitialAd", "0", "call");
        AdBridge.getInstance().showInterstitialAd(adID);
    }

    /**
     * 加载激励广告
     *
     * @param adID
     */
    public void loadRewardAd(String adID) {
        LLog.log(TAG, "ad", "loadRewardAd called from unity. adId:" + adID, "loadRewardAd", "0", "call");
        AdBridge.getInstance().loadRewardAd(adID);
    }

    /**
     * 展示激励广告
     *
     * @param adID
     */
    public void showRewardAd(String adID) {
        LLog.log(TAG, "ad", "showRewardAd called from unity. adId:" + adID, "showRewardAd", "0", "call");
        AdBridge.getInstance().showRewardAd(adID);
    }

    /**
     * 展示激励广告
     *
     * @param adID
     * @param jsonData
     */
    public void showRewardAd(String adID, String jsonData) {
        LLog.log(TAG, "ad", "showRewardAd called from unity. adId:" + adID + " jsonData:" + jsonData, "showRewardAd", "0", "call");
        // This overload forwards the extra JSON to AdBridge alongside the ad id.
        AdBridge.getInstance().showRewardAd(adID, jsonData);
    }

    /**
     * 加载原生广告
     */
    public void loadNativeAd(String adID) {
        LLog.log(TAG, "ad", "loadNativeAd called from unity. adId:" + adID, "loadNativeAd", "0", "call");
        AdBridge.getInstance().loadNativeAd(adID);
    }

    /**
     * 展示原生广告
     */
    public void showNativeAd(String adID) {
        LLog.log(TAG, "ad", "showNativeAd called from unity. adId:" + adID, "showNativeAd", "0", "call");
        AdBridge.getInstance().showNativeAd(adID);
    }

    //提交工单
    public void createTicket(String jsonData) {
        LLog.log(TAG, "other", "createTicket called from unity. ugTicket:" + jsonData, "createTicket", "0", "call");
        // The ticket JSON is parsed by parseTicketParams; in this class only the listener's
        // onCreateTicketResult sends OnTicketResult.
        UGPlatform.getInstance().createTicket(this, UGUnityDataUtils.parseTicketParams(jsonData));
    }


    // 回调
    public static void sendCallback(String logMethodName, String callbackName, String data) {
        // Null or empty data becomes "" so that UnitySendMessage always receives a non-null
        // string; callbacks without data, such as OnInitSuc and OnLogout, are sent this way.
        if (TextUtils.isEmpty(data)) {
            data = "";
        }
        LLog.log(TAG, logMethodName, "call back jsonParams: " + data, callbackName, "0", "callback");
        // UnitySendMessage addresses the game object by its exact name and calls the method named
        // callbackName with data as its single string argument; being static, this needs no
        // activity instance.
        UnityPlayer.UnitySendMessage(CALLBACK_GAMEOBJECT_NAME, callbackName, data);
    }

    @Override
    protected void onStart() {
        // Each lifecycle method lets the Unity player activity handle the event first and then
        // forwards the same event to UGPlatform together with this activity.
        super.onStart();
        UGPlatform.getInstance().onStart(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        UGPlatform.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UGPlatform.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        UGPlatform.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        UGPlatform.getInstance().onRestart(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        UGPlatform.getInstance().onDestroy(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code, result code and intent are passed on unchanged to UGPlatform.
        UGPlatform.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 登录回调
     */
    public void sendLoginResult(UGUser ugUser) {
        // The user payload holds identity fields, accountType as text and booleans as "1" or "0";
        // a getter that returns null leaves its key out, because JSONObject.put removes a key
        // given a null value.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", ugUser.getUid());
            jsonObject.put("username", ugUser.getName());
            jsonObject.put("token", ugUser.getToken());
            jsonObject.put("accountType", "" + ugUser.getAccountType());
            jsonObject.put("loginName", ugUser.getLoginName());
            jsonObject.put("newAccount", ugUser.isNewAccount() ? "1" : "0");
            jsonObject.put("fcmToken", ugUser.getFcmToken());
            jsonObject.put("gaid", ugUser.getGaid());
            jsonObject.put("adid", ugUser.getAdid());
            jsonObject.put("afid", ugUser.getAfid());
            jsonObject.put("oaid", ugUser.getOaid());
            // 客服系统及社交绑定信息字段
            jsonObject.put("isWorkOrderOpen", ugUser.getIsWorkOrderOpen() ? "1" : "0");
            jsonObject.put("isUnreadTicket", ugUser.getIsUnreadTicket() ? "1" : "0");
            jsonObject.put("isBindSocial", ugUser.getIsBindSocial() ? "1" : "0");


        } catch (Exception e) {
            LLog.e(TAG, "sendLoginResult json parsing failed. exception:", e);
        }
        // The callback is sent after the try, so even if a put throws, OnLoginSuc still receives
        // whatever fields were added before the failure.
        sendCallback("login", CALLBACK_LOGIN, jsonObject.toString());
    }

    /**
     * 支付回调
     */
    public void sendPayResult(UGOrder ugOrder) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productID", ugOrder.getProductID());
            // roleID and serverID fall back to "" when null or empty, so those two keys are always
            // present, unlike productID and cpOrderID.
            jsonObject.put("roleID", TextUtils.isEmpty(ugOrder.getRoleID()) ? "" : ugOrder.getRoleID());
            jsonObject.put("serverID", TextUtils.isEmpty(ugOrder.getServerID()) ? "" : ugOrder.getServerID());
            jsonObject.put("cpOrderID", ugOrder.getCpOrderID());
            jsonObject.put("orderID", ugOrder.getOrderResult().getOrderID());

            // sendCallback sits inside the try, unlike in the login helpers, so any exception
            // while building this payload means OnPaySuc is not sent and only an error is logged.
            sendCallback("pay", CALLBACK_PAY, jsonObject.toString());
        } catch (Exception e) {
            LLog.e(TAG, "sendPayResult json parsing failed. exception:", e);
        }
    }

    /**
     * Builds the same field set as sendLoginResult but sends it to OnSwitchAccount; a change to
     * the user payload must be made in all three user helpers to keep them matching.
     */
    public void sendSwitchAccountResult(UGUser ugUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", ugUser.getUid());
            jsonObject.put("username", ugUser.getName());
            jsonObject.put("token", ugUser.getToken());
            jsonObject.put("accountType", "" + ugUser.getAccountType());
            jsonObject.put("loginName", ugUser.getLoginName());
            jsonObject.put("newAccount", ugUser.isNewAccount() ? "1" : "0");
            jsonObject.put("fcmToken", ugUser.getFcmToken());
            jsonObject.put("gaid", ugUser.getGaid());
            jsonObject.put("adid", ugUser.getAdid());
            jsonObject.put("afid", ugUser.getAfid());
            jsonObject.put("oaid", ugUser.getOaid());
            // 客服系统及社交绑定信息字段
            jsonObject.put("isWorkOrderOpen", ugUser.getIsWorkOrderOpen() ? "1" : "0");
            jsonObject.put("isUnreadTicket", ugUser.getIsUnreadTicket() ? "1" : "0");
            jsonObject.put("isBindSocial", ugUser.getIsBindSocial() ? "1" : "0");

        } catch (Exception e) {
            LLog.e(TAG, "sendSwitchAccountResult json parsing failed. exception:", e);
        }
        sendCallback("login", CALLBACK_SWITCH_ACCOUNT, jsonObject.toString());
    }

    /**
     * Third copy of the user payload, sent to OnVisitorUpgrade.
     */
    public void sendVisitorUpgradeResult(UGUser ugUser) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userID", ugUser.getUid());
            jsonObject.put("username", ugUser.getName());
            jsonObject.put("token", ugUser.getToken());
            jsonObject.put("accountType", "" + ugUser.getAccountType());
            jsonObject.put("loginName", ugUser.getLoginName());
            jsonObject.put("newAccount", ugUser.isNewAccount() ? "1" : "0");
            jsonObject.put("fcmToken", ugUser.getFcmToken());
            jsonObject.put("gaid", ugUser.getGaid());
            jsonObject.put("adid", ugUser.getAdid());
            jsonObject.put("afid", ugUser.getAfid());
            jsonObject.put("oaid", ugUser.getOaid());
            // 客服系统及社交绑定信息字段
            jsonObject.put("isWorkOrderOpen", ugUser.getIsWorkOrderOpen() ? "1" : "0");
            jsonObject.put("isUnreadTicket", ugUser.getIsUnreadTicket() ? "1" : "0");
            jsonObject.put("isBindSocial", ugUser.getIsBindSocial() ? "1" : "0");

        } catch (Exception e) {
            LLog.e(TAG, "sendSwitchAccountResult json parsing failed. exception:", e);
        }
        sendCallback("login", CALLBACK_VISITOR_UPGRADE, jsonObject.toString());
    }



    /**
     * Logs a message from Unity locally when a level is given, and in every case passes the event
     * name, level and data on to parseLogData.
     */
    public void UGLog(String eventName, String level, String jsonData) {

        // 仅在给出日志级别时输出本地日志
        if (!TextUtils.isEmpty(level)) {
            // contentEquals compares the exact text, so only "Error" selects the error log;
            // "error", "ERROR" and any other non-empty level go to the debug log.
            if (level.contentEquals("Error")) {
                LLog.e("UGSDK", "UGLog eventName: " + (TextUtils.isEmpty(eventName) ? "null" : eventName) +
                        "jsonData: " + (!TextUtils.isEmpty(jsonData) ? jsonData : "null"));
            } else {
                LLog.d("UGSDK", "UGLog eventName: " + (TextUtils.isEmpty(eventName) ? "null" : eventName) +
                        "jsonData: " + (!TextUtils.isEmpty(jsonData) ? jsonData : "null"));
            }
        }

        // Runs even when level is null or empty, so events without a level skip only the local log
        // line.
        UGUnityDataUtils.parseLogData(eventName, level, jsonData);
    }

    /**
     * 高安全适配
     * @param receiver
     * @param filter
     * @return
     */
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // From Android 13 (TIRAMISU) this override adds RECEIVER_NOT_EXPORTED, so a receiver
        // registered through this activity cannot receive broadcasts sent by other apps; older
        // versions use the plain call without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13
            return super.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter);
        }
    }
    /**
     * 高安全适配
     * @param receiver
     * @param filter
     * @param broadcastPermission
     * @param scheduler
     * @return
     */
    @SuppressLint("UnspecifiedRegisterReceiverFlag")
    @Override
    public Intent registerReceiver(BroadcastReceiver receiver, IntentFilter filter, String broadcastPermission, Handler scheduler) {
        // Same rule for the overload with a permission and handler: the flag is added from Android
        // 13, and the lint suppression covers the older branch, which registers without a flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            //Android 13
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler, Context.RECEIVER_NOT_EXPORTED);
        } else {
            return super.registerReceiver(receiver, filter, broadcastPermission, scheduler);
        }
    }

}
