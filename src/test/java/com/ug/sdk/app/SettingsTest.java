/*
 * Robolectric tests that read what application start left in GlobalConfig and in stored
 * preferences, without starting a UnityHost. The first compares the sandbox flag, ids, key, URLs
 * and SDK version with the bundled settings. It also checks that the plugin list follows the class
 * order of the ug_plugins.json asset, and it checks one named plugin's params. The second polls
 * the stored local_init_param until the server's init answer is cached, then reads it back through
 * a fresh UGConfig and checks three of its fields.
 */
package com.ug.sdk.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ug.sdk.bridge.unity.UnityHostRunner;
import com.ug.sdk.common.utils.StoreUtils;
import com.ug.sdk.config.UGConfig;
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

@RunWith(UnityHostRunner.class)
public class SettingsTest {

    @Test
    public void appStartLoadsDevVersionAndPluginSettings() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig config = GlobalConfig.getInstance();
        assertTrue(config.getIsSandBox());
        assertEquals("1001", config.getAppID());
        assertEquals("ug-sandbox-app-key", config.getAppKey());
        assertEquals("https://localhost", config.getBaseUrl());
        assertEquals("https://localhost/customer-service", config.getCustomerServiceBaseUrl());
        assertEquals("4.6.0", config.getLocalSDKVersionName());
        assertEquals("460", config.getLocalSDKVersionCode());

        // every plugin in ug_plugins.json is made and kept, with its params
        JSONArray file;
        try (InputStream in = app.getAssets().open("ug_plugins.json")) {
            file = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        List<String> expected = new ArrayList<>();
        for (int i = 0; i < file.length(); i++) {
            expected.add(file.getJSONObject(i).getString("class"));
        }
        List<String> loaded = new ArrayList<>();
        for (PluginInfo p : config.getPluginList()) {
            loaded.add(p.getClazz());
            // Only this one plugin has its params checked; the others are compared by class name
            // alone.
            if ("kakao".equals(p.getName())) {
                assertEquals("kakao-app-key", p.getParams().getString("app.key"));
            }
        }
        assertEquals(expected, loaded);
    }

    @Test
    public void cachedServerConfigIsReadBackWholeAtNextStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the /user/init answer is cached through toJsonString (the bundled config has no customerServiceUrl)
        long end = System.currentTimeMillis() + 30000;
        // Polls every 50 ms for up to 30 seconds; once the deadline passes, the assertion fails
        // the test instead of looping on.
        while (!StoreUtils.getString(app, "local_init_param").contains("customerServiceUrl")) {
            assertTrue("server config cached", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }

        // the next start reads the cache as ApplicationHolder.doSDKInit does
        UGConfig cached = new UGConfig();
        // A new UGConfig is filled only from the stored text, so the values checked below come
        // from the cache and not from the running config.
        cached.fromJson(cached.getLocalCachedInitParams(app));
        // The int cast makes assertEquals compare two numbers rather than an Integer object with a
        // boxed int passed as Object.
        assertEquals(1, (int) cached.getShowFloatingView());
        assertEquals(1, (int) cached.getCommunityState());
        assertEquals("Welcome", cached.getLoginTips().getString("default"));
    }
}
