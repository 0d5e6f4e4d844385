/*
 * Drives submitExtraData through role types 1 to 5 and checks where each one lands:
 * BackendServer's /user/role/upload or /user/role/delete records, the event lists of AppsFlyerLib
 * and AppEventsLogger, and the broadcast sent on entering. It also covers custom events, user
 * extra info and the Korean-region flags. The role helper builds the JSON that Unity passes. The
 * request helper polls the recorded requests from a count taken before the call, so requests left
 * by earlier tests in the same JVM never match.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsLogger;
import com.ug.sdk.app.GlobalConfig;
import com.ug.sdk.bridge.unity.UnityHostRunner.ServerConfig;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

@RunWith(UnityHostRunner.class)
public class RoleDataTest {

    /**
     * Only the type, uid, server, role and level vary; the account, names, vip and times stay
     * fixed so that whole event strings and request fields can be compared exactly.
     */
    private static String role(int type, String uid, String serverID, String roleID, String level) {
        return "{\"type\":" + type + ",\"uid\":\"" + uid + "\",\"accountID\":\"acc-1\",\"channelID\":\"0\","
                + "\"serverID\":\"" + serverID + "\",\"serverName\":\"Server 1\",\"roleID\":\"" + roleID + "\","
                + "\"roleName\":\"Hero\",\"roleLevel\":\"" + level + "\",\"vip\":\"2\",\"createTime\":1700000000,"
                + "\"lastLevelUpTime\":1700000100,\"extraData\":\"guild=g1\"}";
    }

    // the last request on the path since the first "from" ones whose field has the value, once there is one
    private static Map<String, String> request(UnityHost host, String path, int from, String field, String value) {
        // found is cleared and refilled on each poll, so it holds only the matches of the latest
        // snapshot.
        List<Map<String, String>> found = new ArrayList<>();
        host.waitUntil(() -> {
            List<Map<String, String>> sent = BackendServer.getRequests(path);
            found.clear();
            sent.subList(from, sent.size()).stream().filter(r -> value.equals(r.get(field))).forEach(found::add);
            return !found.isEmpty();
        }, path + " with " + field + "=" + value);
        // The newest match wins: if two type=1 uploads arrive after from, the later one is
        // returned.
        return found.get(found.size() - 1);
    }

    private static void assertEvents(String event) {
        // Each plugin must log the same text; the event string doubles as the failure message.
        assertTrue(event, AppsFlyerLib.events.contains(event));
        assertTrue(event, AppEventsLogger.events.contains(event));
    }

    @Test
    public void roleDataReachesTheServerTheAnalyticsAndTheUidBroadcast() throws Exception {
        UnityHost host = UnityHost.start().init();
        String uid = host.login();
        // Uploads recorded before this test's calls are counted so that request skips them.
        int uploads = BackendServer.getRequests("/user/role/upload").size();
        // The expected map text lists the keys alphabetically; %s takes the level, so format(map,
        // "6") yields role_level=6.
        String map = "{account_id=acc-1, role_id=r1, role_level=%s, role_name=Hero, server_id=s1, server_name=Server 1, vip=2}";

        host.call("submitExtraData", role(1, uid, "s1", "r1", "1"));
        Map<String, String> created = request(host, "/user/role/upload", uploads, "type", "1");
        for (String[] field : new String[][]{{"uid", uid}, {"accountID", "acc-1"}, {"channelID", "0"},
                {"serverID", "s1"}, {"serverName", "Server 1"}, {"roleID", "r1"}, {"roleName", "Hero"},
                {"roleLevel", "1"}, {"vip", "2"}, {"createTime", "1700000000"}, {"lastLevelUpTime", "1700000100"},
                {"extraData", "guild=g1"}}) {
            // The field name is the assertion message, so a failure names the field that differs.
            assertEquals(field[0], field[1], created.get(field[0]));
        }
        assertEvents("ug_sdk_create_role_success " + String.format(map, "1"));

        // Type 2 is not awaited as an upload here; the loop at the end waits for the type 2, 4 and
        // 5 uploads.
        host.call("submitExtraData", role(2, uid, "s1", "r1", "1"));
        assertEvents("ug_sdk_enter_success " + String.format(map, "1"));
        Intent broadcast = null;
        // Keeps the last intent with action ug_broadcast_action, so an earlier broadcast cannot
        // stand in for this one.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            broadcast = "ug_broadcast_action".equals(intent.getAction()) ? intent : broadcast;
        }
        JSONObject content = new JSONObject(broadcast.getStringExtra("content"));
        assertEquals(uid, content.getString("uid"));
        assertEquals("acc-1", content.getString("account_id"));
        assertEquals("s1", content.getString("server_id"));
        assertEquals("r1", content.getString("role_id"));

        host.call("submitExtraData", role(3, uid, "s1", "r1", "6"));
        assertEquals("6", request(host, "/user/role/upload", uploads, "type", "3").get("roleLevel"));
        assertEvents("ug_sdk_level_up " + String.format(map, "6"));
        // AppsFlyerLib alone gets af_level_achieved, with af_level=6 and af_score=0 inserted just
        // after account_id=acc-1.
        assertTrue(AppsFlyerLib.events.contains("af_level_achieved " + String.format(map, "6")
                .replace("acc-1, ", "acc-1, af_level=6, af_score=0, ")));

        host.call("submitExtraData", role(4, uid, "s1", "r1", "6"));
        assertEvents("ug_sdk_exit_game " + String.format(map, "6"));

        // Deletes are counted just before the type 5 call, so only the new delete request can
        // match roleID r1.
        int deletes = BackendServer.getRequests("/user/role/delete").size();
        host.call("submitExtraData", role(5, uid, "s1", "r1", "6"));
        Map<String, String> deleted = request(host, "/user/role/delete", deletes, "roleID", "r1");
        assertEquals(uid, deleted.get("uid"));
        assertEquals("s1", deleted.get("serverID"));
        assertEvents("ug_sdk_delete_role " + String.format(map, "6"));
        // Each request call fails after 30 s if its upload never arrives.
        for (String type : new String[]{"2", "4", "5"}) {
            request(host, "/user/role/upload", uploads, "type", type);
        }
    }

    @Test
    public void roleDataWithoutServerOrRoleIdOrOfAnotherUserIsNotUploaded() throws Exception {
        UnityHost host = UnityHost.start().init();
        String uid = host.login();
        int uploads = BackendServer.getRequests("/user/role/upload").size();
        // The first three calls lack a serverID, lack a roleID, or name another uid; the fourth is
        // valid and is used as a marker.
        host.call("submitExtraData", role(3, uid, "", "r1", "7"));
        host.call("submitExtraData", role(3, uid, "s1", "", "7"));
        host.call("submitExtraData", role(3, "another-uid", "s1", "r1", "7"));
        host.call("submitExtraData", role(3, uid, "s1", "r2", "8"));
        // The r2 upload, submitted last, is awaited first; the count then being exactly one higher
        // shows that none of the three earlier calls was uploaded.
        request(host, "/user/role/upload", uploads, "roleID", "r2");
        assertEquals(uploads + 1, BackendServer.getRequests("/user/role/upload").size());
    }

    @Test
    public void customEventsReachTheAnalyticsPlugins() throws Exception {
        UnityHost host = UnityHost.start().init();
        // The parameter JSON comes out in the event text as a map with its keys alphabetical, mode
        // before stage.
        host.call("submitCustomEvent", "stage_clear", "{\"stage\":3,\"mode\":\"hard\"}");
        assertEvents("stage_clear {mode=hard, stage=3}");

        // The combined size of both lists before the call; setUserExtraInfo must leave it
        // unchanged.
        int events = AppsFlyerLib.events.size() + AppEventsLogger.events.size();
        host.call("setUserExtraInfo", "{\"nickname\":\"Hero\"}");
        // both plugins take the extra info without logging an event
        assertEquals(events, AppsFlyerLib.events.size() + AppEventsLogger.events.size());
    }

    @Test
    public void theStoreCountryKoreaMakesTheRegionKorean() throws Exception {
        UnityHost host = UnityHost.start().init();
        // isRegionKr returns the string "1" while isCommunityOpen returns a Boolean, so the
        // expected values have those types.
        assertEquals("1", host.call("isRegionKr"));
        assertEquals(true, host.call("isCommunityOpen"));
    }

    @Test
    @ServerConfig({"contactOpen", "0"})
    public void anotherStoreCountryIsNotKoreanAndTheServerMayCloseTheCommunity() throws Exception {
        // Started without init so that the country property and the Korean flag are set before
        // init runs.
        UnityHost host = UnityHost.start();
        System.setProperty("stub.billing.country", "US");
        try {
            // a new install: StoreUtils keeps one SharedPreferences for the JVM, with the flag of the earlier starts
            GlobalConfig.getInstance().setKorean(false);
            // init is called by hand rather than through init() for the same reason, and OnInitSuc
            // is awaited before the flags are read.
            host.call("init", "{\"sandBox\":true,\"language\":\"en\"}");
            host.await("OnInitSuc");
            assertEquals("0", host.call("isRegionKr"));
            assertEquals(false, host.call("isCommunityOpen"));
        } finally {
            // Clearing the property makes later tests run with the default store country, which
            // the previous test shows to be Korean.
            System.clearProperty("stub.billing.country");
        }
    }
}
