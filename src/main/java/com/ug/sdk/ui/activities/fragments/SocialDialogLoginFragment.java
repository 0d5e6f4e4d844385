/*
 * Shows the social login dialog and carries a login from a tap to a verified user. onCreateView
 * shows only the login rows enabled in GlobalConfig, picks a localized tip text, and wires each
 * row to UGLoginManager.loginForSocialPlatform with this fragment as the result listener.
 * onViewCreated logs a page-shown event once the view first draws. On the first launch with guest
 * auto-login enabled, it also starts a visitor login itself. A platform success is then verified
 * through UserApi.platformLogin and the verified user goes to flowCallback, while a failure hides
 * the loading view, toasts the message and hides the auto-login row.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.plugin.analytics.UGAnalytics;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;

// 社交登录悬浮框
public class SocialDialogLoginFragment extends BaseFragment implements ISocialLoginResultListener {
    private static final String TAG = SocialDialogLoginFragment.class.getName();

    /**
     * Starts true but is overwritten from the stored "first_login" flag in onCreateView, which
     * runs before onViewCreated reads it to decide on auto-login.
     */
    private boolean firstLogin=true;
    /**
     * Shown only when firstLogin and guest auto-login are both on, and hidden again after a
     * platform or verification failure so it does not stay up once the automatic attempt has
     * failed.
     */
    private RelativeLayout layoutAutoLogin;

    /**
     * Receives only the server-verified user; failures are not passed through it and are only
     * shown as a toast.
     */
    public interface ISocialLoginFlowCallback {
        void onSocialLoginSuccess(UGUser user);
    }

    private ISocialLoginFlowCallback flowCallback;

    public void setFlowCallback(ISocialLoginFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LLog.d(TAG, "onCreateView");
        // Inflating through a clone bound to localizedContext makes the layout's resources resolve
        // against that context instead of the container's.
        LayoutInflater localInflater = inflater.cloneInContext(localizedContext);
        View view=localInflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_login_dialog"),container,false);

        layoutAutoLogin=ResourceUtils.getViewByParent(view,"R.id.ug_layout_auto_login");

        //判断是否是第一次登录，通过SharedPreferences中的配置信息来判断是否第一次登录
        firstLogin=StoreUtils.getBoolean(ApplicationHolder.getCurrApplication(),"first_login", true);
        //如果为第一次登录，则设置自动游客
        if(firstLogin && GlobalConfig.getInstance().isGuestAutoLogin()){
            //开启自动登录
            layoutAutoLogin.setVisibility(View.VISIBLE);
        }else{
            // A missing "first_login" key counts as a first login because the read defaults to
            // true, so only launches where the flag is absent or still true show the auto-login
            // row.
            layoutAutoLogin.setVisibility(View.GONE);
        }

        // Each row below is shown or hidden by its own GlobalConfig switch, so the dialog lists
        // only the enabled platforms; the tip text view is filled further down.
        RelativeLayout layoutAppleLogin=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_apple");
        RelativeLayout layoutGoogleLogin= ResourceUtils.getViewByParent(view,"R.id.ug_layout_login_google");
        RelativeLayout layoutFacebookLogin=ResourceUtils.getViewByParent(view,"R.id.ug_layout_login_facebook");
        RelativeLayout layoutGuestLogin=ResourceUtils.getViewByParent(view,"R.id.ug_layout_login_guest");
        RelativeLayout layoutHuaweiLogin=ResourceUtils.getViewByParent(view,"R.id.ug_layout_login_huawei");
        RelativeLayout layoutTwitterLogin=ResourceUtils.getViewByParent(view,"R.id.ug_layout_login_twitter");
        RelativeLayout layoutNaverLogin=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_naver");
        RelativeLayout layoutKakaoLogin=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_kakao");
        RelativeLayout layoutLineLogin=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_line");
        TextView loginTipsTV=ResourceUtils.getViewByParent(view,"R.id.ug_login_dialog_tv");

        //是否开启apple登录
        if(!GlobalConfig.getInstance().isAppleLoginOpen()){
            layoutAppleLogin.setVisibility(View.GONE);
        }else{
            layoutAppleLogin.setVisibility(View.VISIBLE);
        }
        //是否开启google登录
        if(!GlobalConfig.getInstance().isGoogleLoginOpen()){
            layoutGoogleLogin.setVisibility(View.GONE);
        }else{
            layoutGoogleLogin.setVisibility(View.VISIBLE);
        }
        //是否开启facebook登录
        if(!GlobalConfig.getInstance().isFacebookLoginOpen()){
            layoutFacebookLogin.setVisibility(View.GONE);
        }else{
            layoutFacebookLogin.setVisibility(View.VISIBLE);
        }
        //是否开启游客登录
        if(!GlobalConfig.getInstance().isVisitorLoginOpen()){
            layoutGuestLogin.setVisibility(View.GONE);
        }else{
            layoutGuestLogin.setVisibility(View.VISIBLE);
        }
        //是否开启华为登录
        if(GlobalConfig.getInstance().isHuaweiLoginOpen() &&
                (activity.getPackageName().endsWith(".huawei") || activity.getPackageName().endsWith(".HUAWEI"))){
            // Reached only when the Huawei switch is on and the package name ends in ".huawei" or
            // ".HUAWEI"; for example "com.game.huawei" with the switch on shows the row, while
            // "com.game" hides it whatever the switch says.
            layoutHuaweiLogin.setVisibility(View.VISIBLE);
        }else {
            layoutHuaweiLogin.setVisibility(View.GONE);
        }
        //是否开启推特登录
        if(!GlobalConfig.getInstance().isTwitterLoginOpen()){
            layoutTwitterLogin.setVisibility(View.GONE);
        }else{
            layoutTwitterLogin.setVisibility(View.VISIBLE);
        }
        //是否开启韩版Naver登录
        if(!GlobalConfig.getInstance().showKoreanNaverLogin()){
            layoutNaverLogin.setVisibility(View.GONE);
        }else{
            layoutNaverLogin.setVisibility(View.VISIBLE);
        }
        //是否开启韩版kakao登录
        if(!GlobalConfig.getInstance().showKoreanKakaoLogin()){
            layoutKakaoLogin.setVisibility(View.GONE);
        }else{
            layoutKakaoLogin.setVisibility(View.VISIBLE);
        }
        //是否开启Line登录
        if(!GlobalConfig.getInstance().isLineLoginOpen()){
            layoutLineLogin.setVisibility(View.GONE);
        }else{
            layoutLineLogin.setVisibility(View.VISIBLE);
        }

        //设置登录提示信息
        if(GlobalConfig.getInstance().getLoginTips()!=null && !GlobalConfig.getInstance().getLoginTips().isEmpty()){
            //如果提示信息中包含当前语言，则使用当前语言
            if(GlobalConfig.getInstance().getLoginTips().containsKey(DeviceUtils.getLanguage(activity))){
                // String.valueOf turns a null map value into the text "null", which is why the
                // checks below treat "null" and "NULL" like an empty tip; e.g. a language key
                // mapped to null yields "null" and falls back to the "default" entry.
                String loginTips=String.valueOf(GlobalConfig.getInstance().getLoginTips().get(DeviceUtils.getLanguage(activity)));
                if(TextUtils.isEmpty(loginTips) || loginTips.equals("null") || loginTips.equals("NULL")){
                    //如果当前语言的提示信息为空，则使用默认默认语言的提示信息
                    loginTips=String.valueOf(GlobalConfig.getInstance().getLoginTips().get("default"));
                    // If the "default" entry is also empty or null, the view is made INVISIBLE,
                    // which keeps its space in the layout, unlike GONE.
                    if(TextUtils.isEmpty(loginTips) || loginTips.equals("null") || loginTips.equals("NULL")){
                        //如果默认语言的提示信息也为空，则不显示登录提示信息
                        loginTipsTV.setVisibility(View.INVISIBLE);
                    }else{
                        //显示默认语言的提示信息
                        loginTipsTV.setText(loginTips);
                    }
                }else{
                    //显示当前语言的提示信息
                    loginTipsTV.setText(loginTips);
                }
            }else if(GlobalConfig.getInstance().getLoginTips().containsKey("default")){
                //如果提示信息中不包含当前语言，则使用默认语言
                String loginTips=String.valueOf(GlobalConfig.getInstance().getLoginTips().get("default"));
                if(TextUtils.isEmpty(loginTips) || loginTips.equals("null") || loginTips.equals("NULL")){
                    //如果默认语言的提示信息为空，则不显示登录提示信息
                    loginTipsTV.setVisibility(View.INVISIBLE);
                }else{
                    //显示默认语言的提示信息
                    loginTipsTV.setText(loginTips);
                }
            }else{
                //不显示登录提示信息
                loginTipsTV.setVisibility(View.INVISIBLE);
            }
        }else{
            //不显示登录提示信息
            loginTipsTV.setVisibility(View.INVISIBLE);
        }

        // This row and the other rows except Huawei start platform login without showing the
        // loading view; it is shown only once verification begins in socialLoginVerify.
        layoutAppleLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Apple, SocialDialogLoginFragment.this);
        });

        layoutGoogleLogin.setOnClickListener((v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Google,SocialDialogLoginFragment.this);
        }));

        layoutFacebookLogin.setOnClickListener((v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Facebook,SocialDialogLoginFragment.this);
        }));

        layoutGuestLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Visitor,SocialDialogLoginFragment.this);
        });

        layoutHuaweiLogin.setOnClickListener(v -> {
            // Huawei alone shows the loading view before the platform step; onSocialLoginFailed or
            // the verification callbacks hide it again.
            activity.showLoading();
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Huawei,SocialDialogLoginFragment.this);
        });

        layoutTwitterLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Twitter,SocialDialogLoginFragment.this);
        });

        layoutNaverLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Naver,SocialDialogLoginFragment.this);
        });

        layoutKakaoLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Kakao,SocialDialogLoginFragment.this);
        });

        layoutLineLogin.setOnClickListener(v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Line,SocialDialogLoginFragment.this);
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LLog.d(TAG, "onViewCreated");
        //当前Fragment视图加载完成后调用
        view.getViewTreeObserver().addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        // Removing the listener on the first pass makes the page-shown event fire
                        // once per view creation rather than on every redraw; returning true lets
                        // that frame draw.
                        view.getViewTreeObserver().removeOnPreDrawListener(this);
                        //视图加载完成
                        UGAnalytics.getInstance().onCustomEvent("ug_sdk_show_login_page",null);
                        return true;
                    }
                });
        // The stored flag is set false before the visitor login starts, so a failed or unfinished
        // automatic attempt is not repeated on later launches.
        if(firstLogin && GlobalConfig.getInstance().isGuestAutoLogin()){
            //第一次使用，体验一下游客登录
            LLog.log("UGSDK","first_login","first login","first_login");
            //将SharedPreferences中的first_login标志修改为false
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(),"first_login",false);
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Visitor,SocialDialogLoginFragment.this);
        }
    }

    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult loginResult) {
        // A platform success only means that platform returned an account; it still goes through
        // UserApi.platformLogin before a user is reported.
        socialLoginVerify(loginResult);
    }

    @Override
    public void onSocialLoginFailed(int code, String message) {
        // Hides the loading view that the Huawei row shows before its platform step.
        activity.hideLoading();
        triggerLoginFailed(code, message);
        // Platform callbacks may come from any thread, so the auto-login row is hidden on the UI
        // thread, as after a failed verification.
        ResourceUtils.runOnUIThread(() -> {
            if (layoutAutoLogin != null && layoutAutoLogin.getVisibility() == View.VISIBLE) {
                layoutAutoLogin.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends the platform account fields and the device ID to UserApi.platformLogin with the
     * loading view shown; both callbacks switch to the UI thread with runOnUiThread before hiding
     * it and touching views or the flow callback.
     */
    private void socialLoginVerify(UGSocialLoginResult loginResult) {
        LLog.d("UGSDK", "begin to call verify for social dialog login type:" + loginResult.getLoginType());
        activity.showLoading();
        UserApi.platformLogin(loginResult.getLoginType(), loginResult.getAccountID(), loginResult.getLoginName(),
                loginResult.getLoginEmail(), loginResult.getExtraData(), DeviceUtils.getDeviceID(activity), new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser ugUser) {
                        activity.runOnUiThread(()->{
                            activity.hideLoading();

                            triggerLoginSuccess(ugUser);
                        });
                    }

                    @Override
                    public void onFailed(int code, String message) {
                        LLog.e("UGSDK", "social dialog login verify failed. code:" + code + "; msg:" + message);
                        activity.runOnUiThread(() -> {
                            activity.hideLoading();
                            triggerLoginFailed(code, message);
                            // Same row hiding as in onSocialLoginFailed, already on the UI thread
                            // here.
                            if (layoutAutoLogin != null && layoutAutoLogin.getVisibility() == View.VISIBLE) {
                                layoutAutoLogin.setVisibility(View.GONE);
                            }
                        });
                    }
                });
    }

    /**
     * Records that a Google account has logged in before handing the user on; with no flowCallback
     * set, only this flag is written and the success goes nowhere else.
     */
    private void triggerLoginSuccess(UGUser user) {
        if (user.getAccountType() == Constants.LoginType.Google) {
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", true);
        }
        if (flowCallback != null) {
            flowCallback.onSocialLoginSuccess(user);
        }
    }

    private void triggerLoginFailed(int code, String msg) {
        // Logs the failure code as text with the message, then posts a short toast of the message
        // through ResourceUtils.runOnUIThread, so callers need not be on the UI thread.
        LLog.logE(TAG,"login","SocialDialogLoginFragment::sdk dialog login failed. code:" + code + ";msg:" + msg,"loginFailed",code+"");
        ResourceUtils.runOnUIThread(()->{
            if (code == 2) {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
