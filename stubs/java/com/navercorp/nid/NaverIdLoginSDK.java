// Stand-in for the Naver login SDK's NaverIdLoginSDK: authenticate signs in the account named by the stub setting
// stub.naver.account (unset: the user cancels) and issues the access token "naver.<account>", which the backend
// stand-in's /v1/nid/me maps back to the account id; callbacks run on the main looper.
package com.navercorp.nid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.navercorp.nid.oauth.NidOAuthLoginState;
import com.navercorp.nid.oauth.OAuthLoginCallback;

import stubs.StubSettings;

public final class NaverIdLoginSDK {

    public static final NaverIdLoginSDK INSTANCE = new NaverIdLoginSDK();

    private volatile NidOAuthLoginState state = NidOAuthLoginState.NEED_INIT;
    private volatile String accessToken;
    private volatile String lastErrorDescription;

    private NaverIdLoginSDK() {
    }

    public void initialize(Context context, String clientId, String clientSecret, String clientName) {
        state = NidOAuthLoginState.NEED_LOGIN;
    }

    public void authenticate(Context context, OAuthLoginCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            String account = StubSettings.get("stub.naver.account");
            if (account == null) {
                lastErrorDescription = "user_cancel";
                callback.onFailure(0, "user_cancel (no Naver account set)");
                return;
            }
            accessToken = "naver." + account;
            state = NidOAuthLoginState.OK;
            callback.onSuccess();
        });
    }

    public NidOAuthLoginState getState() {
        return state;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLastErrorDescription() {
        return lastErrorDescription;
    }

    public void logout() {
        accessToken = null;
        state = NidOAuthLoginState.NEED_LOGIN;
    }
}
