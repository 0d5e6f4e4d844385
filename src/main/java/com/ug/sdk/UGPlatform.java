/*
 * Public entry point of the SDK. It is a single lazily created instance whose methods mostly log
 * the call and forward it, with the same arguments, to the SDKManager singleton. init must come
 * first, and the UGSDKListener passed to it is handed to SDKManager. The host Activity's lifecycle
 * callbacks and onActivityResult should be forwarded through the matching on* methods. A few calls
 * bypass SDKManager: setLocale updates the application resources directly, isSandbox and
 * isCommunityOpen use GlobalConfig, setUserExtraInfo goes to UGAnalytics, and one
 * openWebViewForUrl overload opens ProtocolActivity directly.
 */
package com.ug.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;
import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.LanguageUtils;
import com.ug.sdk.data.UGInitParams;
import com.ug.sdk.data.UGOrder;
import com.ug.sdk.data.UGRoleData;
import com.ug.sdk.data.UGShareData;
import com.ug.sdk.data.UGTicket;
import com.ug.sdk.data.UGWebOption;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.ui.activities.ProtocolActivity;

import java.util.Locale;
import java.util.Map;

/**
 * UG-SDK 的外部接口。位于 com.ug.sdk 包， 所有外部接口都从这里找。
 */
public class UGPlatform {

    /**
     * Full class name, passed as the first argument to each LLog.log call in this class.
     */
    private static final String TAG = UGPlatform.class.getName();

    private static UGPlatform instance;

    /**
     * The instance is created on the first call and reused afterwards. The class has no other
     * fields, so all state the calls touch lives in SDKManager, GlobalConfig and UGAnalytics.
     */
    public static UGPlatform getInstance() {
        if (instance == null) {
            instance = new UGPlatform();
        }
        return instance;
    }


    /**
     * SDK的初始化, 请详阅文档 {@link UGInitParams}
     * @param activity activity 优先使用LauncherActivity
     * @param params 初始化参数
     * @param listener 初始化完成后的回调
     */
    public void init(Activity activity, UGInitParams params, UGSDKListener listener) {
        // A null params is logged as the text null instead of being dereferenced; params and
        // listener are then passed on unchecked.
        LLog.log(TAG, "init", "UGPlatform start init params = " + (params == null ? "null" : params.toString()), "init");
        SDKManager.getInstance().init(activity, params, listener);
    }

    /**
     * 设置SDK以及默认WebView的语言
     * @param locale 使用 Locale.SIMPLIFIED_CHINESE 进行设置中文, 使用Locale.Example 将 Example 替换成实际的国际化语言代码进行设置
     */
    public void setLocale(Locale locale) {
        // A null locale returns before anything changes. Otherwise LanguageUtils.setAppLocale runs
        // first, and then the application Resources configuration is updated in place.
        LLog.d("UGSDK", "setLocale: ");
        if (locale == null) {
            return;
        }
        // If ApplicationHolder has no current Application there is no context, so the call does
        // nothing; it only takes effect after the application has been stored there.
        Context context = getContext();
        if (context == null) {
            return;
        }
        LanguageUtils.setAppLocale(context, locale);

        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        Configuration configuration = resources.getConfiguration();
        if (configuration == null) {
            return;
        }
        // The single locale and the LocaleList are both set to the same value, so code reading
        // either one sees, for example, Locale.SIMPLIFIED_CHINESE and not an older list entry.
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        LLog.d("UGSDK", "setLocale: "+locale.getLanguage());
    }

    /**
     * Despite the name this is a setter: it writes the flag into GlobalConfig and returns nothing.
     */
    public void isSandbox(boolean isSandbox) {
        LLog.log(TAG, "isSandbox", "UGPlatform start setSandbox = " + isSandbox, "isSandbox");
        GlobalConfig.getInstance().setIsSandBox(isSandbox);
    }


    /**
     * 登录接口
     * @param activity activity
     */
    public void login(Activity activity) {
        LLog.log(TAG, "login", "UGPlatform start login", "login");
        SDKManager.getInstance().login(activity);
    }

    /**
     * 展示登录界面以及自动登录
     * @param activity activity
     */
    public void loginWithDialog(Activity activity) {
        // The guest auto-login and guest-bind flags are read from GlobalConfig only for this log
        // line; the dialog itself is handled by SDKManager.loginWithDialog.
        LLog.log(TAG, "login", "UGPlatform start login; autologin:" + GlobalConfig.getInstance().isGuestAutoLogin() + " bind: " + GlobalConfig.getInstance().isShowGuestBindFragment(), "loginWithDialog");
        SDKManager.getInstance().loginWithDialog(activity);
    }

    /**
     * 退出游戏，即登出
     * @param activity 从哪个activity调用，就传哪个activity。
     */
    public void logout(Activity activity) {
        LLog.log(TAG, "logout", "UGPlatform start logout", "logout");
        SDKManager.getInstance().logout(activity);
    }

    /**
     * 删除当前账户
     * @param activity
     */
    public void deleteCurrentAccount(Activity activity) {
        // Unlike the other account calls, this one writes no log entry before delegating.
        SDKManager.getInstance().deleteCurrentAccount(activity);
    }

