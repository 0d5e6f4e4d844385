/*
 * Drives account deletion through the Unity host. A guest logs in, deletes its account and
 * confirms, and the game gets OnLogout. On the next login the removal prompt appears: cancelling
 * it logs out again, while OK keeps the account and logs in with the same user id. awaitPrompt
 * polls because the prompt is not on screen as soon as login is called.
 */
package com.ug.sdk.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ug.sdk.UGPlatform;
import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.service.login.EmailAccountTest;
import com.ug.sdk.store.UserStore;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(UnityHostRunner.class)
public class AccountRemovalTest {

    @Test
    public void deletedAccountLogsOutAndItsNextLoginAsksWhetherToKeepIt() throws Exception {
        UnityHost host = EmailAccountTest.inited();
        String uid = host.login();
        host.tap("ug_confirm_cancel"); // the guest's bind prompt
        UGPlatform.getInstance().deleteCurrentAccount(host.activity);
        host.idle();
        host.tap("ug_confirm_ok");
        host.await("OnLogout");
        assertNull(UserStore.getInstance().getLoginedUser());

        // the guest's account is pending removal: declining the prompt logs out
        host.call("login");
        awaitPrompt(host);
        host.tap("ug_confirm_cancel");
        host.await("OnLogout");
        // keeping it cancels the removal and logs in
        host.call("login");
        awaitPrompt(host);
        host.tap("ug_confirm_ok");
        assertEquals(uid, new JSONObject(host.await("OnLoginSuc")[1]).getString("userID"));
    }

    private static void awaitPrompt(UnityHost host) {
        host.waitUntil(() -> {
            try {
                // host.view fails with an AssertionError while the prompt is absent; catching it
                // counts as "not yet", so waitUntil keeps polling.
                return host.view("ug_cancel_account_prompt").isShown();
            } catch (AssertionError e) {
                return false;
            }
        }, "the removal prompt");
    }
}
