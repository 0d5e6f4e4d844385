/*
 * Checks createTicket. With no user logged in it answers OnTicketResult with code 92001 and msg
 * "user not login". Once logged in it answers code "0" and sends one request to
 * /user/create-ticket.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;
import java.util.Map;

import stubs.server.BackendServer;

@RunWith(UnityHostRunner.class)
public class TicketTest {

    private static final String TICKET = "{\"serverID\":\"s1\",\"roleID\":\"r1\",\"customID\":\"c-7\","
            + "\"title\":\"Lost gems\",\"content\":\"My 60 gems did not arrive.\"}";

    @Test
    public void createTicketNeedsALoginAndReachesTheServer() throws Exception {
        UnityHost host = UnityHost.start().init();
        host.call("logout");
        // The logout is not awaited; the refusal payload shows the user is already gone.
        host.call("createTicket", TICKET);
        JSONObject refused = new JSONObject(host.await("OnTicketResult")[1]);
        assertEquals("92001", refused.getString("code"));
        assertEquals("user not login", refused.getString("msg"));

        String uid = host.login();
        // Counting first makes sent.get(tickets) the request of this call.
        int tickets = BackendServer.getRequests("/user/create-ticket").size();
        host.call("createTicket", TICKET);
        assertEquals("0", new JSONObject(host.await("OnTicketResult")[1]).getString("code"));
        List<Map<String, String>> sent = BackendServer.getRequests("/user/create-ticket");
        assertEquals(tickets + 1, sent.size());
        Map<String, String> ticket = sent.get(tickets);
        assertEquals(uid, ticket.get("uid"));
        // The JSON keys serverID, roleID and customID reach the server as serverId, roleId and
        // customId; the uid comes from the login.
        assertEquals("s1", ticket.get("serverId"));
        assertEquals("r1", ticket.get("roleId"));
        assertEquals("c-7", ticket.get("customId"));
        assertEquals("Lost gems", ticket.get("title"));
        assertEquals("My 60 gems did not arrive.", ticket.get("content"));
    }
}
