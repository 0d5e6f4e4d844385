/*
 * Naver social login plugin. init registers a new instance under the Naver login type, marks
 * Korean Naver login as present and initializes the Naver ID SDK from three client parameters.
 * login runs the SDK's authenticate flow. On success with state OK, it calls the Naver profile
 * endpoint with the access token as a bearer header, parses response.id as the uid, and delivers
 * the success result on the UI thread. A non-OK state, an HTTP failure, a parse error, or an SDK
 * failure or error all end in onLoginFailed, which reports code -1 through the weakly held
 * listener.
 */
package com.ug.sdk.plugin.login.naver;

import android.app.Activity;
import android.content.Context;

import com.navercorp.nid.NaverIdLoginSDK;
import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.constants.Constants;
import com.ug.sdk.common.http.HttpClient;
import com.ug.sdk.common.http.IHttpClientListener;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.data.UGParams;
import com.ug.sdk.data.UGSocialLoginResult;
import com.ug.sdk.plugin.login.ILogin;
import com.ug.sdk.service.login.ILoginComponent;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.base.BaseFragmentActivity;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NaverLogin implements ILoginComponent, ILogin {

    /**
     * Weak handle read only by onLoginFailed. The success path calls the listener parameter
     * captured by the anonymous callbacks.
     */
    private WeakReference<ISocialLoginResultListener> listener;

    @Override
    public void init(Context context) {
    }

    @Override
    public void init(Context context, UGParams extra) {
        // Registers a new instance rather than this one, so listener state lives on whichever
        // instance login is called on.
        UGLoginManager.getInstance().registerLoginComponent(Constants.LoginType.Naver, new NaverLogin());
        GlobalConfig.getInstance().setHasKoreanNaverLogin(true);
        // Client id, secret and name come from extra. A null extra throws here, after registration
        // and the flag are already set, so the SDK is never initialized.
        String clientId = extra.getString("app.client.id");
        String clientSecret = extra.getString("app.client.secret");
        String clientName = extra.getString("app.client.name");

        NaverIdLoginSDK.INSTANCE.initialize(context, clientId, clientSecret, clientName);
    }

    @Override
    public void login(BaseFragmentActivity baseFragmentActivity, ISocialLoginResultListener listener) {
        LLog.d("UGSDK", "NaverLogin login called. ");
        // Set before authenticate so every failure path can reach the caller; a later login
        // replaces it.
        this.listener = new WeakReference<>(listener);
        NaverIdLoginSDK.INSTANCE.authenticate(baseFragmentActivity, new OAuthLoginCallback() {
            // onSuccess alone is not taken as success. The SDK state is checked again, and any
            // state other than OK is reported as a failure with the SDK's last error description.
            @Override
            public void onSuccess() {
                //로그인 성공시 들어옴
                if (NidOAuthLoginState.OK.equals(NaverIdLoginSDK.INSTANCE.getState())) {
                    LLog.d("UGSDK", "NaverLogin success.");

                    Map<String, String> headers = new HashMap<>();
                    // The profile request is authorized with the token the SDK just issued, sent
                    // as "Bearer " followed by the token.
                    headers.put("Authorization", "Bearer " + NaverIdLoginSDK.INSTANCE.getAccessToken());

                    // 네이버 API에서 uid 조회
                    HttpClient.getInstance().get(
                    "https://openapi.naver.com/v1/nid/me",
                    headers,
                    new IHttpClientListener() {
                        @Override
                        public void onSuccess(String body) {
                            // A body that is not a JSON object, a missing "response" object or a
                            // missing "id" string all throw, and the catch reports a uid
                            // acquisition failure.
                            try {
                                //response
                                JSONObject jsonObject = new JSONObject(body);
                                LLog.d("UGSDK", "NaverLogin json: " + jsonObject.toString());

                                // The nested response object is copied by reparsing its text; only
                                // its id field is used.
                                JSONObject resJson = new JSONObject(jsonObject.getJSONObject("response").toString());
                                LLog.d("UGSDK", "NaverLogin resJson: " + resJson.toString());

                                String uid = resJson.getString("id");
                                LLog.d("UGSDK", "NaverLogin uid: " + uid);

                                // Success is delivered on the activity's UI thread. The catch and
                                // onFail call onLoginFailed directly, on whatever thread runs this
                                // listener.
                                baseFragmentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (listener != null) {
                                            // The access token is read from the SDK again at
                                            // delivery time. The uid is the Naver id string as
                                            // returned, and the two middle fields are empty.
                                            listener.onSocialLoginSuccess(new UGSocialLoginResult(Constants.LoginType.Naver, uid, "", "", NaverIdLoginSDK.INSTANCE.getAccessToken()));
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                LLog.e("UGSDK", "uid acquisition exception", e);
                                onLoginFailed("NaverLogin fail. uid acquisition exception.");
                            }
                        }

                        @Override
                        public void onFail() {
                            // The HTTP failure callback gives no code or body, so a fixed message
                            // is reported.
                            LLog.e("UGSDK", "api request failed");
                            onLoginFailed("NaverLogin fail. api request failed.");
                        }
                    });
                } else {
                    LLog.e("UGSDK", "NaverLogin fail. " + NaverIdLoginSDK.INSTANCE.getState() +
                                    "errorDesc: " + NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                    // The caller sees only the error description. The state itself appears only in
                    // the log.
                    onLoginFailed("NaverLogin fail. errorDesc: " + NaverIdLoginSDK.INSTANCE.getLastErrorDescription());
                }
            }

            // The SDK's code is only logged; the listener gets -1 and the SDK message, the same as
            // in onError.
            @Override
            public void onFailure(int code, String message) {
                LLog.e("UGSDK", "NaverLogin fail. onFailure code: " + code + ";msg: " + message);
                onLoginFailed(message);
            }

            @Override
            public void onError(int code, String message) {
                LLog.e("UGSDK", "NaverLogin fail. onError code: " + code + ";msg: " + message);
                onLoginFailed(message);
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        // Logs out through the SDK without notifying any listener; the activity argument is not
        // used.
        NaverIdLoginSDK.INSTANCE.logout();
    }

    /**
     * Same contract as the other plugins: code -1 with the given message. Nothing is sent if no
     * login ran or the listener has been collected.
     */
    private void onLoginFailed(String msg) {
        if (listener != null && listener.get() != null) {
            listener.get().onSocialLoginFailed(-1, msg);
        }
    }
}
