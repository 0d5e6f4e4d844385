/*
 * Keeps the email of the last email account that logged in, to fill in the email login form, as
 * Base64 of a JSON object in the StoreUtils prefs. The password is not kept.
 */
package com.ug.sdk.store;

import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGEmailAccount;

import org.json.JSONException;
import org.json.JSONObject;

public class EmailAccountStore {

    private static final String KEY = "ug.email.account";
    private static EmailAccountStore instance;

    private EmailAccountStore() {
    }

    public static EmailAccountStore getInstance() {
        if (instance == null) {
            instance = new EmailAccountStore();
        }
        return instance;
    }

    /**
     * @return the saved account, or null when none is saved
     */
    public UGEmailAccount getEmailAccount() {
        String content = StoreUtils.getString(ApplicationHolder.getCurrApplication(), KEY);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(Base64.decode(content));
            return new UGEmailAccount(json.optString("email"), "");
        } catch (Exception e) {
            LLog.e("UGSDK", "read email account failed. " + e);
            return null;
        }
    }

    public void saveEmailAccount(UGEmailAccount account) {
        try {
            JSONObject json = new JSONObject();
            json.put("email", account.getEmail());
            StoreUtils.putString(ApplicationHolder.getCurrApplication(), KEY, Base64.encode(json.toString()));
        } catch (JSONException e) {
            LLog.e("UGSDK", "save email account failed. " + e);
        }
    }
}
