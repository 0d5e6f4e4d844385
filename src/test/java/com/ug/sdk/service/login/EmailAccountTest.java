/*
 * Covers email accounts end to end through the Unity host: sign-up with an emailed code, email
 * login with its field checks and a password reset, the auto-login dialog for a saved user, and a
 * guest upgraded to email. Codes come from BackendServer.getLastEmailCode, which the test can read
 * because the runner loads the server outside the sandbox. inited, register and newEmail are
 * shared with other tests: each test starts from a new install, registers a random address so runs
 * don't collide, and reads the user's JSON from the second field of the OnLoginSuc message.
 */
package com.ug.sdk.service.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.ug.sdk.bridge.unity.LoginTest;
import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.store.UserStore;
import com.ug.sdk.ui.activities.OneLoginActivity;
import com.ug.sdk.ui.activities.VisitorUpgradeActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import stubs.server.BackendServer;

@RunWith(UnityHostRunner.class)
public class EmailAccountTest {

    private static final String PASSWORD = "secret1";

    @Test
    public void registeringWithTheEmailedCodeLogsIn() throws Exception {
        UnityHost host = inited();
        String email = newEmail();
        JSONObject user = register(host, email);
        assertEquals("2", user.getString("accountType"));
        assertEquals(email, user.getString("loginName"));
        // The id in the payload must be the one the SDK stored as logged in.
        assertEquals(user.getString("userID"), UserStore.getInstance().getLoginedUser().getUid());
    }

