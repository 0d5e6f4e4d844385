/*
 * Robolectric tests, run under UnityHostRunner, that call SystemInfo's static methods the way
 * Unity does and compare the answers with DeviceUtils, GlobalConfig and StoreUtils. Each test
 * starts a UnityHost and hands SystemInfo its activity before any query. The second test triggers
 * the SDK's GAID and AFID sends and reads the Unity messages they produce. systemInfoMessage waits
 * for such a message and checks that it was addressed to SystemInfo.CALLBACK_GAMEOBJECT_NAME.
 */
package com.alratec.systeminfo;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.bridge.unity.UnityHost;
import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.common.utils.DeviceUtils;
import com.ug.sdk.common.utils.StoreUtils;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The SystemInfo calls Unity makes, and the SDK's broadcasts forwarded to SYSTEM_INFO_SDK. */
@RunWith(UnityHostRunner.class)
public class SystemInfoTest {

    @Test
    public void unityReadsTheIdsAndSettingsOfTheRunningSdk() throws Exception {
        UnityHost host = UnityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        SystemInfo.SetCurrentActivity(host.activity);

        assertEquals(DeviceUtils.getDeviceID(app), SystemInfo.GetDeviceId());
        assertEquals("wifi", SystemInfo.GetNetworkType());
        // The AFID arrives asynchronously, so the test waits until GetAFID is non-empty before
        // comparing it with the $afid field of the info JSON.
        host.waitUntil(() -> !SystemInfo.GetAFID().isEmpty(), "the AppsFlyer id");
        JSONObject ids = new JSONObject(SystemInfo.GetUGSDKInfo());
        assertEquals(DeviceUtils.getDeviceID(app), ids.getString("$ug_device_id"));
        assertEquals(GlobalConfig.getInstance().getAppSessionId(), ids.getString("$ug_session_id"));
        assertEquals(SystemInfo.GetAFID(), ids.getString("$afid"));

        // GetSDKInfo takes a JSON string, and the test expects its appid and host to be stored
        // under octopus_appId and octopus_host; channelid is passed but not checked.
        SystemInfo.GetSDKInfo("{\"channelid\":\"7\",\"appid\":\"1001\",\"host\":\"https://localhost\"}");
        assertEquals("1001", StoreUtils.getString(app, "octopus_appId"));
        assertEquals("https://localhost", StoreUtils.getString(app, "octopus_host"));
    }

    @Test
    public void sdkBroadcastsReachUnityAndGaidIsKept() throws Exception {
        UnityHost host = UnityHost.start();
        Application app = RuntimeEnvironment.getApplication();
        SystemInfo.SetCurrentActivity(host.activity);

        DeviceUtils.setGaid("gaid-1");
        DeviceUtils.sendGaidToOc(app);
        // One send is expected both to post {"$gps_adid": ...} to OnGetUGInfo and to leave the
        // value readable through GetGAID.
        assertEquals("{\"$gps_adid\":\"gaid-1\"}", systemInfoMessage(host, "OnGetUGInfo"));
        assertEquals("gaid-1", SystemInfo.GetGAID());

        host.waitUntil(() -> !DeviceUtils.getAfid().isEmpty(), "the AppsFlyer id");
        DeviceUtils.sendAfidToOc(app);
        assertEquals("{\"$afid\":\"" + DeviceUtils.getAfid() + "\"}", systemInfoMessage(host, "ReportClientInfo"));
    }

    /** Waits for the next message to the method and returns its payload, checking it went to SYSTEM_INFO_SDK. */
    private static String systemInfoMessage(UnityHost host, String method) {
        // await returns a [method, payload] pair, while the recorded messages are [gameObject,
        // method, payload] triples, so every recorded entry with the same method and payload must
        // name the SystemInfo game object.
        String payload = host.await(method)[1];
        // The list is read under its own monitor because the SDK can add to it while the test
        // walks it.
        synchronized (UnityPlayer.messages) {
            for (String[] m : UnityPlayer.messages) {
                if (m[1].equals(method) && m[2].equals(payload)) {
                    assertEquals(SystemInfo.CALLBACK_GAMEOBJECT_NAME, m[0]);
                }
            }
        }
        return payload;
    }
}
