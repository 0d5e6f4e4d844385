// Stand-in for Alibaba HTTP-DNS's HttpDnsLog: when enabled, lookups are printed.
package com.alibaba.sdk.android.httpdns.log;

public final class HttpDnsLog {

    private static volatile boolean enabled;

    private HttpDnsLog() {
    }

    public static void enable(boolean enable) {
        enabled = enable;
    }

    public static void log(String message) {
        if (enabled) {
            System.out.println("[stub] HttpDns " + message);
        }
    }
}
