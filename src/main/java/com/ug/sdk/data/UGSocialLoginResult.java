/*
 * The account a social platform (or guest login) signed in, to be exchanged for an SDK login.
 */
package com.ug.sdk.data;

/**
 * Every field is final and set only by the constructor, with no setters, so a result never changes
 * after it is made.
 */
public class UGSocialLoginResult {

    private final int loginType;
    private final String accountID;
    private final String loginName;
    private final String loginEmail;
    private final String extraData;

    /**
     * No argument is checked; nulls are stored and returned as they are, and loginType is a plain
     * int whose meaning comes from the caller.
     */
    public UGSocialLoginResult(int loginType, String accountID, String loginName, String loginEmail, String extraData) {
        this.loginType = loginType;
        this.accountID = accountID;
        this.loginName = loginName;
        this.loginEmail = loginEmail;
        this.extraData = extraData;
    }

    public int getLoginType() {
        return loginType;
    }

    public String getAccountID() {
        return accountID;
    }

    public String getLoginName() {
        return loginName;
    }

    public String getLoginEmail() {
        return loginEmail;
    }

    public String getExtraData() {
        return extraData;
    }
}
