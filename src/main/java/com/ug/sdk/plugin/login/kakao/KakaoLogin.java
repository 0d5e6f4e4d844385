/*
 * Kakao social login plugin. init registers a new instance with the login manager under the Kakao
 * login type, marks Korean Kakao login as present in the global config, and starts the Kakao SDK
 * with the "app.key" parameter. login uses the KakaoTalk app flow when the device reports it
 * available and the Kakao account flow otherwise. Both flows get a token first, then look up the
 * user to use its numeric id as the uid, and pass the access token along in the result. An error
 * at either step goes to onLoginFailed, which reports code -1 through the weakly held listener;
 * logout only logs failures.
 */
package com.ug.sdk.plugin.login.kakao;

import android.app.Activity;
import android.content.Context;

import com.kakao.sdk.common.KakaoSdk;
import com.kakao.sdk.user.UserApiClient;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.plugin.login.ILogin;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;

public class KakaoLogin implements ILoginComponent, ILogin {

    /**
     * Weak handle to the caller's listener, read only by onLoginFailed. The success paths call the
     * listener parameter captured by the lambdas instead.
     */
    private WeakReference<ISocialLoginResultListener> listener;

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Context context, UGParams extra) {
        // Registers a separate new instance rather than this one, so the listener field is set on
        // whichever instance login is actually called on.
        UGLoginManager.getInstance().registerLoginComponent(Constants.LoginType.Kakao, new KakaoLogin());
        GlobalConfig.getInstance().setHasKoreanKakaoLogin(true);
        // extra must be non-null and hold "app.key". A null extra throws here, after registration
        // and the config flag have already been set.
        KakaoSdk.init(context, extra.getString("app.key"));
    }

    @Override
    public void login(BaseFragmentActivity baseFragmentActivity, ISocialLoginResultListener listener) {
        LLog.d("UGSDK", "KakaoLogin login called.");
        // Stored before either flow starts so failure callbacks can reach the caller; each new
        // login call replaces it.
        this.listener = new WeakReference<>(listener);

        // KakaoTalk app login when it is usable from this activity; otherwise the Kakao account
        // branch below, which follows the same token-then-user steps.
        if (UserApiClient.getInstance().isKakaoTalkLoginAvailable(baseFragmentActivity)) {
            UserApiClient.getInstance().loginWithKakaoTalk(baseFragmentActivity, (oAuthToken, throwable) -> {
                if (throwable != null) {
                    LLog.e("UGSDK", "KakaoLogin login fail. KakaoTalk throwable", throwable);
                    onLoginFailed(throwable.getMessage());
                } else if (oAuthToken != null) {
                    // 토큰 획득 후 사용자 정보를 조회하여 id를 얻음
                    UserApiClient.getInstance().me((user, meThrowable) -> {
                        // A failed user lookup is reported the same way as a failed login, with
                        // the lookup's message.
                        if (meThrowable != null) {
                            LLog.e("UGSDK", "KakaoLogin login fail. KakaoTalk.me throwable", meThrowable);
                            onLoginFailed(meThrowable.getMessage());
                        } else if (user != null && listener != null) {
                            LLog.d("UGSDK", "KakaoLogin login success. KakaoTalk user.getId: " + user.getId());
                            // uid is the Kakao user id as decimal text, e.g. id 1234567 becomes
                            // "1234567". The two middle fields are empty strings and the last is
                            // the OAuth access token. If user is null without an error, neither
                            // callback fires.
                            listener.onSocialLoginSuccess(new UGSocialLoginResult(Constants.LoginType.Kakao, String.valueOf(user.getId()), "", "", oAuthToken.getAccessToken()));
                        }
                        // The SDK callbacks need a return value; null is returned on every branch.
                        return null;
                    });
                }
                return null;
            });
        } else {
            // Account login in the browser or web view, with the same two-step token and user
            // lookup as the KakaoTalk branch.
            UserApiClient.getInstance().loginWithKakaoAccount(baseFragmentActivity, (oAuthToken, throwable) -> {
                if (throwable != null) {
                    LLog.e("UGSDK", "KakaoLogin login fail. KakaoAccount throwable", throwable);
                    onLoginFailed(throwable.getMessage());
                } else if (oAuthToken != null) {
                    UserApiClient.getInstance().me((user, meThrowable) -> {
                        if (meThrowable != null) {
                            LLog.e("UGSDK", "KakaoLogin login fail. KakaoAccount.me throwable", meThrowable);
                            onLoginFailed(meThrowable.getMessage());
                        } else if (user != null && listener != null) {
                            LLog.d("UGSDK", "KakaoLogin login success. KakaoAccount user.getId: " + user.getId());
                            listener.onSocialLoginSuccess(new UGSocialLoginResult(Constants.LoginType.Kakao, String.valueOf(user.getId()), "", "", oAuthToken.getAccessToken()));
                        }
                        return null;
                    });
                }
                return null;
            });
        }
    }

    @Override
    public void logout(Activity activity) {
        // A logout error is only logged; no listener is told of the result either way.
        UserApiClient.getInstance().logout(throwable -> {
            if (throwable != null) {
                LLog.e("UGSDK", "KakaoLogin logout fail.", throwable);
            }
            return null;
        });
    }

    /**
     * Fixed code -1 with the SDK message. Nothing is sent if login never ran or the listener has
     * already been garbage collected.
     */
    private void onLoginFailed(String msg) {
        if (listener != null && listener.get() != null) {
            listener.get().onSocialLoginFailed(-1, msg);
        }
    }
}
