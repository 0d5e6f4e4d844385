// Stand-in for Play Games Services v2's Player: id and name derived from the account (an email).
package com.google.android.gms.games;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class Player {

    private final String account;

    Player(String account) {
        this.account = account;
    }

    public String getPlayerId() {
        return "a_" + Long.toUnsignedString(UUID.nameUUIDFromBytes(account.getBytes(StandardCharsets.UTF_8)).getLeastSignificantBits());
    }

    public String getDisplayName() {
        return account.split("@")[0];
    }
}
