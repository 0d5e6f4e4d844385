/*
 * Drives the SDK's init from Unity through UnityHost and checks which callbacks it sends back.
 * Callbacks are counted from UnityPlayer.messages, where index 1 of each message is the callback
 * name. One case runs a plain init. One case waits for the start's own config fetch, raises the
 * version in BackendServer's config by reflection, and then inits again in another environment.
 * One case removes every network before init. Counting only after a one-second sleep lets a late
 * second callback show up in the count.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import stubs.server.BackendServer;

@RunWith(UnityHostRunner.class)
public class InitTest {

    // the other environment: the SDK fetches /user/init again before it answers
    static final String CHANGED_ENV = "{\"sandBox\":false,\"language\":\"en\"}";

    @Test
    public void initSendsOnInitSucOnceAndAsksForNotifications() throws Exception {
        UnityHost host = UnityHost.start();
        host.init();
        host.sleep(1000);
        assertEquals(1, count("OnInitSuc"));
        assertEquals(0, count("OnInitFailed"));
        // Nothing here answers the permission request, yet OnInitSuc was already counted, so init
        // did not wait for the grant.
        ShadowActivity.PermissionsRequest request = shadowOf(host.activity).getLastRequestedPermission();
        assertEquals(90001, request.requestCode);
        assertArrayEquals(new String[]{"android.permission.POST_NOTIFICATIONS"}, request.requestedPermissions);
        // the server's version is the app's own 43: no update dialog
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void changedEnvFetchesConfigOnceAndNewerVersionOpensUpdateDialog() throws Exception {
        UnityHost host = UnityHost.start();
        // once the start's own config fetch has answered, the server moves to version 44
        host.waitUntil(() -> ShadowLog.getLogsForTag("UGSDK").stream().anyMatch(l -> l.msg.startsWith("ug sdk init success. UGConfig")),
                "the start's config fetch");
        // The version entry is replaced while holding the lock on BackendServer.class. The
        // server's next /user/init answer then carries versionCode 44, which is newer than the
        // app's 43.
        synchronized (BackendServer.class) {
            serverConfig().put("version", new HashMap<>(Map.of("versionCode", 44, "url", "https://localhost/download")));
        }
        host.call("init", CHANGED_ENV);
        host.await("OnInitSuc");
        host.sleep(1000);
        assertEquals(1, count("OnInitSuc"));
        assertEquals(0, count("OnInitFailed"));
        // The update dialog's confirm button hands the URL to an outside app, so its intent is the
        // last one in outsideIntents.
        host.tap("ug_upload_confirm_bt");
        assertEquals("https://localhost/download", host.outsideIntents.get(host.outsideIntents.size() - 1).getDataString());
    }

    @Test
    public void unreachableConfigSendsOnlyOnInitFailed() throws Exception {
        UnityHost host = UnityHost.start();
        ConnectivityManager cm = (ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no network left, the fetch that CHANGED_ENV forces cannot be made.
        shadowOf(cm).clearAllNetworks();
        host.call("init", CHANGED_ENV);
        // await returns the callback name and its payload, and this payload's code is -1.
        assertEquals("-1", new JSONObject(host.await("OnInitFailed")[1]).getString("code"));
        host.sleep(1000);
        assertEquals(0, count("OnInitSuc"));
    }

    /** The stand-in server's /user/init config (each test starts with its file's config). */
    @SuppressWarnings("unchecked")
    static Map<String, Object> serverConfig() throws Exception {
        // The private static field is read by reflection and the map itself is returned. Puts into
        // it therefore change what later /user/init answers carry.
        Field config = BackendServer.class.getDeclaredField("config");
        config.setAccessible(true);
        return (Map<String, Object>) config.get(null);
    }

    static long count(String method) {
        // The count is taken while holding the list's lock, so no message can be added partway
        // through it.
        synchronized (UnityPlayer.messages) {
            return UnityPlayer.messages.stream().filter(m -> m[1].equals(method)).count();
        }
    }
}
