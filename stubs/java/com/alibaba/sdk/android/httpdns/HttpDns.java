// Stand-in for Alibaba HTTP-DNS's HttpDns: one resolver service per account, backed by the system resolver.
package com.alibaba.sdk.android.httpdns;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HttpDns {

    private static final Map<String, HttpDnsService> services = new ConcurrentHashMap<>();

    private HttpDns() {
    }

    public static void init(String accountId, InitConfig config) {
        services.putIfAbsent(accountId, new HttpDnsService());
    }

    public static HttpDnsService getService(String accountId) {
        return services.computeIfAbsent(accountId, id -> new HttpDnsService());
    }
}
