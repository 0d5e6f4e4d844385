/*
 * Robolectric tests of device-facing calls on the Unity host activity and of Unity log upload.
 * Each test starts a UnityHost and then inspects the outcome through Robolectric: the next started
 * Intent, captured standard output, or the records received by BackendServer. The review tests
 * change the package name Android reports so as to choose between the in-app review path and
 * another store's detail page, and they restore the name afterwards. record decodes each uploaded
 * body's nested log array and returns the first record with the given event name.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import stubs.server.BackendServer;

/** FCM token, store review, app settings, store URL and Unity's log lines. */
@RunWith(UnityHostRunner.class)
public class DeviceCallsTest {

    /**
     * The package name the test app is installed under, used to build the expected Intent data.
     */
    private static final String PACKAGE = "com.jaltenex.rocrush.aos";

    @Test
    public void fcmTokenReportsTokenAndPushSwitches() throws Exception {
        UnityHost host = UnityHost.start().init();
        DeviceUtils.setFcmToken(host.activity, "fcm-token-1");
        // The two push switches are stored before the call, so the token payload is expected to
        // report them as "1" and "0".
        StoreUtils.putBoolean(host.activity, "ug.app.push", true);
        StoreUtils.putBoolean(host.activity, "ug.other.push", false);

        host.call("getFCMToken");
        JSONObject token = new JSONObject(host.await("OnFcmToken")[1]);
        assertEquals("fcm-token-1", token.getString("fcmToken"));
        assertEquals("1", token.getString("isPush"));
        assertEquals("0", token.getString("isOtherPush"));
    }

    @Test
    public void reviewFlowUsesPlayReview() throws Exception {
        UnityHost host = UnityHost.start();
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Standard output is swapped for a buffer because the test reads the review result from a
        // printed line, and it is restored in finally so that later output is not swallowed.
        System.setOut(new PrintStream(printed, true));
        try {
            host.activity.showReviewFlow();
            host.idle();
        } finally {
            System.setOut(out);
        }
        assertTrue(printed.toString().contains("Play review: review card shown for " + PACKAGE));
        // No Intent is started on this path, unlike the store-page path below.
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void huaweiBuildOpensHuaweiStorePage() throws Exception {
        UnityHost host = UnityHost.start();
        // the app installed under a Huawei package name: Android's record of the package says so
        Object loadedApk = ReflectionHelpers.getField(host.activity.getApplication().getBaseContext(), "mPackageInfo");
        ReflectionHelpers.setField(loadedApk, "mPackageName", "com.jaltenex.rocrush.huawei");
        try {
            host.activity.showReviewFlow();
        } finally {
            // Reset in finally because this record is shared by the whole application, so the
            // changed name would otherwise leak into later checks.
            ReflectionHelpers.setField(loadedApk, "mPackageName", PACKAGE);
        }
        Intent store = shadowOf(host.activity).getNextStartedActivity();
        assertEquals("com.huawei.appmarket.intent.action.AppDetail", store.getAction());
        assertEquals("com.huawei.appmarket", store.getPackage());
        assertEquals("com.jaltenex.rocrush.huawei", store.getStringExtra("APP_PACKAGENAME"));
    }

    @Test
    public void appSettingsAndStoreUrlStartTheirScreens() throws Exception {
        UnityHost host = UnityHost.start();
        host.activity.openAppSetting();
        Intent settings = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + PACKAGE, settings.getDataString());

        host.activity.openAppURL("market://details?id=" + PACKAGE);
        Intent market = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + PACKAGE, market.getDataString());
        // Masking with the flag checks that NEW_TASK is set, whatever other flags are present.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, market.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);

        // An empty URL is expected to start nothing.
        host.activity.openAppURL("");
        assertNull(shadowOf(host.activity).getNextStartedActivity());
    }

    @Test
    public void unityLogLinesAreUploadedWithTheirLevel() throws Exception {
        UnityHost.restartLogUpload();
        UnityHost host = UnityHost.start();
        // The two levels differ only in case. "Error" is expected to upload as error, while
        // lower-case "error" is expected to upload as debug, so the level match is case-sensitive.
        host.call("UGLog", "unity_boss_error", "Error", "{\"boss\":7}");
        host.call("UGLog", "unity_boss_info", "error", "{\"boss\":8}");
        host.waitUntil(() -> record("unity_boss_error") != null && record("unity_boss_info") != null, "UGLog records on the server");

        assertEquals("error", record("unity_boss_error").getString("level"));
        assertEquals("{\"boss\":7}", record("unity_boss_error").getString("msg"));
        assertEquals("debug", record("unity_boss_info").getString("level"));
    }

    /** The uploaded log record with this event name, or null. */
    private static JSONObject record(String event) {
        try {
            for (String body : BackendServer.getReceivedLogs()) {
                // Inside message, the log field is a JSON array encoded as a string, hence the
                // second parse.
                JSONArray records = new JSONArray(new JSONObject(body).getJSONObject("message").getString("log"));
                for (int i = 0; i < records.length(); i++) {
                    if (event.equals(records.getJSONObject(i).optString("event_name"))) {
                        return records.getJSONObject(i);
                    }
                }
            }
            return null;
        } catch (Exception e) {
            // Checked parse errors are turned into AssertionError so that record can be called
            // inside the waitUntil lambda.
            throw new AssertionError(e);
        }
    }
}
