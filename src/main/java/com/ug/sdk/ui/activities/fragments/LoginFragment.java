/*
 * Builds the social login screen and carries a social login through to a server-verified SDK user.
 * Each provider row is shown or hidden by its own GlobalConfig switch, and each provider button
 * starts UGLoginManager with this fragment as the result listener. A platform success is then sent
 * to UserApi.platformLogin, and the server's answer comes back on the UI thread. A verified user
 * goes to flowCallback; any failure, from the platform or the server, is logged and shown as a
 * toast, and the host is not told about it.
 */
package com.ug.sdk.ui.activities.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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

/**
 * 登录界面
 */

public class LoginFragment extends BaseFragment implements ISocialLoginResultListener {
    private static final String TAG = LoginFragment.class.getName();

    /**
     * Host receiver for the verified user and for the request to switch to email login. It may
     * stay null, in which case both are silently dropped, so the host should set it before the
     * view is used.
     */
    private ILoginFlowCallback flowCallback;

    public void setFlowCallback(ILoginFlowCallback flowCallback) {
        this.flowCallback = flowCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtils.getResourceID(activity, "R.layout.ug_layout_login"), container, false);

        LinearLayout googleLayout = ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_google");
        LinearLayout fbLayout = ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_facebook");
        LinearLayout twitterLayout = ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_twitter");
        LinearLayout lineLayout = ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_line");
        LinearLayout visitorLayout = ResourceUtils.getViewByParent(view, "R.id.ug_layout_login_visitor");

        // The five blocks below share one pattern: a row is VISIBLE only when its switch is on,
        // otherwise GONE. The buttons inside hidden rows still get listeners below, but they
        // cannot be tapped while their row is not displayed.
        if (GlobalConfig.getInstance().isGoogleLoginOpen()) {
            googleLayout.setVisibility(View.VISIBLE);
        } else {
            googleLayout.setVisibility(View.GONE);
        }

        if (GlobalConfig.getInstance().isFacebookLoginOpen()) {
            fbLayout.setVisibility(View.VISIBLE);
        } else {
            fbLayout.setVisibility(View.GONE);
        }

        if (GlobalConfig.getInstance().isTwitterLoginOpen()) {
            twitterLayout.setVisibility(View.VISIBLE);
        } else {
            twitterLayout.setVisibility(View.GONE);
        }

        if (GlobalConfig.getInstance().isLineLoginOpen()) {
            lineLayout.setVisibility(View.VISIBLE);
        } else {
            lineLayout.setVisibility(View.GONE);
        }

        if (GlobalConfig.getInstance().isVisitorLoginOpen()) {
            visitorLayout.setVisibility(View.VISIBLE);
        } else {
            visitorLayout.setVisibility(View.GONE);
        }

        Button googleButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_google");
        Button fbButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_fb");
        Button twitterButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_twitter");
        Button lineButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_line");
        Button vistorButton = ResourceUtils.getViewByParent(view, "R.id.ug_btn_visitor");

        TextView emailButton = ResourceUtils.getViewByParent(view, "R.id.ug_tv_goto_email");
        emailButton.setClickable(true);

        googleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing LoginFragment.this makes the platform result come back through
                // onSocialLoginSuccess or onSocialLoginFailed below. The same holds for the other
                // four providers.
                UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Google, LoginFragment.this);
            }
        });
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If ApkHelper.checkAppInstalled returns false for this list of package names,
                // Facebook login is not started; a tip is shown and an error is logged instead.
                String[] fPackages = new String[] {"com.facebook.katana", "com.facebook.lite", "com.facebook.android", "com.example.facebook"};
                if (!ApkHelper.checkAppInstalled(activity, fPackages)) {
                    ResourceUtils.showTip(activity, "R.string.ug_facebook_not_installed");
                    LLog.e("UGSDK", "facebook login failed. the facebook app is not installed.");
                    return;
                }

                UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Facebook, LoginFragment.this);
            }
        });
        twitterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Twitter, LoginFragment.this);
            }
        });
        lineButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Line, LoginFragment.this);
            }
        });
        vistorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UGLoginManager.getInstance().loginForSocialPlatform(activity, Constants.LoginType.Visitor, LoginFragment.this);
            }
        });
        // The email link does not go through UGLoginManager; it only asks the host to switch
        // screens.
        emailButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowCallback != null) {
                    flowCallback.onGoToEmailLogin();
                }
            }
        });

        // The click listener is attached before this check, so the email switch only controls
        // whether the link is displayed.
        if (!GlobalConfig.getInstance().isEmailLoginOpen()) {
            emailButton.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onSocialLoginSuccess(UGSocialLoginResult result) {
        // A platform-side success is not yet an SDK login; the account must first be verified by
        // the server.
        socialLoginVerify(result);
    }

    @Override
    public void onSocialLoginFailed(int code, String msg) {
        triggerLoginFailed(code, msg);
    }

    /**
     * Shows the loading indicator, then sends the login type, account ID, name, email, extra data
     * and this device's ID to the server. Both listener callbacks hop to the UI thread with
     * runOnUiThread before hiding the loading view, so that view work runs on the UI thread
     * whatever thread the listener is called on.
     */
    private void socialLoginVerify(UGSocialLoginResult loginResult) {
        LLog.d("UGSDK", "begin to call verify for social login type:" + loginResult.getLoginType());
        activity.showLoading();
        UserApi.platformLogin(loginResult.getLoginType(), loginResult.getAccountID(), loginResult.getLoginName(),
                loginResult.getLoginEmail(), loginResult.getExtraData(), DeviceUtils.getDeviceID(activity),
                new IApiListener<UGUser>() {
                    @Override
                    public void onSuccess(UGUser data) {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoading();
                                triggerLoginSuccess(data);
                            }
                        });
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        LLog.e("UGSDK", "social login verify failed. code:" + code + "; msg:" + msg);
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.hideLoading();
                                triggerLoginFailed(code, msg);
                            }
                        });
                    }
                });
    }

    /**
     * For Google accounts only, records a persistent google_account_exists flag in the
     * application-level store before notifying the host. Other account types skip the flag.
     */
    private void triggerLoginSuccess(UGUser ugUser) {
        if (ugUser.getAccountType() == Constants.LoginType.Google) {
            StoreUtils.putBoolean(ApplicationHolder.getCurrApplication(), "google_account_exists", true);
        }
        if (flowCallback != null) {
            flowCallback.onSocialLoginSuccess(ugUser);
        }
    }

    /**
     * Shared by both failure paths: a platform failure and a server rejection. It logs the code
     * and message, then shows msg as a short toast posted through ResourceUtils.runOnUIThread, so
     * it can be called from either path. flowCallback is not notified, so the screen stays up for
     * another attempt.
     */
    private void triggerLoginFailed(int code, String msg) {
        LLog.logE(TAG, "login", "LoginFragment::sdk login failed. code:"+code+";msg:"+msg, "triggerLoginFailed", String.valueOf(code));
        ResourceUtils.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Implemented by the host that owns this fragment. onSocialLoginSuccess receives the
     * server-verified user, and onGoToEmailLogin asks the host to show the email login screen.
     */
    public interface ILoginFlowCallback {
        void onSocialLoginSuccess(UGUser data);

        void onGoToEmailLogin();
    }
}
