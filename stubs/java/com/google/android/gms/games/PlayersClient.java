// Stand-in for Play Games Services v2's PlayersClient: the player of the account named by stub.google.account.
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import stubs.StubSettings;

public class PlayersClient {

    private static final int SIGN_IN_REQUIRED = 4;

    PlayersClient() {
    }

    public Task<Player> getCurrentPlayer() {
        String account = StubSettings.get("stub.google.account");
        if (account == null) {
            return Tasks.forException(new ApiException(SIGN_IN_REQUIRED, "Player is not signed in"));
        }
        return Tasks.forResult(new Player(account));
    }
}
