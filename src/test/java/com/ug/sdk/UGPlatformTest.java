/*
 * Robolectric tests of two UGPlatform switches, seen from outside. The first sends init with
 * language ko through the Unity bridge. It then checks that the resource configuration,
 * LanguageUtils and ResourceUtils all report Korean, and it restores English afterwards. The
 * second flips isSandbox and checks GlobalConfig, the stored is_sandbox flag and the app_sandbox
 * field of the next log upload. headerOfNextUpload finds that upload by logging a unique line and
 * polling BackendServer.
 */
package com.ug.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.utils.LanguageUtils;
import com.ug.sdk.common.utils.ResourceUtils;
import com.ug.sdk.common.utils.StoreUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Locale;

import stubs.server.BackendServer;

/** UGPlatform.setLocale and isSandbox. */
@RunWith(UnityHostRunner.class)
public class UGPlatformTest {

    @Test
    public void initLanguageBecomesTheAppLocale() throws Exception {
        UnityHost host = UnityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        try {
            host.call("init", "{\"sandBox\":true,\"language\":\"ko\"}");
            // Blocking until OnInitSuc makes the locale checks run only after init has finished.
            host.await("OnInitSuc");

            assertEquals("ko", app.getResources().getConfiguration().getLocales().get(0).getLanguage());
            assertEquals("ko", LanguageUtils.getAppLocale(app).getLanguage());
            assertEquals("ko", ResourceUtils.getCurrLanguage());
        } finally {
            // The locale is reset in finally so that later tests in the same process start in
            // English even when an assertion failed.
            UGPlatform.getInstance().setLocale(Locale.ENGLISH);
        }
    }

    @Test
    public void sandboxSwitchIsStoredAndSentWithLogs() throws Exception {
        UnityHost.restartLogUpload();
        UnityHost host = UnityHost.start();
        UGPlatform.getInstance().isSandbox(true);
        assertTrue(GlobalConfig.getInstance().getIsSandBox());
        // Each read's default is the opposite of the expected value (0 here, 1 at the off check),
        // so a missing key fails the assertion instead of passing by default.
        assertEquals(1, StoreUtils.getInt(host.activity, "is_sandbox", 0));
        assertEquals("true", headerOfNextUpload(host, "sandbox on").getString("app_sandbox"));

        UGPlatform.getInstance().isSandbox(false);
        assertEquals(0, StoreUtils.getInt(host.activity, "is_sandbox", 1));
        assertEquals("false", headerOfNextUpload(host, "sandbox off").getString("app_sandbox"));
        // the build's settings (ug.sandbox=1) keep it on the sandbox servers
        assertTrue(GlobalConfig.getInstance().getIsSandBox());
    }

    /** Logs a line and returns the body of the upload that carries it. */
    private static JSONObject headerOfNextUpload(UnityHost host, String line) throws Exception {
        // Only uploads after this index are searched, so a line from an earlier upload cannot
        // satisfy the wait.
        int seen = BackendServer.getReceivedLogs().size();
        LLog.log("UGPlatformTest", "test", line, "headerOfNextUpload");
        // A one-element array lets the lambda hand back what it found, since captured locals must
        // be effectively final.
        String[] body = new String[1];
        host.waitUntil(() -> {
            List<String> logs = BackendServer.getReceivedLogs();
            // If several new uploads carry the line, the last one found wins.
            for (int i = seen; i < logs.size(); i++) {
                if (logs.get(i).contains(line)) {
                    body[0] = logs.get(i);
                }
            }
            return body[0] != null;
        }, "upload of " + line);
        return new JSONObject(body[0]);
    }
}
