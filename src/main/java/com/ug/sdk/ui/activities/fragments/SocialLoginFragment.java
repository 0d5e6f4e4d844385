/*
 * Shows the full-screen login page with back, close, Google and Facebook controls. The Google and
 * Facebook rows appear only when enabled in GlobalConfig, and a tap starts
 * UGLoginManager.loginForSocialPlatform with this fragment as the listener. A platform success is
 * verified through UserApi.platformLogin and the verified user goes to flowCallback, while a
 * failure is shown as a toast. Back and close only ask flowCallback to close.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.ApkHelper;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragment;

public class SocialLoginFragment extends BaseFragment implements ISocialLoginResultListener {

    /**
     * Each call site checks for a null callback first, so with none set, taps on back or close and
     * successful logins have no effect beyond the stored Google flag.
     */
    public interface ISocialLoginFlowCallback {
        void onSocialLoginSuccess(UGUser user);

        void onCloseLogin();
    }

    private ISocialLoginFlowCallback flowCallback;

    public void setFlowCallback(ISocialLoginFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity,"R.layout.ug_layout_login_activity"), container,false);
        ImageView backBtn=ResourceUtils.getViewByParent(view, "R.id.ug_login_back");
        ImageView closeBtn=ResourceUtils.getViewByParent(view, "R.id.ug_login_close");
        RelativeLayout googleLoginBtn=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_google");
        RelativeLayout facebookLoginBtn=ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_facebook");

        //是否开启google登录
        if(!GlobalConfig.getInstance().isGoogleLoginOpen()){
            googleLoginBtn.setVisibility(View.GONE);
        }else{
            googleLoginBtn.setVisibility(View.VISIBLE);
        }
        //是否开启facebook登录
        if(!GlobalConfig.getInstance().isFacebookLoginOpen()){
            facebookLoginBtn.setVisibility(View.GONE);
        }else{
            facebookLoginBtn.setVisibility(View.VISIBLE);
        }

        backBtn.setOnClickListener(v->{
            if (flowCallback != null) {
                flowCallback.onCloseLogin();
            }
        });
        closeBtn.setOnClickListener(v -> {
            if (flowCallback != null) {
                flowCallback.onCloseLogin();
            }
        });

        googleLoginBtn.setOnClickListener((v -> {
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Google, SocialLoginFragment.this);
        }));

        facebookLoginBtn.setOnClickListener((v -> {
            // Facebook login starts only if ApkHelper reports one of the listed packages
            // installed; otherwise a tip string is shown and the handler returns before
            // UGLoginManager is called, so no failure callback or toast follows.
            boolean facebookAppInstalled = ApkHelper.checkAppInstalled(activity, "com.facebook.katana",
                    "com.facebook.lite", "com.facebook.android", "com.example.facebook");
            if (!facebookAppInstalled) {
                ResourceUtils.showTip(activity, "R.string.ug_facebook_not_installed");
                LLog.e("UGSDK", "facebook login failed. the facebook app is not installed.");
                return;
            }
            UGLoginManager.getInstance().loginForSocialPlatform(activity,Constants.LoginType.Facebook, SocialLoginFragment.this);
        }));

        return view;
    }

    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult loginResult) {
        socialLoginVerify(loginResult);
    }

    @Override
    public void onSocialLoginFailed(int code, String message) {
        // No loading view is shown before the platform step here, so, unlike the dialog fragment,
        // nothing is hidden and the message is only toasted.
        triggerLoginFailed(code, message);
    }

    /**
     * Same verification path as the dialog fragment: the loading view is shown, the platform
     * account fields and device ID go to UserApi.platformLogin, and both callbacks return to the
     * UI thread before hiding it.
     */
    private void socialLoginVerify(UGSocialLoginResult loginResult) {
        LLog.d("UGSDK", "begin to call verify for social login type:" + loginResult.getLoginType());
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
                        LLog.e("UGSDK", "social login verify failed. code:" + code + "; msg:" + message);
                        activity.runOnUiThread(()->{
                            activity.hideLoading();
                            triggerLoginFailed(code,message);
                        });
                    }
                });
    }

    /**
     * Stores that a Google account has logged in before passing the user to flowCallback, if one
     * is set.
     */
    private void triggerLoginSuccess(UGUser user) {
        if (user.getAccountType() == Constants.LoginType.Google) {
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", true);
        }
        if (flowCallback != null) {
            flowCallback.onSocialLoginSuccess(user);
        }
    }

    /**
     * Logs code and message, then shows the message as a short toast via
     * ResourceUtils.runOnUIThread, so callers need not be on the UI thread.
     */
    private void triggerLoginFailed(int code, String msg) {
        LLog.e("UGSDK", "LoginFragment::sdk login failed. code:" + code + ";msg:" + msg);
        ResourceUtils.runOnUIThread(()->{
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        });
    }

}
