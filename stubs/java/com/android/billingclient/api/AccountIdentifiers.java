// Stand-in for Play Billing's AccountIdentifiers: the ids the purchase flow was given.
package com.android.billingclient.api;

public class AccountIdentifiers {

    private final String obfuscatedAccountId;

    AccountIdentifiers(String obfuscatedAccountId) {
        this.obfuscatedAccountId = obfuscatedAccountId;
    }

    public String getObfuscatedAccountId() {
        return obfuscatedAccountId;
    }

    /** The flow params set no profile id, so there is none. */
    public String getObfuscatedProfileId() {
        return null;
    }
}
