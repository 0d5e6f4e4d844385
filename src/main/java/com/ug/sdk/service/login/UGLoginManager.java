/*
 * Coordinates the SDK's login state as a lazily created singleton shared by UI flows and plugins.
 * The entry points login, gaLogin and gaDialogLogin first look for a user saved in UserStore. One
 * flow offers an auto-login dialog; the others replay the saved token through UserApi and fall
 * back to a social login screen or to guest registration. Social logins are handed to
 * ILoginComponent instances keyed by an integer type, with a one-second guard against repeated
 * starts. Every successful path ends in onLoginSuccess, which sets currLoginUser, persists it and
 * notifies SDKManager. Logout paths clear the user, delete the stored copy and hide the floating
 * view.
 */
package com.ug.sdk.service.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.visitor.VisitorLogin;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.support.floatingview2.FloatWindowService;
import com.ug.sdk.ui.activities.OneLoginActivity;
import com.ug.sdk.ui.activities.SocialDialogLoginActivity;
import com.ug.sdk.ui.activities.SocialLoginActivity;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.widgets.AutoLoginDialog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UGLoginManager {
    private static final String TAG = UGLoginManager.class.getName();
    private static volatile UGLoginManager instance;


    /**
     * Time in milliseconds when loginForSocialPlatform last accepted a request; together with
     * isLogin, it drops repeat starts within one second.
     */
    private long lastTimeStamp = 0;
    /**当前登录的状态*/
    private volatile boolean isLogin;
    /**当前登录方式*/
    private volatile int currLoginType;

    /**
     * Set once the register-failure analytics event has been sent and never cleared, so that event
     * fires at most once per manager.
     */
    private boolean isUploadRegisterFail = false;
    /**
     * Count of consecutive guest registration failures; it is changed only inside callbacks posted
     * to the UI thread.
     */
    private int retryTimes = 0;
    /**
     * Kept in a field so each retry reuses the same listener that gaLogin created.
     */
    private IApiListener<UGUser> registerListener;

    /**当前用户信息*/
    private UGUser currLoginUser;

    // 存放支持的登录类型
    private final Map<Integer, ILoginComponent> socialLoginComponents;

    /**
     * A ConcurrentHashMap, so putting a null component throws NullPointerException instead of
     * registering it.
     */
    private UGLoginManager(){
        socialLoginComponents = new ConcurrentHashMap<>();
    }

    public static UGLoginManager getInstance(){
        if(instance == null){
            synchronized (UGLoginManager.class){
                if(instance == null){
                    instance = new UGLoginManager();
                }
            }
        }
        return instance;
    }

    /**
     * The last component registered for a loginType wins; the earlier one is discarded without
     * being logged out.
     */
    public synchronized void registerLoginComponent(int loginType, ILoginComponent loginComponent){
        if(socialLoginComponents.containsKey(loginType)){
            socialLoginComponents.remove(loginType);
        }
        socialLoginComponents.put(loginType, loginComponent);
    }

    public void init(Context applicationContext){
        LLog.d("UGSDK", "start init login types");
        // Type 1 is the guest type here: the same value is used by guestRegisterLogin and by the
        // guest success callback.
        registerLoginComponent(Constants.LoginType.Visitor, new VisitorLogin());
    }

    public void login(Activity activity) {
        // A non-null saved user means an earlier login was persisted by onLoginSuccess and has not
        // been deleted by a logout since.
        final UGUser lastUser = UserStore.getInstance().getLoginedUser();
        if(lastUser != null){
            AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity, lastUser);
            // Switching accounts logs out every registered component and deletes the stored user
            // before opening the one-login screen, so the next login starts with no saved user.
            autoLoginDialog.setChangeAccountListener(new AutoLoginDialog.ChangeAccountListener() {
                @Override
                public void onChangeAccount() {
                    logoutAll(activity);
                    // 切換帳號
                    doLogin(activity);
                }
            });
            autoLoginDialog.show();
        }else{
            doLogin(activity);
        }
    }

    // 上次用户用token自动登录，否则游客注册登录或打开社交登录界面
    public void gaLogin(final Activity activity) {
        final UGUser lastUser = UserStore.getInstance().getLoginedUser();
        if(lastUser != null){
            // Replays the saved uid, name and token with this device's ID; the saved account type
            // fills both the first and the fourth argument.
            UserApi.tokenLogin(lastUser.getAccountType()
                    , lastUser.getUid(), lastUser.getName()
                    , lastUser.getAccountType(), lastUser.getToken()
                    , DeviceUtils.getDeviceID(activity)
                    , new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(final UGUser data) {
                            // 自动登录成功
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Runs on the UI thread before any login state changes; here
                                    // loginType is the saved user's account type, whereas
                                    // gaDialogLogin uses the type from the response.
                                    UGLoginManager.getInstance().onLoginSuccess(lastUser.getAccountType(), data);
                                }
                            });

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LLog.d("UGSDK", "token login failed. code:" + code + "; msg:" + msg);
                            // Any token failure, whatever its code, sends the user to the
                            // full-screen social login activity.
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(activity,SocialLoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            });

                        }
                    });
        }else{
            // With no saved user, guest registration runs only when the global config enables
            // visitor login; otherwise the social login screen opens.
            if (GlobalConfig.getInstance().isVisitorLoginOpen()) {
                registerListener = new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(final UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LLog.e("UGSDK", "guest login verify success");
                                UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Visitor, data);
                                // Resetting the counter on success gives the next run of failures
                                // the full retry budget.
                                retryTimes = 0;
                            }
                        });

                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        ResourceUtils.runOnUIThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counter trace: the first failure makes retryTimes 1 and retry
                                // registers again. Failures two to four bring it to 4, and retry
                                // then reports failure instead, so there are at most four
                                // registration attempts in all.
                                retryTimes++;
                                if(!isUploadRegisterFail){
                                    isUploadRegisterFail = true;
                                    UGAnalytics.getInstance().onCustomEvent("ug_sdk_register_fail",null);
                                }
                                retry(activity, registerListener);
                            }
                        });

                    }
                };
                guestRegisterLogin(activity, registerListener);
            } else {
                Intent intent = new Intent(activity,SocialLoginActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 上次用户用token自动登录，否则打开社交登录对话框
     * @param activity
     */
    public void gaDialogLogin(final Activity activity) {
        final UGUser lastUser = UserStore.getInstance().getLoginedUser();
        if(lastUser != null){
            // Any saved user marks the app as past its first login under the "first_login" flag,
            // before the token request starts.
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(),"first_login", false);
            LLog.log(TAG, "login", "auto login", "tokenLogin");

            UserApi.tokenLogin(lastUser.getAccountType()
                    , lastUser.getUid(), lastUser.getName()
                    , lastUser.getAccountType(), lastUser.getToken()
                    , DeviceUtils.getDeviceID(activity)
                    , new IApiListener<UGUser>() {
                        @Override
                        public void onSuccess(final UGUser data) {
                            // 自动登录成功
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Here loginType comes from the account type in the server
                                    // response, not from the saved user.
                                    UGLoginManager.getInstance().onLoginSuccess(data.getAccountType(), data);
                                }
                            });

                        }

                        @Override
                        public void onFailed(int code, String msg) {
                            LLog.d("UGSDK", "token login failed. code:" + code + "; msg:" + msg);
                            ResourceUtils.runOnUIThread(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(activity,SocialDialogLoginActivity.class);
                                    activity.startActivity(intent);
                                }
                            });

                        }
                    });
        }else{
            // Without a saved user, this flow never offers guest registration; it goes straight to
            // the dialog-style social login.
            Intent intent = new Intent(activity,SocialDialogLoginActivity.class);
            activity.startActivity(intent);
        }
    }

    private void guestRegisterLogin(final Activity activity, IApiListener<UGUser> registerListener){
        // Guest registration sends type 1 with a temporary uid from GUtils and the device ID; the
        // remaining three slots are null.
        UserApi.platformLogin(Constants.LoginType.Visitor
                , GUtils.getTempUID(activity), null, null, null
                , DeviceUtils.getDeviceID(activity)
                , registerListener);
    }

    private void retry(Activity activity, IApiListener<UGUser> registerListener) {
        LLog.d("UGSDK", "retry times" + retryTimes);
        // retryTimes already counts the current failure, so 4 is the first value that stops
        // retrying and reports a type-1 login failure to SDKManager.
        if(retryTimes > 3){
            retryTimes = 0;
            SDKManager.getInstance().onLoginFailed(Constants.LoginCode.LOGIN_RETRY_FAILED, Constants.LoginType.Visitor, "Login failed");
        }else {
            LLog.d("UGSDK", "retry login" +  retryTimes);
            guestRegisterLogin(activity, registerListener);
        }
    }


    private void doLogin(Activity activity){
        // Both the plain login entry and account switching end here, always opening
        // OneLoginActivity.
        Intent intent = new Intent(activity,OneLoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 登录
     * @param activity context
     * @param currLoginType 社交平台
     */
    public void loginForSocialPlatform(BaseFragmentActivity activity, int currLoginType, ISocialLoginResultListener listener) {
        LLog.log(TAG, "login", "loginType = " + currLoginType, "loginForSocialPlatform");
        // An unregistered type fails at once with code -1 through the listener, if one was given;
        // isLogin and currLoginType are left unchanged.
        if(!socialLoginComponents.containsKey(currLoginType)){
            LLog.e("UGSDK", "login failed. login type not exists:" + currLoginType);
            if (listener != null) {
                listener.onSocialLoginFailed(-1, "curr login type not support." + currLoginType);
            }
            return;
        }

        // Debounce example: a call 400 ms after an accepted one that has not finished is dropped
        // with no listener callback. A call at 1200 ms goes ahead even if the first is still
        // running. isLogin is cleared only by onLoginSuccess or onLoginFailed.
        if(isLogin && System.currentTimeMillis() - lastTimeStamp < 1000){
            LLog.w("UGSDK", "already has a login task. just ignore.");
            return;
        }
        lastTimeStamp = System.currentTimeMillis();
        isLogin = true;
        // currLoginType is written only here and decides which component logout calls. After token
        // or guest logins it keeps the last social type, which is 0 before any social login.
        this.currLoginType = currLoginType;
        socialLoginComponents.get(currLoginType).login(activity, listener);
    }

    public void logout(Activity context) {
        // Nothing happens when no user is logged in, so the component, the stored user and the
        // floating view are left as they are.
        if(currLoginUser == null)
            return;
        if(socialLoginComponents.containsKey(currLoginType))
            socialLoginComponents.get(currLoginType).logout(context);

        // 登出处理
        currLoginUser = null;

        UserStore.getInstance().deleteLoginedUser();

        FloatWindowService.getInstance().hideFloatView();
    }

    private void logoutAll(Activity context) {
        // Unlike logout, this runs even with no current user and asks every registered component,
        // not just the current type, to log out.
        for (ILoginComponent loginComponent : socialLoginComponents.values()) {
            loginComponent.logout(context);
        }
        // 登出处理
        currLoginUser = null;

        UserStore.getInstance().deleteLoginedUser();

        FloatWindowService.getInstance().hideFloatView();
    }

    public void showFloatingView(final Activity activity){
        // Returns quietly for a missing or finishing activity or when no user is logged in; the
        // config switch is checked next.
        if(activity == null
                || activity.isFinishing()
                || currLoginUser == null) {
            return;
        }
        // 全局验证开关, 引导用户去MC开启开关
        if (!GlobalConfig.getInstance().isShowFloatingView()) {
            LLog.w("UGSDK", "floating view is hide for curr game. " +
                    "if you want to show, you can switch it in the management console.");
            return;
        }
        if (currLoginUser == null) {
            LLog.w("UGSDK", "floating view is hide for curr game. currLoginUser is null.");
            return;
        }

        // 显示悬浮窗
        FloatWindowService.getInstance().showFloatView(activity);
        // The listener is set after the view is shown; a click hides the view and opens the
        // passport screen for the activity captured here.
        FloatWindowService.getInstance().setListener(new FloatWindowService.IFloatingViewListener() {
            @Override
            public void onViewClicked() {
                LLog.d("UGSDK", "floating view on clicked....");
                hideFloatingView();
                SDKManager.getInstance().showPassport(activity);
            }
        });

    }

    public void hideFloatingView(){
        FloatWindowService.getInstance().hideFloatView();
    }

    public void onSwitchSuccess(UGUser user){
        SDKManager.getInstance().onSwitchAccount(user);
    }

    public void onLoginSuccess(int loginType, UGUser user){
        onLoginSuccess(loginType, user, true);
    }

    public void onLoginSuccess(int loginType, UGUser currLoginUser, boolean shouldNotify){
        // The user is held in memory, then persisted with loginType, so login, gaLogin and
        // gaDialogLogin find it as the saved user next time.
        this.currLoginUser = currLoginUser;
        UGLoginManager.getInstance().setCurrLoginUser(currLoginUser);

        UserStore.getInstance().saveLoginedUser(loginType, currLoginUser);

        // Passing shouldNotify as false updates state without telling SDKManager; the two-argument
        // overload always notifies.
        if (shouldNotify)
            SDKManager.getInstance().onLoginSuccess(loginType, currLoginUser);

        // Clearing isLogin lets the next loginForSocialPlatform start without waiting out the
        // one-second window.
        isLogin = false;
    }

    public void onLoginFailed(int code, int loginType, String msg){
        // Only in-memory state is cleared; the user saved in UserStore is kept.
        currLoginUser = null;
        isLogin = false;
    }

    /**
     * 用户是否已经登录
     * @return currLoginUser != null
     */
    public boolean isUserAlreadyLogin(){
        // Reflects only the in-memory user: a user saved in UserStore but not yet restored by a
        // login counts as not logged in.
        return currLoginUser != null;
    }

    /**
     * 返回用户信息，判断用户是否为空，请调用{@link #isUserAlreadyLogin()}
     * @return 用户信息
     */
    public UGUser getCurrLoginUser() {
        return currLoginUser;
    }

    public void setCurrLoginUser(UGUser currLoginUser) {
        this.currLoginUser = currLoginUser;
    }

    // 提供接口判断当前用户是否存在 && 用户uid是否存在
    public boolean isUserExistAndUidExist() {
        // Stricter than isUserAlreadyLogin: a logged-in user with a null or empty uid gives false.
        return currLoginUser != null && !TextUtils.isEmpty(currLoginUser.getUid());
    }
}