    /**
     * 用户中心
     * @param activity 传入当前游戏的Activity
     */
    public void showAccountCenter(Activity activity) {
        LLog.log(TAG, "center", "UGPlatform start showAccountCenter", "ShowUserCenter");
        // The account center is opened through SDKManager.showPassport.
        SDKManager.getInstance().showPassport(activity);
    }


    /**
     * 获取所有的商品
     * @param activity
     */
    public synchronized void getAllProducts(Activity activity) {
        // The method is synchronized on the singleton, so concurrent calls to getAllProducts,
        // submit and submitCustomEvent enter SDKManager one at a time.
        LLog.log(TAG, "fetch", "UGPlatform start getAllProducts", "getAllProducts");
        SDKManager.getInstance().getAllProducts(activity);
    }

    public void pay(Activity activity, UGOrder order) {
        LLog.log(TAG, "pay", "UGPlatform start pay", "pay");
        SDKManager.getInstance().pay(activity, order);
    }

    public synchronized void submit(Activity activity, UGRoleData roleData) {
        // The call is delegated before logging, so the log line appears only if submitGameData
        // returns without throwing; roleData is logged through its toString.
        SDKManager.getInstance().submitGameData(activity, roleData);
        LLog.d("UGSDK", "UGPlatform submit UGRoleData :" + roleData);
    }

    public synchronized void submitCustomEvent(String eventName, Map<String, Object> params){
        // The event name and params are forwarded as given; null or empty values are not filtered
        // here.
        SDKManager.getInstance().onCustomEvent(eventName, params);
        LLog.d("UGSDK", "UGPlatform submitCustomEvent eventName:" + eventName + " params:" + params);
    }
    public void getFCMToken(Activity activity){
        // Returns nothing; this method only starts the token request through SDKManager.
        SDKManager.getInstance().getFCMToken(activity);
        LLog.d("UGSDK","getFCMToken");
    }

    public void onCreate(Activity activity) {
        // onCreate through onDestroy each forward one host Activity callback to SDKManager and
        // then log it. Call them from the matching Activity methods so the manager sees every
        // lifecycle step in order.
        SDKManager.getInstance().onCreate(activity);
        LLog.d("UGSDK", "onCreate");
    }

    public void onStart(Activity activity) {
        SDKManager.getInstance().onStart(activity);
        LLog.d("UGSDK", "onStart");
    }

    public void onResume(Activity activity) {
        SDKManager.getInstance().onResume(activity);
        LLog.d("UGSDK", "onResume");
    }

    public void onPause(Activity activity) {
        SDKManager.getInstance().onPause(activity);
        LLog.d("UGSDK", "onPause");
    }

    public void onStop(Activity activity) {
        SDKManager.getInstance().onStop(activity);
        LLog.d("UGSDK", "onStop");
    }

    public void onRestart(Activity activity) {
        SDKManager.getInstance().onRestart(activity);
        LLog.d("UGSDK", "onRestart");
    }

    public void onDestroy(Activity activity) {
        SDKManager.getInstance().onDestroy(activity);
        LLog.d("UGSDK", "onDestroy");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // requestCode, resultCode and data are passed through unchanged.
        SDKManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
        LLog.d("UGSDK", "onActivityResult");
    }

    public void showCustomServiceCenter(Activity activity, UGRoleData roleData) {
        // Always opens the fixed route /customerServiceV2/list with the given role data; callers
        // cannot choose another page through this method.
        SDKManager.getInstance().showCustomServiceCenter(activity, roleData,"/customerServiceV2/list");
        LLog.d("UGSDK", "showCustomServiceCenter");
    }

    public void showUserAgreementDialog(Activity activity) {
        SDKManager.getInstance().showAgreementDialog(activity);
        LLog.d("UGSDK", "showUserAgreementDialog");
    }

    public void showUserAgreementWeb(Activity activity) {
        // The one-argument agreement overloads pass null for the option, the same as calling the
        // two-argument form with null.
        SDKManager.getInstance().showUserAgreementWeb(activity, null);
        LLog.d("UGSDK", "showUserAgreementWeb");
    }

    public void showUserAgreementWeb(Activity activity, UGWebOption option) {
        SDKManager.getInstance().showUserAgreementWeb(activity, option);
        LLog.d("UGSDK", "showUserAgreementWeb");
    }

    public void showPrivacyAgreementWeb(Activity activity) {
        SDKManager.getInstance().showPrivacyAgreementWeb(activity, null);
        LLog.d("UGSDK", "showPrivacyAgreementWeb");
    }

    public void showPrivacyAgreementWeb(Activity activity, UGWebOption option) {
        SDKManager.getInstance().showPrivacyAgreementWeb(activity, option);
        LLog.d("UGSDK", "showPrivacyAgreementWeb");
    }

    public boolean isCommunityOpen() {
        // Reads the flag straight from GlobalConfig, so it reflects whatever GlobalConfig holds at
        // call time.
        return GlobalConfig.getInstance().isCommunityOpen();
    }

