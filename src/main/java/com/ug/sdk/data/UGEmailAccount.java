/*
 * An email account (email and password); its email is saved to fill in the email login form.
 */
package com.ug.sdk.data;

public class UGEmailAccount {

    private final String email;
    private final String password;

    public UGEmailAccount(String email, String password) {
        this.email = email;
        this.password = password;
    }

    public String getEmail() {
        return email;
    }

    public String getPassword() {
        return password;
    }
}
