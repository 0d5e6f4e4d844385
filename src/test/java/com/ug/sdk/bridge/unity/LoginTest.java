/*
 * Covers the login call from Unity. A first run registers a guest, and a later login reuses its
 * saved token. A saved token the server refuses leads to the social login screen. A config with
 * login switched off fails the call. Calls made while init waits are answered once it is done.
 * firstStart wipes the SDK's preferences and GUtils.tempUid to give each test a new install.
 * inited starts the host, inits with the given JSON and returns after OnInitSuc.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ug.sdk.common.utils.GUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.data.UGUser;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.activities.SocialDialogLoginActivity;
import com.ug.sdk.ui.activities.SocialLoginActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(UnityHostRunner.class)
public class LoginTest {

    @Test
    public void firstStartRegistersGuestAndNextLoginUsesTheSavedToken() throws Exception {
        UnityHost host = firstStart();
        host.init();
        host.call("login");
        JSONObject guest = new JSONObject(host.await("OnLoginSuc")[1]);
        // accountType 1 is the guest and newAccount 1 marks a registration. The login name is
        // Guest followed by the id, for example Guest42 for user 42.
        assertEquals("1", guest.getString("accountType"));
        assertEquals("1", guest.getString("newAccount"));
        assertEquals("Guest" + guest.getString("userID"), guest.getString("loginName"));
        // The SDK saved the same token it sent to Unity.
        assertEquals(guest.getString("token"), UserStore.getInstance().getLoginedUser().getToken());
        host.tap("ug_confirm_cancel"); // the guest's bind prompt
        host.call("login");
        JSONObject again = new JSONObject(host.await("OnLoginSuc")[1]);
        // The same user id with newAccount 0 shows this login came from the saved user.
        assertEquals(guest.getString("userID"), again.getString("userID"));
        assertEquals("0", again.getString("newAccount"));
        // a new registration would have been given a new token
        assertEquals(guest.getString("token"), again.getString("token"));
    }

    @Test
    public void refusedSavedTokenOpensSocialLoginWhereGoogleSignsIn() throws Exception {
        UnityHost host = UnityHost.start().init();
        // The saved user carries a token the server refuses, so login cannot reuse it and falls
        // back to social login.
        UGUser saved = new UGUser();
        saved.setUid("1");
        saved.setToken("expired");
        UserStore.getInstance().saveLoginedUser(1, saved);
        host.call("login");
        host.waitUntil(() -> host.frontActivity() instanceof SocialLoginActivity, "the social login screen");
        host.tap("ug_layout_login_google");
        // signIn answers the Google sign-in that the tap started. accountType 3 is the Google
        // account.
        host.signIn();
        JSONObject user = new JSONObject(host.await("OnLoginSuc")[1]);
        assertEquals("3", user.getString("accountType"));
        assertEquals(user.getString("userID"), UserStore.getInstance().getLoginedUser().getUid());
        assertFalse(host.frontActivity() instanceof SocialLoginActivity);
    }

    @Test
    @UnityHostRunner.ServerConfig({"loginState", "0"})
    public void loginSwitchedOffInConfigFailsWith6665() throws Exception {
        // CHANGED_ENV forces a new config fetch, so the loginState 0 from the annotation is the
        // value in force.
        UnityHost host = inited(InitTest.CHANGED_ENV);
        host.call("login");
        assertEquals("6665", new JSONObject(host.await("OnLoginFailed")[1]).getString("code"));
    }

    @Test
    public void loginCalledDuringInitIsReplayedAsLogin() throws Exception {
        UnityHost host = firstStart();
        // in one turn of the main thread, while init waits for its config fetch; the later call wins
        host.activity.init(InitTest.CHANGED_ENV);
        host.activity.loginWithDialog();
        host.activity.login();
        // The guest login result arrived and no dialog login screen was started, so only the last
        // call took effect.
        assertEquals("1", new JSONObject(host.await("OnLoginSuc")[1]).getString("accountType"));
        assertFalse(host.started(SocialDialogLoginActivity.class));
    }

    /**
     * Starts the Unity host as on a new install: the SDK's preferences (StoreUtils keeps them from the class's
     * earlier tests) and the guest id it holds are gone.
     */
    public static UnityHost firstStart() {
        UnityHost host = UnityHost.start();
        // commit writes synchronously, so the cleared preferences are in place before the test
        // goes on.
        StoreUtils.getSharedPreferences(host.activity).edit().clear().commit();
        // tempUid is static, so it outlives the preference file and has to be nulled on its own.
        GUtils.tempUid = null;
        return host;
    }

    static UnityHost inited(String initJson) throws Exception {
        UnityHost host = UnityHost.start();
        host.call("init", initJson);
        host.await("OnInitSuc");
        return host;
    }
}
