// Stand-in for the Kakao SDK's UserApiClient: login signs in the account named by the stub setting stub.kakao.account
// (unset: the user cancels) and issues the access token "kakao.<id>"; callbacks run on the main looper.
package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.user.model.User;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import stubs.StubSettings;

public class UserApiClient {

    private static final UserApiClient INSTANCE = new UserApiClient();

    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile Long signedInId;

    public static UserApiClient getInstance() {
        return INSTANCE;
    }

    public boolean isKakaoTalkLoginAvailable(Context context) {
        return context.getPackageManager().getLaunchIntentForPackage("com.kakao.talk") != null;
    }

    public void loginWithKakaoTalk(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        login(callback);
    }

    private void login(Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        main.post(() -> {
            String account = StubSettings.get("stub.kakao.account");
            if (account == null) {
                callback.invoke(null, new Exception("User cancelled (no Kakao account set)"));
                return;
            }
            // Kakao ids are numbers: the digits of the account, or a number derived from it.
            String digits = account.replaceAll("\\D", "");
            signedInId = digits.isEmpty() ? (long) Math.abs(account.hashCode()) : Long.parseLong(digits);
            callback.invoke(new OAuthToken("kakao." + signedInId), null);
        });
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        main.post(() -> {
            Long id = signedInId;
            if (id == null) {
                callback.invoke(null, new Exception("Not logged in to Kakao"));
            } else {
                callback.invoke(new User(id), null);
            }
        });
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        main.post(() -> {
            signedInId = null;
            callback.invoke(null);
        });
    }
}
