// Stand-in for Alibaba HTTP-DNS's HttpDnsService: resolves through the system resolver (InetAddress).
package com.alibaba.sdk.android.httpdns;

import com.alibaba.sdk.android.httpdns.log.HttpDnsLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HttpDnsService {

    HttpDnsService() {
    }

    /** Blocking lookup; a host that does not resolve gives a result with no addresses. */
    public HTTPDNSResult getHttpDnsResultForHostSync(String host, RequestIpType type) {
        List<String> ips = new ArrayList<>();
        try {
            for (InetAddress address : InetAddress.getAllByName(host)) {
                if (address instanceof Inet4Address) {
                    ips.add(address.getHostAddress());
                }
            }
        } catch (UnknownHostException e) {
            HttpDnsLog.log("cannot resolve " + host + ": " + e.getMessage());
        }
        String[] result = ips.toArray(new String[0]);
        HttpDnsLog.log(host + " -> " + Arrays.toString(result));
        return new HTTPDNSResult(result);
    }
}
