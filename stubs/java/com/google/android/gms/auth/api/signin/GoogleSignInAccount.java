// Stand-in for Google Sign-In's GoogleSignInAccount: the account named by the stub setting stub.google.account
// (an email); the id and display name are derived from it.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class GoogleSignInAccount {

    private final String email;
    private final String id;
    private final String idToken;

    GoogleSignInAccount(String email, String serverClientId) {
        this.email = email;
        this.id = Long.toUnsignedString(UUID.nameUUIDFromBytes(email.getBytes(StandardCharsets.UTF_8)).getMostSignificantBits());
        this.idToken = serverClientId == null ? null : "google." + id;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return email.split("@")[0];
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }

    /** Issued only when the options requested an ID token. */
    public String getIdToken() {
        return idToken;
    }
}
