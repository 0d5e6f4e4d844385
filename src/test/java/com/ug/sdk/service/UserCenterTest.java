/*
 * Opens the user center through SDKManager for a logged-in account and works it by taps. An email
 * account sees its id, has no bind item, and changes its password after the server refuses a wrong
 * old one. A guest's help page shows the server's contacts, whose taps leave the app as intents
 * that the host records, and logout closes the center. open waits for the activity and then idles,
 * so pending work runs before any view is read.
 */
package com.ug.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.service.login.EmailAccountTest;
import com.ug.sdk.ui.activities.UserCenterActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(UnityHostRunner.class)
public class UserCenterTest {

    @Test
    public void emailAccountChangesItsPassword() throws Exception {
        UnityHost host = EmailAccountTest.inited();
        String email = EmailAccountTest.newEmail();
        JSONObject user = EmailAccountTest.register(host, email);
        open(host);
        assertEquals(user.getString("userID"), text(host, "ug_account_id"));
        // For an email account the bind item is GONE, not merely hidden.
        assertEquals(View.GONE, host.view("ug_item_bind").getVisibility());
        host.tap("ug_item_pwd_change");
        host.type("ug_old_password", "wrong");
        host.type("ug_email_new_password", "secret2");
        host.type("ug_email_new_password2", "secret2");
        host.tap("ug_email_btn_ok");
        // The refusal comes back from the server, so its toast is polled for rather than read at
        // once.
        host.waitUntil(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()), "the server's message");
        // Only the old password is typed again; both new-password fields still hold secret2.
        host.type("ug_old_password", "secret1");
        host.tap("ug_email_btn_ok");
        host.waitUntil(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()), "the change");
        // After the change the page goes back to the user center's item list.
        host.waitUntil(() -> host.view("ug_item_pwd_change").isShown(), "the user center page again");
    }

    @Test
    public void helpShowsTheServersContactsAndLogoutCloses() throws Exception {
        UnityHost host = EmailAccountTest.inited();
        host.login();
        host.tap("ug_confirm_cancel"); // the guest's bind prompt
        open(host);
        host.tap("ug_help_title");
        assertEquals("support@localhost", text(host, "ug_help_email"));
        host.tap("ug_help_email");
        // The mail tap starts an activity outside the app, so the test takes the last intent the
        // host recorded.
        Intent mail = host.outsideIntents.get(host.outsideIntents.size() - 1);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("support@localhost", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        host.tap("ug_help_fb");
        assertEquals("https://localhost/facebook", host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
        host.tap("ug_btn_back");
        host.tap("ug_logout_btn");
        host.await("OnLogout");
        // Logout must also close the user center.
        assertTrue(!(host.frontActivity() instanceof UserCenterActivity));
    }

    private static void open(UnityHost host) {
        SDKManager.getInstance().showAccountCenter(host.activity);
        host.waitUntil(() -> host.frontActivity() instanceof UserCenterActivity, "the user center");
        host.idle();
    }

    private static String text(UnityHost host, String id) {
        return ((TextView) host.view(id)).getText().toString();
    }
}