    @Test
    public void emailLoginChecksFieldsShowsTheServersRefusalAndLogsInAfterAPasswordReset() throws Exception {
        UnityHost host = inited();
        String email = newEmail();
        String uid = register(host, email).getString("userID");
        host.call("logout");
        // Waiting for OnLogout lets the logout finish before login is called again.
        host.await("OnLogout");
        UGLoginManager.getInstance().login(host.activity);
        host.idle();
        host.tap("ug_tv_goto_email");
        // the email comes back from the saved email account, the password is not kept
        assertEquals(email, ((TextView) host.view("ug_email_login_username")).getText().toString());
        assertEquals("", ((TextView) host.view("ug_email_login_password")).getText().toString());
        // An empty password is refused on the device before any request is sent, so the toast is
        // read at once without waiting.
        host.type("ug_email_login_password", "");
        host.tap("ug_email_btn_login");
        assertEquals("Please enter a password", ShadowToast.getTextOfLatestToast());
        host.type("ug_email_login_password", "wrong");
        host.tap("ug_email_btn_login");
        // A wrong password does reach the server, so this toast is polled for.
        host.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), "the server's message");

        host.tap("ug_email_forget");
        host.type("ug_find_email", email);
        host.tap("ug_find_btn_ok");
        // the screen is rebuilt (a rotation) on the code page and keeps where it is in the reset
        host.waitUntil(() -> shown(host, "ug_email_code"), "the email code page");
        host.recreate();
        // enterEmailedCode waits for the code field again, so it also checks that the page came
        // back after the rebuild.
        enterEmailedCode(host, email);
        host.type("ug_reset_password", "secret2");
        host.type("ug_reset_password2", "secret2");
        host.tap("ug_reset_btn_ok");
        // A successful reset returns to the email login page, where the new password must log into
        // the uid that was registered.
        host.waitUntil(() -> shown(host, "ug_email_btn_login"), "the email login page again");
        host.type("ug_email_login_password", "secret2");
        host.tap("ug_email_btn_login");
        assertEquals(uid, new JSONObject(host.await("OnLoginSuc")[1]).getString("userID"));
    }

    @Test
    public void savedUserIsLoggedInByTheAutoLoginDialogUnlessTheAccountIsChanged() throws Exception {
        UnityHost host = inited();
        String uid = host.login();
        host.tap("ug_confirm_cancel"); // the guest's bind prompt
        UGLoginManager.getInstance().login(host.activity);
        host.idle();
        // The dialog names the uid; if the text is missing, the assertion message lists what the
        // screen shows.
        assertTrue(host.texts().toString(), host.texts().contains("Logging in as " + uid + "…"));
        // No tap is made: the dialog logs in on its own.
        assertEquals(uid, new JSONObject(host.await("OnLoginSuc")[1]).getString("userID"));

        UGLoginManager.getInstance().login(host.activity);
        host.idle();
        host.tap("ug_auto_login_change");
        assertTrue(host.frontActivity() instanceof OneLoginActivity);
        // Changing the account drops the logged-in user at once.
        assertNull(UserStore.getInstance().getLoginedUser());
        // the dialog's delayed login does not run once the account is changed
        long end = System.currentTimeMillis() + 2500;
        host.waitUntil(() -> System.currentTimeMillis() > end, "the auto login delay");
        // The count must stay at the two successes that came before the change: host.login and the
        // first auto login.
        assertEquals(2, count("OnLoginSuc"));
    }

    @Test
    public void guestFromTheLoginScreenStaysOnTheVisitorPageAndUpgradesToEmail() throws Exception {
        UnityHost host = inited();
        UGLoginManager.getInstance().login(host.activity);
        host.idle();
        host.tap("ug_btn_visitor");
        host.waitUntil(() -> host.frontActivity() instanceof VisitorUpgradeActivity, "the visitor page");
        long end = System.currentTimeMillis() + 1000;
        host.waitUntil(() -> System.currentTimeMillis() > end, "a second");
        assertTrue(host.frontActivity() instanceof VisitorUpgradeActivity);
        // The visitor page stays up for a second with no OnLoginSuc, so a guest started from the
        // login screen is not yet reported to the game.
        assertEquals(0, count("OnLoginSuc"));
        // The game has had no message to take the guest uid from, so it is read from
        // UGLoginManager.
        String guestUid = UGLoginManager.getInstance().getCurrLoginUser().getUid();

        host.tap("ug_btn_upgrade");
        host.tap("ug_tv_goto_email"); // the bind page offers email too
        String email = newEmail();
        fillSignUp(host, email);
        host.waitUntil(() -> shown(host, "ug_email_code"), "the email code page");
        host.recreate();
        enterEmailedCode(host, email);
        JSONObject user = new JSONObject(host.await("OnLoginSuc")[1]);
        // The upgrade keeps the guest's uid and adds the email as loginName.
        assertEquals(guestUid, user.getString("userID"));
        assertEquals(email, user.getString("loginName"));
    }

    /** Init in sandbox, on a new install. */
    public static UnityHost inited() throws Exception {
        return LoginTest.firstStart().init();
    }

    /** Registers the email from the login screen of UGLoginManager.login and returns the OnLoginSuc payload. */
    public static JSONObject register(UnityHost host, String email) throws Exception {
        // This starts from the login screen, so the caller must have no saved user; with one, the
        // auto-login dialog shows instead, as the test above shows.
        UGLoginManager.getInstance().login(host.activity);
        host.idle();
        host.tap("ug_tv_goto_email");
        host.tap("ug_email_create");
        fillSignUp(host, email);
        enterEmailedCode(host, email);
        return new JSONObject(host.await("OnLoginSuc")[1]);
    }

    public static String newEmail() {
        return UUID.randomUUID().toString().substring(0, 8) + "@example.com";
    }

    private static void fillSignUp(UnityHost host, String email) {
        host.type("ug_email_signup_username", email);
        // Both fields get PASSWORD ("secret1"); UserCenterTest types that value as the old
        // password.
        host.type("ug_email_signup_password", PASSWORD);
        host.type("ug_email_signup_password2", PASSWORD);
        host.tap("ug_email_btn_signup");
    }

    /** Waits for the code page, then enters the code the server mailed. */
    private static void enterEmailedCode(UnityHost host, String email) {
        host.waitUntil(() -> shown(host, "ug_email_code"), "the email code page");
        // The code is read only once the page is up, that is, after the sign-up or reset that
        // makes the server send it.
        host.type("ug_email_code", BackendServer.getLastEmailCode(email));
        host.tap("ug_email_code_btn_ok");
    }

    private static boolean shown(UnityHost host, String id) {
        try {
            // host.view throws AssertionError when the id is not on screen; this turns that into
            // false so a waitUntil poll can keep going.
            return host.view(id).isShown();
        } catch (AssertionError e) {
            return false;
        }
    }

    private static long count(String method) {
        // Holding the list's lock keeps it from changing while it is counted.
        synchronized (UnityPlayer.messages) {
            // m[1] holds each message's method name, so this counts how often the game was sent
            // that method.
            return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).count();
        }
    }
}
