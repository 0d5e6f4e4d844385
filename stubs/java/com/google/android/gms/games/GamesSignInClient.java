// Stand-in for Play Games Services v2's GamesSignInClient: signed in when the stub setting stub.google.account is set.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

import stubs.StubSettings;

public class GamesSignInClient {

    private static final int SIGN_IN_REQUIRED = 4;

    GamesSignInClient() {
    }

    public Task<AuthenticationResult> isAuthenticated() {
        return Tasks.forResult(new AuthenticationResult(StubSettings.get("stub.google.account") != null));
    }

    /** A one-time server auth code for the signed-in player. */
    public Task<String> requestServerSideAccess(String serverClientId, boolean forceRefreshToken) {
        if (StubSettings.get("stub.google.account") == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "Player is not signed in"));
        }
        return Tasks.forResult("4/" + UUID.randomUUID());
    }
}
