/*
 * Opens the SDK's customer service, agreement and web pages from Unity calls and checks what each
 * page loads. pageView finds views by resource name in whatever activity is in front, and
 * loadedUrl reads the WebView's last URL from its Robolectric shadow. userInfo cuts the userInfo
 * parameter out of a URL and turns it back into JSON: plain for the service page, URL-safe Base64
 * for game pages. The billing country property is set before the class and cleared after it. The
 * Korean case sets GlobalConfig's flag only around its own calls.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.ui.activities.CustomWebActivity;
import com.ug.sdk.ui.activities.CustomerWebActivity;
import com.ug.sdk.ui.activities.ProtocolActivity;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Customer service, agreements and web pages opened from Unity. */
@RunWith(UnityHostRunner.class)
public class PagesTest {

    /**
     * The pages rename this role's keys: serverID becomes server_id on the service page and
     * serverId on game pages.
     */
    private static final String ROLE = "{\"serverID\":\"s1\",\"roleID\":\"r1\",\"roleName\":\"Hero\"}";

    /** Outside Korea the store's region leaves the server's agreement in charge (KR turns the local protocol on). */
    @BeforeClass
    public static void billingOutsideKorea() {
        // A system property lasts for the whole JVM, so the after-class method clears it again.
        System.setProperty("stub.billing.country", "US");
    }

    @AfterClass
    public static void restoreBillingCountry() {
        System.clearProperty("stub.billing.country");
    }

    private static UnityHost initedHost() throws Exception {
        UnityHost host = UnityHost.start();
        host.call("init", UnityHost.SANDBOX_INIT);
        // Awaiting either callback and checking which one came turns an init failure into a failed
        // assertion.
        assertEquals("OnInitSuc", host.await("OnInitSuc", "OnInitFailed")[0]);
        return host;
    }

    /** A view of the front page (a dialog, e.g. the guest bind prompt, may show above it). */
    private static View pageView(UnityHost host, String idName) {
        // The front activity is used because each page opens in its own activity, not in
        // host.activity.
        Activity page = host.frontActivity();
        return page.findViewById(page.getResources().getIdentifier(idName, "id", page.getPackageName()));
    }

    private static String loadedUrl(UnityHost host) {
        return shadowOf((WebView) pageView(host, "ug_protocol_content")).getLastLoadedUrl();
    }