    public void setUserExtraInfo(Map<String, Object> extra) {
        // Extra info is logged and handed only to UGAnalytics; SDKManager is not involved.
        LLog.log(TAG, "setUserExtraInfo", "UGPlatform setUserExtraInfo:" + extra, "setUserExtraInfo");
        //上报数据
        UGAnalytics.getInstance().onSetUserExtraInfo(extra);
        LLog.d("UGSDK", "setUserExtraInfo");
    }


    /**
     * 打开自定义网页
     * @param activity activity
     * @param url url
     */
    public void openWebViewForUrl(Activity activity, String url) {
        // Bypasses SDKManager and opens ProtocolActivity directly, with an empty string as the
        // second argument plus the url, so no role data or UGWebOption applies.
        ProtocolActivity.showProtocol(activity, "", url);
    }

    /**
     * @deprecated {@link #openWebViewForUrl(Activity, UGRoleData, UGWebOption, String)}
     * @param activity activity
     * @param roleData roleData
     * @param url url
     */
    @Deprecated
    public void openWebViewForUrl(Activity activity, UGRoleData roleData, String url) {
        // Uses the three-argument showCustomWeb, without a UGWebOption and without the url log
        // line of the newer overload.
        SDKManager.getInstance().showCustomWeb(activity, roleData, url);
    }


    /**
     * 更灵活的打开自定义Web页面
     * @param activity activity
     * @param roleData roleData
     * @param option 可选参数
     * @param url url
     */
    public void openWebViewForUrl(Activity activity, UGRoleData roleData, UGWebOption option, String url) {
        // TextUtils.isEmpty is true for both null and the empty string, so either is logged as
        // null; the url itself is passed on unchanged.
        LLog.log(TAG, "web", "openWebViewForUrl url: " + (TextUtils.isEmpty(url) ? "null" : url));
        SDKManager.getInstance().showCustomWeb(activity, roleData, option, url);
    }


    /**
     * 应用评价流程, 华为包走华为的评价流程, 其余走 Google 的评价流程
     * @param activity activity
     */
    public void showReviewFlow(Activity activity) {
        // The choice rests only on the package name suffix, and exactly two spellings match.
        // com.game.huawei and com.game.HUAWEI take the Huawei flow, while com.game.Huawei or any
        // other name takes the Google flow. activity must be non-null because getPackageName is
        // called on it directly.
        if (activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI")) {
            SDKManager.getInstance().showHuaweiReviewFlow(activity);
        } else {
            SDKManager.getInstance().showGoogleReviewFlow(activity);
        }
    }

    public void startHttpConfig(String url) {
        // The five start*Config methods pass the url, the host, or the host and port straight to
        // SDKManager, with no logging or checks here.
        SDKManager.getInstance().startHttpConfig(url);
    }

    public void startPingConfig(String host) {
        SDKManager.getInstance().startPingConfig(host);
    }

    public void startTCPConfig(String host, int port) {
        SDKManager.getInstance().startTCPConfig(host, port);
    }

    public void startMTRConfig(String host) {
        SDKManager.getInstance().startMTRConfig(host);
    }


    public void startDNSConfig(String host) {
        SDKManager.getInstance().startDNSConfig(host);
    }


    /**
     * 跳转到应用的系统设置界面
     * @param activity activity
     */
    public void openAppSetting(Activity activity) {
        SDKManager.getInstance().openAppSetting(activity);
    }

    /**
     * 通过传入的应用在商店的地址，跳往商店应用
     * @param activity activity
     * @param url url
     */
    public void openAppMarketUrl(Activity activity, String url) {
        SDKManager.getInstance().openAppMarket(activity, url);
    }

    /**
     * 分享内容
     * @param activity activity
     * @param shareData shareData
     */
    public void shareContent(Activity activity, UGShareData shareData) {
        SDKManager.getInstance().shareContent(activity, shareData);
    }

    /**
     * 是否是运行在韩国
     * @param activity activity
     */
    public boolean isKR(Activity activity) {
        // The answer comes from SDKManager.isKR for the given activity each time; nothing is
        // cached here.
        return SDKManager.getInstance().isKR(activity);
    }


    /**
     * SDK提供了扫二维码的功能
     * @param activity activity
     */
    public void scanQRCode(Activity activity) {
        SDKManager.getInstance().scanQRCode(activity);
    }


    /**
     * 创建工单
     * @param activity activity
     * @param task 工单对象
     */
    public void createTicket(Activity activity, UGTicket task) {
        // The ticket is logged through its toString before it is handed on.
        LLog.log(TAG, "createTicket", "UGPlatform createTicket: " + task, "createTicket");
        SDKManager.getInstance().createTicket(activity, task);
    }

    private Context getContext() {
        // Returns the application context, not an Activity, or null when ApplicationHolder has no
        // current Application; setLocale depends on this null to stop early.
        Application application = ApplicationHolder.getCurrApplication();
        if (application != null) {
            return application.getApplicationContext();
        }
        return null;
    }

}
