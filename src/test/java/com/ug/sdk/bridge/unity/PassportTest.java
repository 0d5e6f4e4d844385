/*
 * Exercises the passport for a logged-in guest in the Korea region: logout, binding and unbinding
 * platforms, switching account, deleting the account, and the sandbox parameter screen. guest()
 * builds the starting state for each test. openPassport opens the screen through showUserCenter
 * and returns its activity. Most actions close that activity, and isFinishing on it tells when an
 * action has done so. The bind test puts fresh Google and Kakao account names in system properties
 * so that no earlier bind already owns them.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.activities.PassportActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.UUID;

@RunWith(UnityHostRunner.class)
public class PassportTest {

    @Test
    public void logoutSendsOnLogoutAndForgetsTheSavedUser() throws Exception {
        UnityHost host = guest();
        host.call("logout");
        host.await("OnLogout");
        // Both the stored user and the login manager's state are cleared.
        assertNull(UserStore.getInstance().getLoginedUser());
        assertFalse(UGLoginManager.getInstance().isUserAlreadyLogin());
    }

    @Test
    public void passportShowsTheAccountAndBindsAndUnbindsPlatforms() throws Exception {
        // Google and Kakao accounts that no other account has bound
        System.setProperty("stub.google.account", UUID.randomUUID() + "@gmail.com");
        // >>> 1 drops the sign bit, so the number is never negative; for example -2 becomes 2^63 -
        // 1.
        System.setProperty("stub.kakao.account", "kakao-" + (UUID.randomUUID().getMostSignificantBits() >>> 1));
        // finally clears both properties even when an assertion fails, so later tests get their
        // default accounts.
        try {
            bindAndUnbind();
        } finally {
            System.clearProperty("stub.google.account");
            System.clearProperty("stub.kakao.account");
        }
    }

    private static void bindAndUnbind() throws Exception {
        UnityHost host = guest();
        String uid = UGLoginManager.getInstance().getCurrLoginUser().getUid();
        Activity passport = openPassport(host);
        // The label is UID: followed by the logged-in guest's id.
        assertEquals("UID:" + uid, ((TextView) host.view("ug_passport_uid")).getText().toString());
        // The bind tips show while no platform is bound.
        assertEquals(View.VISIBLE, host.view("ug_passport_bind_tips_tv").getVisibility());
        for (String hidden : new String[]{"apple", "fb", "huawei", "twitter", "line"}) {
            assertEquals(hidden, View.GONE, host.view("ug_passport_" + hidden).getVisibility());
        }
        for (String platform : new String[]{"google", "kakao", "naver"}) {
            assertEquals(platform, View.VISIBLE, host.view("ug_passports_bind_" + platform).getVisibility());
        }

        host.tap("ug_passports_bind_google");
        host.signIn();
        // OnVisitorUpgrade keeps the same user id: the guest was upgraded, not replaced.
        assertEquals(uid, new JSONObject(host.await("OnVisitorUpgrade")[1]).getString("userID"));
        host.waitUntil(passport::isFinishing, "the passport to close");

        // Google is the only binding: it cannot be unbound
        openPassport(host);
        assertEquals(View.GONE, host.view("ug_passport_bind_tips_tv").getVisibility());
        assertEquals(View.VISIBLE, host.view("ug_passports_not_unbind_google").getVisibility());
        passport = host.frontActivity();
        host.sleep(1000); // a second after the last sign-in started, as a player takes
        // The kakao bind finishes on the tap; there is no sign-in to answer.
        host.tap("ug_passports_bind_kakao");
        host.await("OnVisitorUpgrade");
        host.waitUntil(passport::isFinishing, "the passport to close");

        passport = openPassport(host);
        // With two platforms bound, google now shows its unbind button.
        assertEquals(View.VISIBLE, host.view("ug_passports_unbind_google").getVisibility());
        host.tap("ug_passports_unbind_google");
        // Unbinding needs the confirm tap. Afterwards kakao is the only binding, so it shows as
        // not unbindable.
        host.tap("ug_passport_unbind_confirm");
        host.waitUntil(passport::isFinishing, "the passport to close");
        openPassport(host);
        assertEquals(View.VISIBLE, host.view("ug_passports_bind_google").getVisibility());
        assertEquals(View.VISIBLE, host.view("ug_passports_not_unbind_kakao").getVisibility());
    }

    @Test
    public void switchAccountLogsInTheChosenPlatform() throws Exception {
        UnityHost host = guest();
        Activity passport = openPassport(host);
        host.tap("ug_passport_switch");
        host.tap("ug_agreement_ok"); // the Korean local protocol comes first
        host.tap("ug_layout_switch_naver");
        // OnSwitchAccount carries the new user, and accountType 11 is the naver account.
        JSONObject user = new JSONObject(host.await("OnSwitchAccount")[1]);
        assertEquals("11", user.getString("accountType"));
        assertEquals(user.getString("userID"), UserStore.getInstance().getLoginedUser().getUid());
        // The passport is already finishing once the switch result has arrived.
        assertTrue(passport.isFinishing());
    }

    @Test
    public void deleteAccountLogsOutAndClosesThePassport() throws Exception {
        UnityHost host = guest();
        Activity passport = openPassport(host);
        host.tap("ug_passport_del");
        // the removal buffer is on: the dialog names its days
        assertTrue(String.join(" ", host.texts()), host.texts().stream().anyMatch(t -> t.contains("15")));
        host.tap("ug_confirm_ok");
        host.await("OnLogout");
        host.waitUntil(passport::isFinishing, "the passport to close");
        assertNull(UserStore.getInstance().getLoginedUser());
    }

    @Test
    @UnityHostRunner.ServerConfig({"accountRemoveBuffer", "0"})
    public void deleteAccountWithoutBufferShowsTheRemovalTermsFirst() throws Exception {
        UnityHost host = guest();
        Activity passport = openPassport(host);
        host.tap("ug_passport_del");
        // With accountRemoveBuffer 0, deletion goes through the removal terms, which are accepted
        // with ug_protocol_ok.
        host.tap("ug_protocol_ok");
        host.await("OnLogout");
        host.waitUntil(passport::isFinishing, "the passport to close");
    }

    @Test
    public void fiveTapsOnTheTitleInSandboxOpenTheParameterScreen() throws Exception {
        UnityHost host = guest();
        openPassport(host);
        // Four title taps leave the version hidden, and the fifth reveals it.
        for (int i = 0; i < 4; i++) {
            host.tap("ug_login_activity_tittle");
        }
        assertEquals(View.GONE, host.view("ug_passport_sdk_version").getVisibility());
        host.tap("ug_login_activity_tittle");
        assertEquals(View.VISIBLE, host.view("ug_passport_sdk_version").getVisibility());
        host.tap("ug_passport_sdk_version");
        assertEquals(View.VISIBLE, host.view("ug_parameter_visualization_list_view").getVisibility());
    }

    /** A guest is logged in (its bind prompt closed), in Korea as the store says. */
    static UnityHost guest() throws Exception {
        // firstStart followed by login registers a new guest for every test.
        UnityHost host = LoginTest.firstStart();
        host.init();
        host.login();
        // Closes the guest's bind prompt so it does not cover later screens.
        host.tap("ug_confirm_cancel");
        host.waitUntil(() -> GlobalConfig.getInstance().isKorean(), "the store's region");
        return host;
    }

    static Activity openPassport(UnityHost host) throws Exception {
        host.call("showUserCenter");
        host.waitUntil(() -> host.frontActivity() instanceof PassportActivity, "the passport");
        // idle lets the passport finish setting up its views before they are read.
        host.idle();
        return host.frontActivity();
    }
}
