/*
 * Robolectric tests of the Unity network probe calls, each of which reports its outcome only
 * through a log line. awaitLog polls Robolectric's captured log until some message starts with a
 * given prefix. The tests then check the JSON text inside those lines. The second test covers the
 * refusal of an empty URL and checks that an http URL is reported as https.
 */
package com.ug.sdk.bridge.unity;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLog;

/** Network diagnosis [18]: each start*Config probe runs against the backend stand-in and logs its result. */
@RunWith(UnityHostRunner.class)
public class DiagnosisTest {

    /** Waits for the SDK's log line that starts with the prefix and returns it. */
    private static String awaitLog(UnityHost host, String prefix) {
        String[] found = new String[1];
        host.waitUntil(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                // The first matching line in the captured log is returned, and the prefix must sit
                // at the very start of the message.
                if (item.msg != null && item.msg.startsWith(prefix)) {
                    found[0] = item.msg;
                    return true;
                }
            }
            return false;
        }, prefix);
        return found[0];
    }

    @Test
    public void eachProbeRunsAgainstTheServerAndLogsItsResult() throws Exception {
        UnityHost host = UnityHost.start();
        // All five probes are started before any wait, so their results are matched by prefix and
        // not by the order in which they were started.
        host.call("startHttpConfig", "https://localhost/sdk/api/public/info");
        host.call("startPingConfig", "localhost");
        host.call("startTCPConfig", "https://localhost/sdk", "443");
        host.call("startMTRConfig", "https://localhost:443/");
        host.call("startDNSConfig", "localhost");

        String http = awaitLog(host, "http result:");
        assertTrue(http, http.contains("\"httpCode\":200"));
        assertTrue(awaitLog(host, "ping result:").contains("\"ip\":\"127.0.0.1\""));
        String tcp = awaitLog(host, "tcp ping result:");
        // The TCP result is expected to carry the port as a JSON number and three received
        // replies.
        assertTrue(tcp, tcp.contains("\"domain\":\"localhost\"") && tcp.contains("\"port\":443") && tcp.contains("\"received\":3"));
        String mtr = awaitLog(host, "mtr result:");
        assertTrue(mtr, mtr.contains("\"domain\":\"localhost\"") && mtr.contains("\"ip\":\"127.0.0.1\""));
        assertTrue(awaitLog(host, "dns result:").contains("127.0.0.1"));
    }

    @Test
    public void httpProbeTakesHttpAsHttpsAndDropsAnEmptyUrl() throws Exception {
        UnityHost host = UnityHost.start();
        host.call("startHttpConfig", "");
        // The expected line begins with a space, as the empty URL is printed in front of it.
        awaitLog(host, " is not support onStartHttpPing");
        host.call("startHttpConfig", "http://localhost/sdk/api/public/info");
        String http = awaitLog(host, "http result:");
        // Slashes in the result's JSON are escaped, hence the \/ in the expected text; the https
        // scheme shows that the http URL was rewritten.
        assertTrue(http, http.contains("https:\\/\\/localhost\\/sdk") && http.contains("\"httpCode\":200"));
    }
}
