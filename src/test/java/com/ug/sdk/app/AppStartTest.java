/*
 * Robolectric tests of application start-up and remote log upload. The first checks that the
 * application is a UGApplication and that GlobalConfig holds the bundled app id, base URL and SDK
 * version. It also checks that the registered plugins match the class order in the ug_plugins.json
 * asset, and that this session's initPlugins record was uploaded with its version, code and
 * platform fields. The second points the base URL at an unreachable port so that an upload fails.
 * It then watches the record leave RemoteLLogPrinter.logInfoMap and come back, and sees it reach
 * the server once the URL is restored.
 */
package com.ug.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.common.log.LLog;
import com.ug.sdk.common.log.LLogInfo;
import com.ug.sdk.common.log.RemoteLLogPrinter;
import com.ug.sdk.plugin.PluginInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import stubs.server.BackendServer;

/** The app's start: settings, plugins, the /user/init config and log upload. */
@RunWith(UnityHostRunner.class)
public class AppStartTest {

    @Test
    public void startLoadsSettingsAndPluginsAndUploadsItsLog() throws Exception {
        UnityHost.restartLogUpload();
        UnityHost host = UnityHost.start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof UGApplication);
        GlobalConfig config = GlobalConfig.getInstance();
        assertEquals("1001", config.getAppID());
        assertEquals("https://localhost", config.getBaseUrl());
        assertEquals("4.6.0", config.getLocalSDKVersionName());

        List<String> configured = new ArrayList<>();
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("ug_plugins.json")) {
            JSONArray plugins = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (int i = 0; i < plugins.length(); i++) {
                configured.add(plugins.getJSONObject(i).getString("class"));
            }
        }
        List<String> registered = new ArrayList<>();
        for (PluginInfo p : config.getPluginList()) {
            // Each plugin must have been instantiated; the class name serves as the failure
            // message.
            assertNotNull(p.getClazz(), p.getPlugin());
            registered.add(p.getClazz());
        }
        // List equality also compares order, so the plugins are expected to register in the order
        // the file lists them.
        assertEquals(configured, registered);

        String session = config.getAppSessionId();
        // Waiting for this session's initSuccess record first means the init records have been
        // uploaded, after which initPlugins is looked up once without waiting.
        host.waitUntil(() -> upload(session, "initSuccess") != null, "the /user/init success record");
        JSONObject body = upload(session, "initPlugins");
        assertNotNull(body);
        assertEquals("4.6.0", body.getString("app_sdk_version"));
        assertEquals("43", body.getString("app_code"));
        assertEquals("1", body.getString("app_platform"));
    }

    @Test
    public void recordsOfAFailedUploadAreSentAgain() throws Exception {
        UnityHost.restartLogUpload();
        UnityHost host = UnityHost.start();
        GlobalConfig config = GlobalConfig.getInstance();
        String session = config.getAppSessionId();
        String base = config.getBaseUrl();
        // Port 1 on localhost is expected to refuse the connection, which makes the upload fail.
        config.setBaseUrl("https://localhost:1");
        try {
            LLog.log("AppStartTest", "test", "kept while offline", "offlineRecord");
            // Two waits in order: first the record leaves the queue when it is taken for upload,
            // then it is back after the failed upload. A single check for presence could pass
            // before any upload was tried.
            host.waitUntil(() -> !queued("kept while offline"), "the record taken for upload");
            host.waitUntil(() -> queued("kept while offline"), "the record queued again");
        } finally {
            // Restored in finally so that a timed-out wait does not leave later tests using the
            // unreachable URL.
            config.setBaseUrl(base);
        }
        host.waitUntil(() -> upload(session, "offlineRecord") != null, "the record on the server");
    }

    private static boolean queued(String msg) {
        for (LLogInfo info : RemoteLLogPrinter.logInfoMap.values()) {
            if (msg.equals(info.getMsg())) {
                return true;
            }
        }
        return false;
    }

    /** The uploaded body holding a record of this session with this method, or null. */
    private static JSONObject upload(String session, String method) {
        try {
            for (String text : BackendServer.getReceivedLogs()) {
                JSONObject body = new JSONObject(text);
                // The body's message.log field holds the records as a JSON string, so it is parsed
                // a second time.
                JSONArray records = new JSONArray(body.getJSONObject("message").getString("log"));
                for (int i = 0; i < records.length(); i++) {
                    JSONObject r = records.getJSONObject(i);
                    // Matching on the session id keeps records from earlier starts in the same
                    // process from counting.
                    if (session.equals(r.optString("app_session")) && method.equals(r.optString("method"))) {
                        return body;
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Parse failures become AssertionError so that the helper declares no checked
            // exception and can be called inside the waitUntil lambdas.
            throw new AssertionError(e);
        }
    }
}
