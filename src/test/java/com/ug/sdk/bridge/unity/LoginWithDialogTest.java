/*
 * Tests loginWithDialog, the Unity call that shows the SDK's login dialog. On a first run the SDK
 * logs a guest in by itself and stores first_login as false. Once first_login is false and the
 * store has set the Korea region, the dialog shows only the google, kakao, naver and guest rows.
 * Each of those rows reports its own accountType. A type with no login component is refused with a
 * toast, and back cancels with a failure.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.service.login.ISocialLoginResultListener;
import com.ug.sdk.service.login.UGLoginManager;
import com.ug.sdk.ui.activities.SocialDialogLoginActivity;
import com.ug.sdk.ui.base.BaseFragmentActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(UnityHostRunner.class)
public class LoginWithDialogTest {

    @Test
    public void firstRunLogsInAGuestByItself() throws Exception {
        UnityHost host = LoginTest.firstStart();
        host.init();
        host.call("loginWithDialog");
        assertEquals("1", new JSONObject(host.await("OnLoginSuc")[1]).getString("accountType"));
        // The default true comes back only when nothing is stored, so false means the SDK wrote
        // first_login.
        assertFalse(StoreUtils.getBoolean(host.activity, "first_login", true));
        assertFalse(host.frontActivity() instanceof SocialDialogLoginActivity);
    }

    @Test
    public void eachConfiguredRowLogsInWithItsAccount() throws Exception {
        UnityHost host = dialogReady();
        // Each pair holds a row's view id and the accountType its login must report.
        String[][] rows = {{"ug_layout_login_google", "3"}, {"ug_layout_login_kakao", "10"},
                {"ug_layout_login_naver", "11"}, {"ug_layout_login_guest", "1"}};
        // Logging out after each row leaves no saved user, so the next loginWithDialog shows the
        // dialog again.
        for (String[] row : rows) {
            host.call("loginWithDialog");
            for (String hidden : new String[]{"apple", "facebook", "huawei", "twitter", "line"}) {
                assertEquals(hidden, View.GONE, host.view("ug_layout_login_" + hidden).getVisibility());
            }
            assertEquals(View.GONE, host.view("ug_layout_auto_login").getVisibility());
            assertEquals("Welcome", ((TextView) host.view("ug_login_dialog_tv")).getText().toString());
            assertEquals(row[0], View.VISIBLE, host.view(row[0]).getVisibility());
            host.tap(row[0]);
            // Only the google row needs a sign-in answered; the other rows finish on the tap.
            if (row[1].equals("3")) {
                host.signIn();
            }
            assertEquals(row[0], row[1], new JSONObject(host.await("OnLoginSuc")[1]).getString("accountType"));
            assertFalse(host.frontActivity() instanceof SocialDialogLoginActivity);
            host.call("logout");
            host.await("OnLogout");
        }
    }

    @Test
    public void unsupportedTypeIsRefusedAndBackCancels() throws Exception {
        UnityHost host = dialogReady();
        host.call("loginWithDialog");
        FragmentActivity dialog = (FragmentActivity) host.frontActivity();
        // The dialog's first fragment receives the rows' login results, so it is passed to the
        // login manager the way a row would pass it.
        ISocialLoginResultListener rows = (ISocialLoginResultListener) dialog.getSupportFragmentManager().getFragments().get(0);
        // Facebook (4) has no login component here
        UGLoginManager.getInstance().loginForSocialPlatform((BaseFragmentActivity) dialog, 4, rows);
        // idle lets the looper show the toast before it is read.
        host.idle();
        assertEquals("curr login type not support.4", ShadowToast.getTextOfLatestToast());
        host.back();
        // Back closes the dialog and reports code 6661 to Unity.
        assertEquals("6661", new JSONObject(host.await("OnLoginFailed")[1]).getString("code"));
        assertFalse(host.frontActivity() instanceof SocialDialogLoginActivity);
    }

    /** Inited, past the first run, with no saved user, and the store has told the SDK it is in Korea. */
    private static UnityHost dialogReady() throws Exception {
        UnityHost host = LoginTest.firstStart();
        // first_login false skips the guest login a first run does by itself.
        StoreUtils.putBoolean(host.activity, "first_login", false);
        host.init();
        // Polls until the store's answer has set isKorean, which decides the rows the dialog
        // shows.
        host.waitUntil(() -> GlobalConfig.getInstance().isKorean(), "the store's region");
        return host;
    }
}
