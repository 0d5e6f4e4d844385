/*
 * Keeps the logged-in user (uid, name, login name, token and login type) across starts, as Base64
 * of a JSON object in the StoreUtils prefs, so the next login can reuse its token.
 */
package com.ug.sdk.store;

import android.text.TextUtils;

import com.ug.sdk.app.ApplicationHolder;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.Base64;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserStore {

    private static final String KEY = "ug.logined.user";
    private static UserStore instance;

    private UserStore() {
    }

    public static UserStore getInstance() {
        if (instance == null) {
            instance = new UserStore();
        }
        return instance;
    }

    /**
     * @return the saved user, or null when none is saved
     */
    public UGUser getLoginedUser() {
        // An empty or missing entry means no user has been saved.
        String content = StoreUtils.getString(ApplicationHolder.getCurrApplication(), KEY);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        try {
            // The stored value is Base64 of the JSON text, so it is decoded before parsing; any
            // decode or parse error returns null.
            JSONObject json = new JSONObject(Base64.decode(content));
            UGUser user = new UGUser();
            // uid and token are read with getString, so a saved user missing either one reads back
            // as no user. Name and login name fall back to empty, and accountType falls back to 0.
            user.setUid(json.getString("uid"));
            user.setName(json.optString("name"));
            user.setLoginName(json.optString("loginName"));
            user.setToken(json.getString("token"));
            user.setAccountType(json.optInt("accountType"));
            return user;
        } catch (Exception e) {
            LLog.e("UGSDK", "read logined user failed. " + e);
            return null;
        }
    }

    /**
     * The loginType argument, not the user's own account type, is stored as accountType and
     * becomes the user's account type on the next read.
     */
    public void saveLoginedUser(int loginType, UGUser user) {
        try {
            JSONObject json = new JSONObject();
            // JSONObject.put with a null value removes the key, so a user with a null uid or token
            // saves an entry that reads back as null.
            json.put("uid", user.getUid());
            json.put("name", user.getName());
            json.put("loginName", user.getLoginName());
            json.put("token", user.getToken());
            json.put("accountType", loginType);
            StoreUtils.putString(ApplicationHolder.getCurrApplication(), KEY, Base64.encode(json.toString()));
        } catch (JSONException e) {
            LLog.e("UGSDK", "save logined user failed. " + e);
        }
    }

    public void deleteLoginedUser() {
        StoreUtils.delete(ApplicationHolder.getCurrApplication(), KEY);
    }
}
