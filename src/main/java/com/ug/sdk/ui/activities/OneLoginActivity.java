/*
 * Runs the SDK's account sign-in flow as a stack of fragment screens inside one activity: social
 * login, email login, registration, email code check, find password and reset password. Each
 * fragment reports what the user did through its flow callback, and this activity pushes or pops
 * screens in response. The email, password and verification code are collected across several
 * screens in shared fields and sent together to UserApi at the end of the register or reset path.
 * Successful logins go to UGLoginManager, and backing out of the last screen reports the login as
 * canceled to SDKManager.
 */
package com.ug.sdk.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.ug.sdk.api.ApiRequest;
import com.ug.sdk.api.IApiListener;
import com.ug.sdk.api.impl.UserApi;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.data.UGEmailAccount;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.service.SDKManager;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.EmailAccountStore;
import com.ug.sdk.ui.activities.fragments.EmailCodeFragment;
import com.ug.sdk.ui.activities.fragments.EmailLoginFragment;
import com.ug.sdk.ui.activities.fragments.FindPasswordFragment;
import com.ug.sdk.ui.activities.fragments.LoginFragment;
import com.ug.sdk.ui.activities.fragments.RegisterFragment;
import com.ug.sdk.ui.activities.fragments.ResetPasswordFragment;
import com.ug.sdk.ui.base.BaseFragmentActivity;
import com.ug.sdk.ui.utils.UGActivityHelper;

