/*
 * Checks three utility areas against the app as started under UnityHostRunner. SignUtils.sign must
 * depend on the key and the values but not on map order or on a "sign" entry already in the map.
 * ResourceUtils must turn "R.type.name" strings into the app's resources, with 0 or "" for unknown
 * names. SystemInfo, called the way Unity calls it, must report the device and session ids the SDK
 * already holds.
 */
package com.ug.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.Application;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alratec.systeminfo.SystemInfo;
import com.jaltenex.rocrush.aos.R;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.bridge.unity.UnityHostRunner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(UnityHostRunner.class)
public class UtilsTest {

    @Test
    public void signIsOrderFreeSkipsSignToleratesNullAndFollowsKeyAndValues() {
        Map<String, String> params = new HashMap<>();
        params.put("appID", "1001");
        params.put("timestamp", "1700000000");
        params.put("email", "a@b.c");
        // The same three entries go into a HashMap here and into a LinkedHashMap in reversed order
        // below; equal signs prove the result does not follow iteration order.
        String sign = SignUtils.sign(params, "key");

        Map<String, String> reversed = new LinkedHashMap<>();
        reversed.put("email", "a@b.c");
        reversed.put("timestamp", "1700000000");
        reversed.put("appID", "1001");
        assertEquals(sign, SignUtils.sign(reversed, "key"));

        // ApiRequest's JSON path signs a map that already holds the earlier sign
        reversed.put("sign", sign);
        // Adding the earlier sign as an entry leaves the result unchanged, so a "sign" entry is
        // left out of what is signed.
        assertEquals(sign, SignUtils.sign(reversed, "key"));

        // Both the key and each value feed the result: another key, or one changed email, gives a
        // different sign.
        assertNotEquals(sign, SignUtils.sign(params, "other-key"));
        params.put("email", "x@b.c");
        assertNotEquals(sign, SignUtils.sign(params, "key"));

        // appID is null when the settings lack it
        params.put("appID", null);
        // With a null value only a non-empty result is required; the value itself is not compared.
        assertFalse(SignUtils.sign(params, "key").isEmpty());
    }

    @Test
    public void resourceNamesResolveToTheAppsResources() {
        Application app = RuntimeEnvironment.getApplication();
        View root = LayoutInflater.from(app).inflate(
                ResourceUtils.getResourceID(app, "R.layout.ug_layout_protocol_webview"), null);
        TextView title = ResourceUtils.getViewByParent(root, "R.id.ug_protocol_title");
        assertEquals(R.id.ug_protocol_title, title.getId());
        assertEquals(app.getString(R.string.ug_network_err), ResourceUtils.getString(app, "R.string.ug_network_err"));

        // Unknown names give resource ID 0 and an empty string rather than an exception.
        assertEquals(0, ResourceUtils.getResourceID(app, "R.layout.ug_no_such_layout"));
        assertEquals("", ResourceUtils.getString(app, "R.string.ug_no_such_string"));

        // showTip takes a string name or the text itself
        ResourceUtils.showTip(app, "R.string.ug_network_err");
        assertEquals(app.getString(R.string.ug_network_err), ShadowToast.getTextOfLatestToast());
        ResourceUtils.showTip(app, "server says no");
        assertEquals("server says no", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void systemInfoReadsTheIdsTheSdkStoredAtStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Unity hands SystemInfo its activity
        SystemInfo.SetCurrentActivity(Robolectric.buildActivity(Activity.class).setup().get());
        // Both readings must equal DeviceUtils.getDeviceID and GlobalConfig's session id, so
        // SystemInfo reads what the SDK set at start and makes no ids of its own.
        String stored = SystemInfo.GetUGDeviceID();
        JSONObject info = new JSONObject(SystemInfo.GetUGSDKInfo());

        String deviceId = DeviceUtils.getDeviceID(app);
        assertEquals(deviceId, stored);
        assertEquals(deviceId, info.getString("$ug_device_id"));
        assertEquals(GlobalConfig.getInstance().getAppSessionId(), info.getString("$ug_session_id"));
    }
}