    /** The userInfo parameter of a page URL as JSON; base64 says whether it is Base64-encoded. */
    private static JSONObject userInfo(String url, boolean base64) throws Exception {
        // Takes everything after userInfo=, which is 9 characters, up to the end of the URL, so
        // userInfo must be the last parameter. Uri.decode undoes percent-encoding before any
        // Base64 decoding.
        String value = Uri.decode(url.substring(url.indexOf("userInfo=") + 9));
        // getUrlDecoder expects the URL-safe alphabet, which uses - and _ in place of + and /.
        return new JSONObject(base64 ? new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8) : value);
    }

    @Test
    public void customServiceCenterOpensServiceUrlWithRole() throws Exception {
        UnityHost host = UnityHost.start();
        // Called with neither init nor login, and the service page still opens with the role.
        host.call("showCustomServiceCenter", ROLE);

        assertTrue(host.frontActivity() instanceof CustomerWebActivity);
        String url = loadedUrl(host);
        assertTrue(url, url.startsWith("https://localhost/customer-service/customerServiceV2/list?userInfo="));
        // The service page sends its role as plain JSON with snake_case keys.
        JSONObject role = userInfo(url, false);
        assertEquals("s1", role.getString("server_id"));
        assertEquals("r1", role.getString("role_id"));
        assertEquals("Hero", role.getString("role_name"));
    }

    @Test
    public void agreementDialogReportsDeclineThenAcceptAndKeepsVersions() throws Exception {
        UnityHost host = initedHost();
        // Removing the stored acceptance makes the dialog show instead of answering at once.
        StoreUtils.delete(host.activity, "ug.agreement");
        host.call("showUserAgreementDialog");
        assertTrue(host.texts().contains("Privacy Policy"));
        host.tap("ug_agreement_cancel");
        // A decline sends 0 as the OnPolicyResult payload.
        assertEquals("0", host.await("OnPolicyResult")[1]);

        host.call("showUserAgreementDialog");
        host.tap("ug_agreement_ok");
        assertEquals("1", host.await("OnPolicyResult")[1]);
        // After acceptance the flag is stored and the stored protocol version becomes 1.
        assertTrue(StoreUtils.getBoolean(host.activity, "ug.agreement", false));
        assertEquals(1, StoreUtils.getInt(host.activity, "ug_user_protocol_ver", 0));
    }

    @Test
    public void koreanBuildAsksTheLocalProtocolInstead() throws Exception {
        UnityHost host = initedHost();
        StoreUtils.delete(host.activity, "ug.agreement");
        // GlobalConfig is a shared instance, so finally turns the flag off even when the tap fails
        // and keeps later tests out of the Korean path.
        GlobalConfig.getInstance().setKorean(true);
        try {
            host.call("showUserAgreementDialog");
            host.tap("ug_agreement_ok");
        } finally {
            GlobalConfig.getInstance().setKorean(false);
        }
        assertEquals("1", host.await("OnPolicyResult")[1]);
        // the local protocol keeps no server agreement
        assertFalse(StoreUtils.getBoolean(host.activity, "ug.agreement", false));
    }

    @Test
    @UnityHostRunner.ServerConfig({"protocolState", "0"})
    public void withoutAgreementThePolicyIsAcceptedAtOnce() throws Exception {
        UnityHost host = initedHost();
        // Waits until the config carrying protocolState 0 has been applied, so the call sees the
        // agreement switched off.
        host.waitUntil(() -> !GlobalConfig.getInstance().isProtocolOpen(), "the server's config");
        host.call("showUserAgreementDialog");
        assertEquals("1", host.await("OnPolicyResult")[1]);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog from earlier may still exist, so only a showing one fails the check.
        assertTrue(dialog == null || !dialog.isShowing());
    }

    @Test
    public void agreementPagesOpenConfiguredUrlsAsOptionsSay() throws Exception {
        UnityHost host = UnityHost.start();
        // hideToolBar hides the whole title bar. hideTitle, used below, keeps the bar and hides
        // only the title text.
        host.call("showUserAgreementWeb", "{\"hideToolBar\":true}");
        assertTrue(host.frontActivity() instanceof ProtocolActivity);
        assertEquals("https://localhost/terms", loadedUrl(host));
        assertEquals(View.GONE, pageView(host, "ug_common_title_bg").getVisibility());

        host.call("showPrivacyAgreementWeb", "{\"hideTitle\":true}");
        assertEquals("https://localhost/privacy", loadedUrl(host));
        assertEquals(View.VISIBLE, pageView(host, "ug_common_title_bg").getVisibility());
        assertEquals(View.GONE, pageView(host, "ug_protocol_title").getVisibility());
    }

    @Test
    public void openWebViewForUrlOpensPageOrBrowserWithRoleAndLoginAsOptionsSay() throws Exception {
        UnityHost host = initedHost();
        // With no role or options, the URL opens unchanged in ProtocolActivity.
        host.call("openWebViewForUrl", "https://localhost/news");
        assertTrue(host.frontActivity() instanceof ProtocolActivity);
        assertEquals("https://localhost/news", loadedUrl(host));

        String uid = host.login();
        host.call("openWebViewForUrl", "https://localhost/event", ROLE, "{\"hideToolBar\":true}");
        assertTrue(host.frontActivity() instanceof CustomWebActivity);
        assertEquals(View.GONE, pageView(host, "ug_common_title_bg").getVisibility());
        // A page opened with a role after login gets Base64 userInfo carrying the uid and a
        // nonempty token.
        JSONObject page = userInfo(loadedUrl(host), true);
        assertEquals("s1", page.getString("serverId"));
        assertEquals(uid, page.getString("uid"));
        assertFalse(page.getString("token").isEmpty());

        // Called on the activity directly. openBrowser sends an ACTION_VIEW intent in place of a
        // page, and needLoginStatus false leaves uid out of userInfo.
        host.activity.openWebViewForUrl("https://localhost/event?a=1", ROLE, "{\"openBrowser\":true,\"needLoginStatus\":false}");
        Intent browser = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        String url = browser.getDataString();
        // The URL already has a query, so userInfo is appended after &.
        assertTrue(url, url.startsWith("https://localhost/event?a=1&userInfo="));
        JSONObject info = userInfo(url, true);
        assertEquals("r1", info.getString("roleId"));
        assertFalse(info.has("uid"));
    }
}