public class OneLoginActivity extends BaseFragmentActivity
        implements
        LoginFragment.ILoginFlowCallback,
        EmailLoginFragment.IEmailLoginFlowCallback,
        RegisterFragment.IRegisterFlowCallback,
        EmailCodeFragment.IEmailCodeFlowCallback,
        FindPasswordFragment.IFindPasswordFlowCallback,
        ResetPasswordFragment.IResetPasswordFlowCallback {

    private LoginFragment loginFragment;
    private EmailLoginFragment emailLoginFragment;
    private RegisterFragment registerFragment;
    private EmailCodeFragment emailCodeFragment;
    private FindPasswordFragment findPasswordFragment;
    private ResetPasswordFragment resetPasswordFragment;

    /**
     * Values for emailCodeType; they tell onEmailCodeVerify whether the code screen was reached
     * from registration or from find password.
     */
    private final int EMAIL_CODE_TYPE_REGISTER = 1;
    private final int EMAIL_CODE_TYPE_RESET = 2;

    /**
     * Filled in step by step across screens. Registration sets email and password in
     * onGotoEmailVerify, then code in onEmailCodeVerify. Reset sets email in
     * onFindPasswordContinue, code on verify, then password in onResetPassword. Each API call
     * reads all three at the end. They and emailCodeType are kept across recreation.
     */
    private String email;
    private String password;
    private String code;

    /**
     * Overwritten every time the code screen is pushed, so it always matches the path that opened
     * it.
     */
    private int emailCodeType = EMAIL_CODE_TYPE_REGISTER;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All screens are obtained before the check below, so every field is set even when the
        // activity is recreated. Only a fresh start pushes the first screen, because a restored
        // fragment manager already holds the back stack.
        loginFragment = findOrCreateFragment(LoginFragment.class);
        emailLoginFragment = findOrCreateFragment(EmailLoginFragment.class);
        registerFragment = findOrCreateFragment(RegisterFragment.class);
        emailCodeFragment = findOrCreateFragment(EmailCodeFragment.class);
        findPasswordFragment = findOrCreateFragment(FindPasswordFragment.class);
        resetPasswordFragment = findOrCreateFragment(ResetPasswordFragment.class);
        if (savedInstanceState == null) {
            // Social login becomes the root screen when it is enabled. Otherwise email login is
            // the root and social login never appears.
            if (GlobalConfig.getInstance().isSocialLoginOpen()) {
                push(loginFragment);
            } else {
                push(emailLoginFragment);
            }
        } else {
            email = savedInstanceState.getString("email");
            password = savedInstanceState.getString("password");
            code = savedInstanceState.getString("code");
            emailCodeType = savedInstanceState.getInt("emailCodeType");
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("email", email);
        outState.putString("password", password);
        outState.putString("code", code);
        outState.putInt("emailCodeType", emailCodeType);
    }

    @Override
    public void onAttachFragment(@NonNull FragmentManager fm, @NonNull Fragment fragment) {
        // Runs as each fragment attaches, including ones the system recreates, so every screen
        // always reports back to this activity.
        if (fragment instanceof LoginFragment) {
            ((LoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof RegisterFragment) {
            ((RegisterFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof EmailCodeFragment) {
            ((EmailCodeFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof EmailLoginFragment) {
            ((EmailLoginFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof FindPasswordFragment) {
            ((FindPasswordFragment) fragment).setFlowCallback(this);
        } else if (fragment instanceof ResetPasswordFragment) {
            ((ResetPasswordFragment) fragment).setFlowCallback(this);
        }
    }

    @Override
    public void onSocialLoginSuccess(UGUser user) {
        // Account type 1 is reported with the extra false flag, then VisitorUpgradeActivity opens
        // with fromLogin=true under request code 8003, and this activity closes. Every other type
        // closes first and then reports the success.
        if (user.getAccountType() == Constants.LoginType.Visitor) {
            UGLoginManager.getInstance().onLoginSuccess(user.getAccountType(), user, false);
            Intent intent = new Intent(this, VisitorUpgradeActivity.class);
            intent.putExtra("fromLogin", true);
            UGActivityHelper.startForActivity(this, intent, Constants.ActivityRequestCode.REQ_VISITOR_UPGRADE);
            this.finish();
        } else {
            this.finish();
            UGLoginManager.getInstance().onLoginSuccess(user.getAccountType(), user);
        }
    }

    private void gotoEmailLoginFromReset() {
        // Pops back to and including the entry recorded under FindPasswordFragment's canonical
        // name. This removes find password, email code and reset password in one step and shows
        // the screen that opened find password.
        fragmentManager.popBackStackImmediate(FindPasswordFragment.class.getCanonicalName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private void doResetPassword() {
        showLoading();
        // Uses the email from find password, the code from the code screen and the new password
        // from the reset screen. The listener results are moved onto the UI thread before the
        // loading view and tips are touched.
        UserApi.resetPassword(this.email, this.password, this.code, new IApiListener() {
            @Override
            public void onSuccess(Object data) {
                OneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneLoginActivity.this.hideLoading();
                        ResourceUtils.showTip(OneLoginActivity.this, "R.string.ug_reset_pwd_suc");
                        OneLoginActivity.this.gotoEmailLoginFromReset();
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                LLog.e("UGSDK", "doReset failed. code:" + code + ";msg:" + msg);
                OneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneLoginActivity.this.hideLoading();
                        // Failure code 1 shows the server's message as it came back. Any other
                        // code shows the generic reset failure string.
                        if (code == ApiRequest.R_CODE_FAIL) {
                            ResourceUtils.showTip(OneLoginActivity.this, msg);
                        } else {
                            ResourceUtils.showTip(OneLoginActivity.this, "R.string.ug_reset_pwd_failed");
                        }
                    }
                });
            }
        });
    }

    private void doRegister() {
        // Registration is refused before any network call when email login is turned off in
        // GlobalConfig.
        if (!GlobalConfig.getInstance().isEmailLoginOpen()) {
            ResourceUtils.showTip(OneLoginActivity.this, "R.string.ug_email_login_closed");
            return;
        }
        showLoading();
        UserApi.register(this.email, this.password, this.code, DeviceUtils.getDeviceID(OneLoginActivity.this),
                new IApiListener<UGUser>() {
            @Override
            public void onSuccess(final UGUser data) {
                OneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneLoginActivity.this.hideLoading();
                        // On success the activity closes and the email and password are stored as
                        // a saved email account. The user is then reported with login type 2, the
                        // same type onEmailLoginSuccess uses.
                        OneLoginActivity.this.finish();
                        EmailAccountStore.getInstance()
                                .saveEmailAccount(new UGEmailAccount(OneLoginActivity.this.email, OneLoginActivity.this.password));
                        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Email, data);
                    }
                });
            }

            @Override
            public void onFailed(final int code, final String msg) {
                LLog.e("UGSDK", "EmailLoginActivity::doRegister failed. code:" + code + ";msg:" + msg);
                OneLoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        OneLoginActivity.this.hideLoading();
                        // As with reset, only code 1 shows the server's own text. Other codes fall
                        // back to the register failure string.
                        if (code == ApiRequest.R_CODE_FAIL) {
                            ResourceUtils.showTip(OneLoginActivity.this, msg);
                        } else {
                            ResourceUtils.showTip(OneLoginActivity.this, "R.string.ug_register_failed");
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onGoToEmailLogin() {
        push(emailLoginFragment);
    }

    @Override
    public void onEmailLoginSuccess(UGUser user) {
        this.finish();
        UGLoginManager.getInstance().onLoginSuccess(Constants.LoginType.Email, user);
    }

    @Override
    public void onEmailLoginGotoSocial() {
        // Pops the email login screen to return to the social login screen beneath it.
        fragmentManager.popBackStack();
    }

    @Override
    public void onEmailLoginGotoRegister() {
        push(registerFragment);
    }

    @Override
    public void onEmailLoginGotoFindPassword() {
        push(findPasswordFragment);
    }


    @Override
    public void onRegisterBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onGotoEmailVerify(String email, String password) {
        // Starts the register path: the code entered next will trigger doRegister.
        this.email = email;
        this.password = password;
        emailCodeType = EMAIL_CODE_TYPE_REGISTER;
        push(emailCodeFragment);
    }

    @Override
    public void onEmailCodeBack() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onEmailCodeVerify(String code) {
        this.code = code;
        // Example register path: onGotoEmailVerify sets type 1, the user enters a code, and this
        // calls doRegister. On the reset path, onFindPasswordContinue set type 2, so the reset
        // password screen is pushed and the request waits for onResetPassword.
        if (emailCodeType == EMAIL_CODE_TYPE_REGISTER) {
            this.doRegister();
        } else if (emailCodeType == EMAIL_CODE_TYPE_RESET) {
            push(resetPasswordFragment);
        }
    }

    @Override
    public void onFindPasswordGotoLogin() {
        fragmentManager.popBackStack();
    }

    @Override
    public void onFindPasswordContinue(String email) {
        // Starts the reset path. The password stays unset until the reset screen supplies it.
        this.email = email;
        emailCodeType = EMAIL_CODE_TYPE_RESET;
        push(emailCodeFragment);
    }

    @Override
    public void onResetPasswordGotoLogin() {
        gotoEmailLoginFromReset();
    }

    @Override
    public void onResetPassword(String password) {
        this.password = password;
        doResetPassword();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is always consumed, so the default handling never runs. When
            // UGActivityHelper.backStacks returns true, the login is reported to SDKManager as
            // canceled.
            case KeyEvent.KEYCODE_BACK:
                boolean popup = UGActivityHelper.backStacks(this, fragmentManager);
                if (popup) {
                    // 登录页面非客户端主动关闭则通知登录取消
                    SDKManager.getInstance().onLoginCanceled("sdk login canceled");
                }
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

}
