/*
 * init registers this object with UGLoginManager as the Google component. login stores the
 * caller's listener and starts sign-in through the base class's callLogin. onLoginResult then
 * reports success or failure to that listener.
 */
package com.ug.sdk.plugin.login.google;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.plugin.login.ILogin;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;

/**
 * Google Sign-In login component. It registers as login type 3 and reports the account id, name,
 * email and ID token. The sign-in client is built on the first login, once the server config
 * carries the web client id.
 */
public class GoogleLogin extends GoogleLoginBase implements ILoginComponent, ILogin {

    /**
     * Held weakly, so a listener that has been collected gets no result at all.
     */
    private WeakReference<ISocialLoginResultListener> listener;

    @Override
    public void init(Context context, UGParams params) {
        isGooglePlayServicesAvailable(context);
        UGLoginManager.getInstance().registerLoginComponent(Constants.LoginType.Google, this);
    }

    @Override
    public void login(BaseFragmentActivity activity, ISocialLoginResultListener listener) {
        // Each call replaces the listener, so a result still pending from an earlier call reaches
        // the latest one.
        this.listener = new WeakReference<>(listener);
        // When callLogin returns false, the login fails at once without waiting for a result.
        if (!callLogin(activity)) {
            onLoginFailed("google login is not available.");
        }
    }

    @Override
    protected void onLoginResult(GoogleSignInAccount account) {
        // A null account is reported as failure code -1.
        if (account == null) {
            onLoginFailed("google login failed.");
            return;
        }
        if (listener != null && listener.get() != null) {
            listener.get().onSocialLoginSuccess(new UGSocialLoginResult(Constants.LoginType.Google, account.getId(),
                    account.getDisplayName(), account.getEmail(), account.getIdToken()));
        }
    }

    private void onLoginFailed(String msg) {
        if (listener != null && listener.get() != null) {
            listener.get().onSocialLoginFailed(-1, msg);
        }
    }
}
