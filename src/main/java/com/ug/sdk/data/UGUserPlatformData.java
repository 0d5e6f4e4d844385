/*
 * One social platform of a user (/user/userInfo platforms): its account type and whether it is
 * bound.
 */
package com.ug.sdk.data;

public class UGUserPlatformData {

    private String name;
    private int accountType;
    private int bindingState;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    /**
     * @return true when bound (state 1)
     */
    public boolean getBindingState() {
        return bindingState == 1;
    }

    public void setBindingState(int bindingState) {
        this.bindingState = bindingState;
    }

    @Override
    public String toString() {
        return "UGUserPlatformData{" +
                "name='" + name + '\'' +
                ", accountType=" + accountType +
                ", bindingState=" + bindingState +
                '}';
    }
}
