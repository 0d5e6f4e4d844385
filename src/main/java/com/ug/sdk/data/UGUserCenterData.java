/*
 * The user-center info (/user/center): whether contact is open, and the help contacts.
 */
package com.ug.sdk.data;

/**
 * The contact flag is stored as an int but read only through isContactOpen as a boolean.
 */
public class UGUserCenterData {

    /**
     * When unset it is 0, which isContactOpen reports as closed.
     */
    private int contactOpen;
    private String email;
    private String facebook;
    private String twitter;

    public boolean isContactOpen() {
        // Only exactly 1 means open; 0, 2 or -1 all give false.
        return contactOpen == 1;
    }

    public void setContactOpen(int contactOpen) {
        this.contactOpen = contactOpen;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
    }
}
