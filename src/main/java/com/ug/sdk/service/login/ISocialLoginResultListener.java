/*
 * Callback for a social login's outcome: a UGSocialLoginResult on success, or an error code and
 * message on failure.
 */
package com.ug.sdk.service.login;

import com.ug.sdk.data.UGSocialLoginResult;

public interface ISocialLoginResultListener {
    /**
     * 登录成功
     * @param user
     */
    void onSocialLoginSuccess(UGSocialLoginResult user);

    /**
     * 登录失败
     * @param code
     * @param message
     */
    void onSocialLoginFailed(int code, String message);

}
