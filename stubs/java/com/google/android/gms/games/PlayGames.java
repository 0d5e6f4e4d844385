// Stand-in for Play Games Services v2's PlayGames: clients for the player named by the stub setting stub.google.account.
package com.google.android.gms.games;

import android.app.Activity;

public final class PlayGames {

    private PlayGames() {
    }

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
