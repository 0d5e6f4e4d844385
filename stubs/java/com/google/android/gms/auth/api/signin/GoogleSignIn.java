// Stand-in for Google Sign-In's GoogleSignIn: the result of the sign-in Intent is the account named by the stub
// setting stub.google.account; with none set, or with no result data (a cancel), sign-in fails with an ApiException.
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stubs.StubSettings;

public final class GoogleSignIn {

    static final String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    private static final int SIGN_IN_CANCELLED = 12501;

    // Options of the last client; the ID token is issued for their web client id.
    private static GoogleSignInOptions lastOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        lastOptions = options;
        return new GoogleSignInClient(context);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = StubSettings.get("stub.google.account");
        if (data == null || email == null) {
            return Tasks.forException(new ApiException(SIGN_IN_CANCELLED, "Sign in cancelled (no Google account chosen)"));
        }
        return Tasks.forResult(new GoogleSignInAccount(email, lastOptions.serverClientId));
    }
}
